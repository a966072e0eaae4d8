package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Splash-screen promotion: a banner image and where a tap on it leads.
 */
public class Promotion {

    @SerializedName("id")
    public int id;

    @SerializedName("image")
    public String image;

    @SerializedName("link")
    public PromotionLink link;
}

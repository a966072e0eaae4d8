package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

/**
 * Only the total of a list response, for count requests.
 */
public class CountObject {

    @SerializedName("total")
    public int total;
}

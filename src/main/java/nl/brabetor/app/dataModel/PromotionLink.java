/*
 * Gson model for a promotion link, with an id, a page, a type, a URL and an external flag sent as
 * a string.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

public class PromotionLink {
    @SerializedName("id")
    public int id;

    @SerializedName("page")
    public int page;

    @SerializedName("type")
    public String type;

    @SerializedName("external")
    public String external;

    @SerializedName("url")
    public String url;

    /**
     * Only the exact lower-case string "true" counts as external; null, "TRUE" or "1" give false.
     */
    public boolean isExternal() {
        return "true".equals(this.external);
    }
}

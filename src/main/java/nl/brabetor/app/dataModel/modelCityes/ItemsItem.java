/*
 * Gson-parsed city with display name, slug and coordinates; name and slug can be set, gps only
 * read.
 */
package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.LocationPointModel;

/**
 * One city. gps may be null.
 */
public class ItemsItem {

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    /**
     * Parsed from a nested object with lat and lon keys into a LocationPointModel.
     */
    @SerializedName("gps")
    private LocationPointModel gps;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public LocationPointModel getGps() {
        return gps;
    }
}

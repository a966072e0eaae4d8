package nl.brabetor.app.dataModel;

import java.io.Serializable;

/**
 * The location choice being edited, passed between the location screens as a Serializable extra
 * under TagModelLocationSettings. selectType holds one of the SettingsLocation.SELECTED_TYPE_*
 * values; range is in km.
 */
public class ModelLocationSettings implements Serializable {

    public static final String TagModelLocationSettings = "TagModelLocationSettings";

    public String selectType;
    public String cityName;
    public String slug;
    public LocationPointModel latLon;
    public Integer range;

    @Override
    public String toString() {
        return "ModelLocationSettings{" +
                "selectType='" + selectType + '\'' +
                ", cityName='" + cityName + '\'' +
                ", slug='" + slug + '\'' +
                ", latLon=" + (latLon != null ? latLon.lat + "," + latLon.lon : null) +
                ", range=" + range +
                '}';
    }
}

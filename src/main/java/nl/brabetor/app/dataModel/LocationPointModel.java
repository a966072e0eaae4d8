package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A latitude/longitude pair. Stored as JSON in the location preferences and used as the "gps" of
 * a city.
 */
public class LocationPointModel implements Serializable {

    @SerializedName("lat")
    public double lat;

    @SerializedName("lon")
    public double lon;

    public LocationPointModel(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}

/*
 * Gson model for app-wide properties: a default city with GPS location, a default locale and a
 * country. The getters return hard-coded fallbacks when the city or its location is missing. A
 * static check compares the running package name against a fixed id.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.application.App;

public class AppProps {
    @SerializedName("default_city")
    private City defaultCity;

    @SerializedName("default_locale")
    String defaultLocale;

    @SerializedName("country")
    Country country;

    /**
     * Falls back to a fixed value when there is no city or the city has no location; the longitude
     * getter follows the same rule.
     */
    public double getDefaultLatitude() {
        if (defaultCity != null && defaultCity.location != null) {
            return defaultCity.location.latitude;
        } else {
            return 52.51;
        }
    }

    public double getDefaultLongitude() {
        if (defaultCity != null && defaultCity.location != null) {
            return defaultCity.location.longitude;
        } else {
            return 13.38;
        }
    }

    /**
     * Returns the fallback only when the city object is missing; a city that exists with a null
     * name returns null.
     */
    public String getCity() {
        if (defaultCity != null) {
            return defaultCity.name;
        } else {
            return "Berlin";
        }
    }

    public String getSlug() {
        if (defaultCity != null) {
            return defaultCity.slug;
        } else {
            return "berlin";
        }
    }

    /**
     * Reads the package name through App's static context, so it needs App.onCreate to have run.
     */
    public static boolean isGermanApp() {
        return "de.prospektangebote.app".equals(App.getAppContext().getPackageName());
    }

    static class Location {
        @SerializedName("_type")
        String type;
        @SerializedName("lat")
        double latitude;
        @SerializedName("lon")
        double longitude;
    }

    static class City {
        @SerializedName("id")
        int id;
        @SerializedName("name")
        String name;
        @SerializedName("country_code")
        String countryCode;
        @SerializedName("slug")
        String slug;
        @SerializedName("gps")
        Location location;
    }

    static class Country {
        @SerializedName("name")
        String name;
        @SerializedName("code")
        String code;
    }

    /**
     * Writes directly into the deserialized city, so a default city must be present; the same
     * applies to mockSlug.
     */
    public void mockCity(String city) {
        defaultCity.name = city;
    }

    public void mockSlug(String slug){
        defaultCity.slug = slug;
    }
}

/*
 * Stand-in for Play Services' LocationRequest (com.google.android.gms:play-services-location),
 * with only the members LocationActivity calls. The stand-in settings check looks only at whether
 * the platform has a location provider on, so the values set here are not used.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}

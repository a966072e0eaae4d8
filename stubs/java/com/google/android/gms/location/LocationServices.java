/*
 * Stand-in for Play Services' LocationServices (com.google.android.gms:play-services-location),
 * with only the members LocationActivity calls; the clients hand on to the platform's
 * LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}

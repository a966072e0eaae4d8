/*
 * Stand-in for Play Services' LocationSettingsStatusCodes (com.google.android.gms:play-services-location),
 * with only the code LocationActivity checks.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    private LocationSettingsStatusCodes() {
    }
}

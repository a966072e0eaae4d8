/*
 * Stand-in for Play Services' LocationSettingsRequest (com.google.android.gms:play-services-location),
 * with only the members LocationActivity calls. The stand-in settings check does not look at the
 * requests.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}

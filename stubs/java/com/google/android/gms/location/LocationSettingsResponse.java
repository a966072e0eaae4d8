/*
 * Stand-in for Play Services' LocationSettingsResponse (com.google.android.gms:play-services-location):
 * the result of a passed settings check, with no members LocationActivity reads.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}

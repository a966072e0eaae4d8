/*
 * Stand-in for Play Services' LocationCallback (com.google.android.gms:play-services-location).
 * LocationActivity only declares a field of this type.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
}

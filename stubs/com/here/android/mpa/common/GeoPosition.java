/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): a device position, made
 * by PositioningManager from an Android Location.
 */
package com.here.android.mpa.common;

import android.location.Location;

public class GeoPosition {
    private final GeoCoordinate coordinate;

    public GeoPosition(Location location) {
        coordinate = new GeoCoordinate(location.getLatitude(), location.getLongitude());
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }
}

/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): a box of width x height
 * metres around a centre.
 */
package com.here.android.mpa.common;

public class GeoBoundingBox {
    private static final double METRES_PER_DEGREE = 111320.0;
    private final GeoCoordinate topLeft;
    private final GeoCoordinate bottomRight;

    public GeoBoundingBox(GeoCoordinate center, float width, float height) {
        double dLat = height / 2 / METRES_PER_DEGREE;
        double dLon = width / 2 / (METRES_PER_DEGREE * Math.cos(Math.toRadians(center.getLatitude())));
        topLeft = new GeoCoordinate(center.getLatitude() + dLat, center.getLongitude() - dLon);
        bottomRight = new GeoCoordinate(center.getLatitude() - dLat, center.getLongitude() + dLon);
    }

    public GeoCoordinate getTopLeft() {
        return topLeft;
    }

    public GeoCoordinate getBottomRight() {
        return bottomRight;
    }
}

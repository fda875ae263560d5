/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): an ordered list of points.
 */
package com.here.android.mpa.common;

import java.util.ArrayList;
import java.util.List;

public class GeoPolyline {
    private final List<GeoCoordinate> points = new ArrayList<>();

    public GeoPolyline() {
    }

    public GeoPolyline(List<GeoCoordinate> points) {
        this.points.addAll(points);
    }

    public void add(GeoCoordinate point) {
        points.add(point);
    }

    public List<GeoCoordinate> getAllPoints() {
        return new ArrayList<>(points);
    }
}

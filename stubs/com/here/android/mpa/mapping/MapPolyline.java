/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): a line on the map, kept
 * with its points, colour and width.
 */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoPolyline;

public class MapPolyline extends MapObject {
    private final GeoPolyline polyline;
    private int lineColor;
    private int lineWidth;

    public MapPolyline(GeoPolyline polyline) {
        this.polyline = polyline;
    }

    public GeoPolyline getPolyline() {
        return polyline;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}

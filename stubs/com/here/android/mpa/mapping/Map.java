/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry). The map is a renderer and
 * is not rebuilt: this keeps its state (centre, zoom level, objects, position indicator) so the app's logic runs and
 * can be checked.
 */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Map {
    private final List<MapObject> objects = new CopyOnWriteArrayList<>();
    private final PositionIndicator positionIndicator = new PositionIndicator();
    private volatile GeoCoordinate center = new GeoCoordinate(0, 0);
    private volatile double zoomLevel = 10.0;

    public enum Animation { NONE, LINEAR, BOW }

    public void setCenter(GeoCoordinate center, Animation animation) {
        this.center = center;
    }

    public GeoCoordinate getCenter() {
        return center;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public PositionIndicator getPositionIndicator() {
        return positionIndicator;
    }

    public boolean addMapObject(MapObject object) {
        return !objects.contains(object) && objects.add(object);
    }

    public boolean addMapObjects(List<MapObject> list) {
        boolean added = false;
        for (MapObject object : list) added |= addMapObject(object);
        return added;
    }

    public boolean removeMapObject(MapObject object) {
        return objects.remove(object);
    }

    public List<MapObject> getMapObjects() {
        return new ArrayList<>(objects);
    }
}

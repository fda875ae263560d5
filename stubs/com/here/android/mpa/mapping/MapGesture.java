/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): the map's gesture
 * listeners. There is no touch handling on the placeholder view; tapAt(GeoCoordinate) feeds a user's tap at a
 * coordinate (used by the start command and by tests): each listener gets onTapEvent with the screen point, then
 * onMapObjectsSelected with the visible markers near it (nearest first; near = within 24 dp at the current zoom level,
 * 256-px tiles), until one returns true.
 */
package com.here.android.mpa.mapping;

import android.graphics.PointF;
import android.view.View;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapGesture {
    private final List<OnGestureListener> listeners = new CopyOnWriteArrayList<>();
    private final MapFragment fragment;

    public interface OnGestureListener {
        boolean onMapObjectsSelected(List<ViewObject> objects);

        boolean onTapEvent(PointF point);

        boolean onDoubleTapEvent(PointF point);

        boolean onTwoFingerTapEvent(PointF point);

        boolean onLongPressEvent(PointF point);

        void onLongPressRelease();

        boolean onPinchZoomEvent(float scaleFactor, PointF point);

        boolean onRotateEvent(float rotateAngle);

        boolean onTiltEvent(float angle);

        void onPanStart();

        void onPanEnd();

        void onMultiFingerManipulationStart();

        void onMultiFingerManipulationEnd();

        void onPinchLocked();

        void onRotateLocked();
    }

    MapGesture(MapFragment fragment) {
        this.fragment = fragment;
    }

    public void addOnGestureListener(OnGestureListener listener) {
        listeners.add(listener);
    }

    /** Feeds a tap at a coordinate to the listeners; returns true when one of them handled it. */
    public boolean tapAt(final GeoCoordinate at) {
        Map map = fragment.getMap();
        View view = fragment.getView();
        float density = view == null ? 1f : view.getResources().getDisplayMetrics().density;
        double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(at.getLatitude())) / Math.pow(2, map.getZoomLevel());
        GeoCoordinate c = map.getCenter();
        double dx = (at.getLongitude() - c.getLongitude()) * 111320 * Math.cos(Math.toRadians(c.getLatitude()));
        double dy = (c.getLatitude() - at.getLatitude()) * 111320;
        PointF point = new PointF((view == null ? 0 : view.getWidth() / 2f) + (float) (dx / metresPerPixel),
                (view == null ? 0 : view.getHeight() / 2f) + (float) (dy / metresPerPixel));
        List<MapMarker> near = new ArrayList<>();
        collect(map.getMapObjects(), at, 24 * density * metresPerPixel, near);
        Collections.sort(near, new Comparator<MapMarker>() {
            @Override
            public int compare(MapMarker a, MapMarker b) {
                return Double.compare(a.getCoordinate().distanceTo(at), b.getCoordinate().distanceTo(at));
            }
        });
        for (OnGestureListener listener : listeners) {
            if (listener.onTapEvent(point)) return true;
            if (!near.isEmpty() && listener.onMapObjectsSelected(new ArrayList<ViewObject>(near))) return true;
        }
        return false;
    }

    private static void collect(List<MapObject> objects, GeoCoordinate at, double radius, List<MapMarker> out) {
        for (MapObject object : objects) {
            if (!object.isVisible()) continue;
            if (object instanceof MapContainer) collect(((MapContainer) object).getAllMapObjects(), at, radius, out);
            if (object instanceof MapMarker && ((MapMarker) object).getCoordinate() != null
                    && ((MapMarker) object).getCoordinate().distanceTo(at) <= radius) out.add((MapMarker) object);
        }
    }
}

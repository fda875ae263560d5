/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): device positioning.
 * start asks Android's LocationManager (with the context MapEngine.init was given) for updates from the providers of
 * the method, on the main looper; each Location goes to the listeners as a GeoPosition. stop removes the updates.
 */
package com.here.android.mpa.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that turns Android location updates into HERE position callbacks. start needs
 * MapEngine.init to have run first, since it takes that context. It picks the GPS and/or network
 * providers by the method and registers one shared LocationListener at one-second intervals on the
 * main looper. Each fix or provider change then goes to the listeners whose weak references are
 * still live.
 */
public class PositioningManager {
    private static final PositioningManager INSTANCE = new PositioningManager();
    private final List<WeakReference<OnPositionChangedListener>> listeners = new CopyOnWriteArrayList<>();
    private LocationManager locationManager;
    private LocationMethod method;

    public enum LocationMethod { GPS, NETWORK, GPS_NETWORK }

    public enum LocationStatus { AVAILABLE, OUT_OF_SERVICE }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);

        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            GeoPosition position = new GeoPosition(location);
            for (OnPositionChangedListener l : live()) l.onPositionUpdated(method, position, false);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            for (OnPositionChangedListener l : live()) l.onPositionFixChanged(method, LocationStatus.AVAILABLE);
        }

        @Override
        public void onProviderDisabled(String provider) {
            for (OnPositionChangedListener l : live()) l.onPositionFixChanged(method, LocationStatus.OUT_OF_SERVICE);
        }
    };

    public static PositioningManager getInstance() {
        return INSTANCE;
    }

    /** False when the engine has no context, no provider of the method exists or the permission is missing. */
    public synchronized boolean start(LocationMethod method) {
        Context context = MapEngine.context();
        if (context == null) return false;
        stop();
        this.method = method;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean started = false;
        for (String provider : locationManager.getAllProviders()) {
            boolean wanted = LocationManager.GPS_PROVIDER.equals(provider) ? method != LocationMethod.NETWORK
                    : LocationManager.NETWORK_PROVIDER.equals(provider) && method != LocationMethod.GPS;
            if (!wanted) continue;
            try {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
                started = true;
            } catch (SecurityException e) {
                stop();
                return false;
            }
        }
        return started;
    }

    public synchronized void stop() {
        if (locationManager != null) locationManager.removeUpdates(locationListener);
        locationManager = null;
    }

    public void addListener(WeakReference<OnPositionChangedListener> listener) {
        listeners.add(listener);
    }

    public void removeListener(OnPositionChangedListener listener) {
        for (WeakReference<OnPositionChangedListener> ref : listeners) {
            if (ref.get() == null || ref.get() == listener) listeners.remove(ref);
        }
    }

    private List<OnPositionChangedListener> live() {
        List<OnPositionChangedListener> out = new ArrayList<>();
        for (WeakReference<OnPositionChangedListener> ref : listeners) {
            if (ref.get() != null) out.add(ref.get());
        }
        return out;
    }
}

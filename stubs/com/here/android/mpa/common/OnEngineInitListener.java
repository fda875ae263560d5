/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): the map engine's
 * initialisation callback.
 */
package com.here.android.mpa.common;

public interface OnEngineInitListener {
    void onEngineInitializationCompleted(Error error);

    enum Error {
        NONE, UNKNOWN;

        public Throwable getThrowable() {
            return new IllegalStateException("Map engine initialisation: " + name());
        }
    }
}

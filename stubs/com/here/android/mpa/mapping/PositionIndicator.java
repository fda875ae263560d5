/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): the device-position dot;
 * its visibility is kept.
 */
package com.here.android.mpa.mapping;

public class PositionIndicator {
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): something drawn on the
 * map. Nothing is drawn; the visibility is kept.
 */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.ViewObject;

public abstract class MapObject extends ViewObject {
    private volatile boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): where the map's logo sits.
 */
package com.here.android.mpa.common;

public enum CopyrightLogoPosition {
    BOTTOM_CENTER, TOP_RIGHT
}

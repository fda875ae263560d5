/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): an auto-suggestion that
 * is a place with a position.
 */
package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoCoordinate;

public class AutoSuggestPlace extends AutoSuggest {
    private final GeoCoordinate position;

    AutoSuggestPlace(String title, GeoCoordinate position) {
        super(title);
        this.position = position;
    }

    public GeoCoordinate getPosition() {
        return position;
    }
}

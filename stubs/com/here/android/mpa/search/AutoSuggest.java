/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): one auto-suggestion.
 */
package com.here.android.mpa.search;

public class AutoSuggest {
    private final String title;

    AutoSuggest(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

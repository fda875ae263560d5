/*
 * Stand-in for Flexbox (com.google.android.flexbox, not served in its support-library era): the AlignItems value used.
 */
package com.google.android.flexbox;

public interface AlignItems {
    int CENTER = 2;
}

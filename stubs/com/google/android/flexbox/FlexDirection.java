/*
 * Stand-in for Flexbox (com.google.android.flexbox, not served in its support-library era): the FlexDirection value used.
 */
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}

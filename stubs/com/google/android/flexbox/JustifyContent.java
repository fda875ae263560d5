/*
 * Stand-in for Flexbox (com.google.android.flexbox, not served in its support-library era): the JustifyContent value used.
 */
package com.google.android.flexbox;

public interface JustifyContent {
    int FLEX_START = 0;
}

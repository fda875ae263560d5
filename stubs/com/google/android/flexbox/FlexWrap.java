/*
 * Stand-in for Flexbox (com.google.android.flexbox, not served in its support-library era): the FlexWrap value used.
 */
package com.google.android.flexbox;

public interface FlexWrap {
    int WRAP = 1;
}

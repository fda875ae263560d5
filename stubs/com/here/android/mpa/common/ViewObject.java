/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): the supertype of what a
 * tap on the map can select.
 */
package com.here.android.mpa.common;

public abstract class ViewObject {
}

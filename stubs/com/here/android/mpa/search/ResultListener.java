/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): a search request's
 * callback, called on the main looper.
 */
package com.here.android.mpa.search;

public interface ResultListener<T> {
    void onCompleted(T data, ErrorCode error);
}

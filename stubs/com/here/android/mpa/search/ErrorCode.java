/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): a search request's outcome.
 */
package com.here.android.mpa.search;

public enum ErrorCode {
    NONE, UNKNOWN, CANCELLED, NETWORK_COMMUNICATION, BAD_RESPONSE
}

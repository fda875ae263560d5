/*
 * Stand-in for the Batch push SDK (com.batch.android, not served by any registry): a remote push and engagement
 * service, not rebuilt. The four activity lifecycle calls write to Android's log.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public final class Batch {
    private static final String TAG = "Batch";

    private Batch() {
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity.getClass().getSimpleName());
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + activity.getClass().getSimpleName() + " " + intent);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity.getClass().getSimpleName());
    }
}

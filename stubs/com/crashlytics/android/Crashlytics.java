/*
 * Stand-in for Crashlytics (com.crashlytics.android, not served by any registry): crash reporting is a remote service
 * and is not rebuilt. Once started by Fabric.with, log and logException write to Android's log (tag "Crashlytics"),
 * unless the core was built disabled; before that they are dropped, as the SDK does.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile Crashlytics started;
    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onStart() {
        started = this;
    }

    private static boolean enabled() {
        return started != null && !started.core.isDisabled();
    }

    public static void log(String message) {
        if (enabled()) Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        if (enabled()) Log.e(TAG, "Non-fatal exception", throwable);
    }

    public static class Builder {
        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}

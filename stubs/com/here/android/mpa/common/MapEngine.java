/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry). The engine is a renderer
 * and is not rebuilt: init keeps the application context (for images and positioning) and calls back Error.NONE on
 * the main looper.
 */
package com.here.android.mpa.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MapEngine {
    private static final MapEngine INSTANCE = new MapEngine();
    private Context context;

    public static MapEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final OnEngineInitListener listener) {
        this.context = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
            }
        });
    }

    /** The application context given to init, or null before it. */
    static Context context() {
        return INSTANCE.context;
    }
}

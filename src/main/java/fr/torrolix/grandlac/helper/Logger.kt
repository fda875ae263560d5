package fr.torrolix.grandlac.helper

import android.util.Log

import com.crashlytics.android.Crashlytics

/**
 * Logger logs your errors to the debug log or to Crashlytics, depending on
 * whether Fabric is enabled in the app features.
 */
object Logger {
    /**
     * Logs an info/debug message
     *
     * @param TAG The tag
     * @param msg The message
     */
    @JvmStatic
    fun d(TAG: String, msg: String) {
        // With Fabric enabled, debug messages are dropped entirely and never reach Crashlytics.
        if (!FeaturesHelper.isFabricEnabled()) {
            Log.d(TAG, msg)
        }
    }

    /**
     * Logs an error message
     *
     * @param TAG The tag
     * @param msg The message
     */
    @JvmStatic
    fun e(TAG: String, msg: String) {
        if (FeaturesHelper.isFabricEnabled()) {
            // Tag and message are joined into one Crashlytics log line, e.g. "Home : failed".
            Crashlytics.log("$TAG : $msg")
        } else {
            Log.e(TAG, msg)
        }
    }

    /**
     * Logs an info/debug message
     *
     * @param TAG The tag
     * @param e   The Exception
     */
    @JvmStatic
    fun d(TAG: String, e: Exception) {
        if (FeaturesHelper.isFabricEnabled()) {
            // Unlike the string overload, an exception passed to d still goes to Crashlytics when
            // Fabric is enabled.
            Crashlytics.logException(e)
        } else {
            Log.d(TAG, e.message, e)
        }
    }

    /**
     * Logs an error or exception message
     *
     * @param TAG The tag
     * @param e   The Exception source
     */
    @JvmStatic
    fun e(TAG: String, e: Throwable) {
        if (FeaturesHelper.isFabricEnabled()) {
            Crashlytics.logException(e)
        } else {
            Log.e(TAG, e.message, e)
        }
    }
}

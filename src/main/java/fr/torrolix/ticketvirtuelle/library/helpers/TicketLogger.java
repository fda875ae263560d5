package fr.torrolix.ticketvirtuelle.library.helpers;

import android.util.Log;

/**
 * The ticket library's log: writes to Android's log under the caller's tag.
 */
public class TicketLogger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}

package fr.torrolix.ticketvirtuelle.library.helpers;

/**
 * Times as the ticket server counts them.
 */
public class TimeUtils {

    /**
     * The current time in seconds since the epoch, as decimal text.
     */
    public static String geTcurrentTimeStap() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}

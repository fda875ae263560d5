package fr.torrolix.grandlac.helper;

import java.util.TimeZone;

/**
 * The time zones of the tickets.
 */
public class TimeHelper {

    /**
     * The zone of this id (e.g. "Europe/Paris"); GMT for an unknown id.
     */
    public static TimeZone getTimeZoneById(String id) {
        return TimeZone.getTimeZone(id);
    }
}

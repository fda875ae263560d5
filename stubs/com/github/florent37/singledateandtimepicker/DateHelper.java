/*
 * Stand-in for SingleDateAndTimePicker's DateHelper (com.github.florent37.singledateandtimepicker, not served by any
 * registry): keeps the time zone that the library's pickers use (the app shows none of them).
 */
package com.github.florent37.singledateandtimepicker;

import java.util.TimeZone;

public class DateHelper {
    @SuppressWarnings("unused")
    private static TimeZone timeZone = TimeZone.getDefault();

    public static void setDefautTimeZone(TimeZone zone) {
        timeZone = zone;
    }
}

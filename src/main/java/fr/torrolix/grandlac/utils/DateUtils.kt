/*
 * Turns Dates into text through the system's locale time and date formats or a fixed
 * day/month/year pattern, and parses strings in DATE_FORMAT back into Dates. Each helper takes an
 * optional zone that is set on its formatter before use, and null leaves the formatter's own zone.
 * Parse failures are logged and give null instead of throwing.
 */
package fr.torrolix.grandlac.utils

import android.util.Log
import fr.torrolix.grandlac.App
import fr.torrolix.grandlac.helper.TimeHelper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

val timeFormat: DateFormat
    get() = android.text.format.DateFormat.getTimeFormat(App.getContext())

val dateFormat: DateFormat
    get() = android.text.format.DateFormat.getDateFormat(App.getContext())

fun Date.getTimeText(timezone: TimeZone? = TimeZone.getDefault()): String = timeFormat.also { if (timezone != null) it.timeZone = timezone }.format(this)

fun Date.getDateText(timezone: TimeZone? = TimeZone.getDefault()): String = dateFormat.also { if (timezone != null) it.timeZone = timezone }.format(this)

fun Date.getFormatText(timezone: TimeZone? = TimeZone.getDefault()): String = SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault()).also { if (timezone != null) it.timeZone = timezone }.format(this)

const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

fun String.getDate(timezone: TimeZone? = TimeZone.getDefault()): Date? {
    return try {
        SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).also {
            if (timezone != null) it.timeZone = timezone
        }.parse(this)
    } catch (e: Exception) {
        Log.e("Error parsing", e.message, e)
        null
    }
}

fun String.getTimezone(): TimeZone = TimeHelper.getTimeZoneById(this)

/**
 * 300000 milliseconds, the countdown span used by getFiveMinTime.
 */
const val FIVE_MINS_COUNT = 5 * 60 * 1000

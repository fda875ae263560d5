/*
 * Derives ticket state and display text from the start, end and zone strings in a ticket's info,
 * parsing them with getDate and comparing them against the current instant. Expiry checks treat a
 * missing or unparsable end as expired, while the in-validation checks treat a missing start or
 * end as not validating. Smaller helpers hide optional fragments, send debug output to Logger
 * under one tag, and pick a readable text color for a background.
 */
package fr.torrolix.grandlac.utils

import android.graphics.Color
import android.support.annotation.ColorInt
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.graphics.ColorUtils
import android.widget.TextView
import fr.torrolix.grandlac.App
import fr.torrolix.grandlac.R
import fr.torrolix.grandlac.helper.Logger
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

val contextApp by lazy { App.getContext() }

fun TorrolixTicket.isExpire(): Boolean {
    val timezone = getZone()
    val currentTime = Calendar.getInstance(timezone).time
    // Prefers ticketEndDate and falls back to endDate; the zone only steers parsing, since the
    // current time is the same instant in any zone.
    val expireDate = ticketInfo?.ticketEndDate?.getDate(timezone) ?: ticketInfo?.endDate?.getDate(timezone)

    if (expireDate != null) {
        return currentTime.after(expireDate)
    }

    return true
}

fun TorrolixTicket.isValidationExpire(): Boolean {
    val timezone = getZone()
    val currentTime = Calendar.getInstance(timezone).time
    val expireDate = ticketInfo?.endDate?.getDate(timezone)
    return expireDate == null || currentTime.after(expireDate)
}

fun TorrolixTicket.getTime(): String {
    val currentTime = Date()
    // Parsed in the default zone, not the ticket's; with no start the elapsed time is 0, giving
    // "0min0s", and 125 elapsed seconds give "2min5s".
    val initTime = ticketInfo?.startDate?.getDate()?.time ?: currentTime.time
    val compost: Long = (currentTime.time - initTime) / 1000
    return "${compost / 60}min${compost % 60}s"
}

fun TorrolixTicket.getValidationText(): String {
    val timezone = getZone()
    val startTimeText = App.getContext().resources.getString(R.string.common_label_compost)
    val endTimeText = App.getContext().resources.getString(R.string.common_label_expired)
    // A missing or unparsable date prints as the text null, and parsed dates are reformatted in
    // the default zone.
    val startTime = ticketInfo?.startDate?.getDate(timezone)?.getFormatText()
    val endTime = ticketInfo?.endDate?.getDate(timezone)?.getFormatText()

    return """$startTimeText : $startTime
        |$endTimeText :$endTime
    """.trimMargin()
}

fun TorrolixTicket.getFiveMinTime(): String {
    val timezone = getZone()
    val currentTime = Calendar.getInstance(timezone).time
    val initTime = ticketInfo?.startDate?.getDate(timezone) ?: return ""
    // Counts down to start plus five minutes: with 60000 ms elapsed, (300000 - 60000) / 1000 = 240
    // seconds, shown as "4min0s"; past five minutes the result is an empty string.
    val diff = currentTime.time - initTime.time

    if (diff > FIVE_MINS_COUNT) {
        return ""
    }

    val compost: Long = (FIVE_MINS_COUNT - diff) / 1000
    return "${compost / 60}min${compost % 60}s"
}

fun ProductMyTickets.isValidationExpire(): Boolean {
    val currentTime = Date()
    // Unlike the TorrolixTicket version, this parses in the default zone.
    val expireDate = myTickets.ticketInfo?.endDate?.getDate()
    return expireDate == null || currentTime.after(expireDate)
}

fun ProductMyTickets.isInValidation(): Boolean {
    val currentTime = Date()
    val startDate: String? = myTickets.ticketInfo?.startDate
    val endDate: String? = myTickets.ticketInfo?.endDate

    if (startDate != null && endDate != null) {
        // Either date failing to parse makes the whole check false, and both bounds are exclusive.
        return currentTime.after(startDate.getDate() ?: return false) && currentTime.before(endDate.getDate() ?: return false)
    }

    return false
}

fun TorrolixTicket.isInValidation(): Boolean {
    val timezone = getZone()
    val startDate: Date? = ticketInfo?.startDate?.getDate(timezone)
    // Compare against a time one second ahead of now
    val currentTime = Date(System.currentTimeMillis() + 1000)
    val endDate: Date? = ticketInfo?.endDate?.getDate(timezone)

    if (startDate != null && endDate != null) {
        return currentTime.after(startDate) && currentTime.before(endDate)
    }

    return false
}

fun TorrolixTicket.getZone(): TimeZone {
    // The zone on ticketInfo wins; otherwise the ticket's own timezone string is used.
    return ticketInfo?.timezone?.getTimezone() ?: timezone.getTimezone()
}

/**
 * Returns the transaction unchanged for a null fragment, so chained calls keep working.
 */
fun FragmentTransaction.hideSafe(fragment: Fragment?) = if (fragment != null) hide(fragment) else this

fun String.log() {
    Logger.d("Ticket Debug", this)
}

fun Any.log() {
    Logger.d("Ticket Debug", this.toString())
}

fun Throwable.log() {
    Logger.e("Ticket Debug", this)
}

@JvmName("logValue")
fun log(value: Any?) {
    Logger.d("Ticket Debug", value.toString())
}

/**
 * Dark colors, with luminance below 0.5, get white text and light ones black; pure black has
 * luminance 0 and so gets white.
 */
fun @receiver:ColorInt Int.getTintTextColor() = if (ColorUtils.calculateLuminance(this) < 0.5) Color.WHITE else Color.BLACK

fun TextView.setTintColor(parentColor: Int) {
    setTextColor(parentColor.getTintTextColor())
}

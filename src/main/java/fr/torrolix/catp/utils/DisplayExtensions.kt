package fr.torrolix.catp.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorInt
import android.support.v4.graphics.ColorUtils
import android.view.View
import android.widget.TextView

import fr.torrolix.catp.config.TIMEZONE_DEFAULT

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val dateTimeFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).apply { timeZone = TIMEZONE_DEFAULT }

private val dayFormat = SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).apply { timeZone = TIMEZONE_DEFAULT }

/**
 * The day and clock time in TIMEZONE_DEFAULT, e.g. "17/12/2026 14:05".
 */
fun formatDateTime(date: Date): String = dateTimeFormat.format(date)

fun formatDateTime(millis: Long): String = formatDateTime(Date(millis))

@JvmName("formatDateTimeOf")
fun Long.formatDateTime(): String = formatDateTime(this)

/**
 * The day in TIMEZONE_DEFAULT, e.g. "17/12/2026".
 */
fun Date.formatDate(): String = dayFormat.format(this)

/**
 * A line badge: the line's colour ("#RRGGBB") as background, with white or black text, whichever
 * reads on it. A missing or unreadable colour leaves the badge as it is.
 */
fun TextView.setLineColors(hexColor: String?) {
    val color = try {
        Color.parseColor(hexColor)
    } catch (e: RuntimeException) {
        return
    }
    setBackgroundColor(color)
    setTextColor(if (ColorUtils.calculateLuminance(color) < 0.5) Color.WHITE else Color.BLACK)
}

/**
 * Sets the fill colour of a shape background; other backgrounds are left alone.
 */
fun View.updateSolid(@ColorInt color: Int) {
    (background as? GradientDrawable)?.setColor(color)
}

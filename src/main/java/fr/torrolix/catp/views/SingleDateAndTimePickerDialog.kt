/*
 * Builder only stores values. display reads them on each call and builds a new AlertDialog, so one
 * instance can be shown again with fresh pickers. The OK handler is attached in the show listener
 * rather than given to setPositiveButton, because AlertDialog dismisses itself after a button
 * listener runs, and the click must be able to keep the dialog open. Cancel only dismisses, with
 * no callback.
 */
package fr.torrolix.catp.views

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import java.util.Calendar
import java.util.Date

/**
 * Picks a day and a time in one dialog: a date picker above a 24-hour time picker. OK first hands
 * the chosen date to beforeClose, which may keep the dialog open with setClosable(false); a
 * closable dialog then gives the date to the listener and closes.
 */
class SingleDateAndTimePickerDialog private constructor(private val builder: Builder) {

    /**
     * Read at each OK click after beforeClose has run, so beforeClose can decide for that very
     * click.
     */
    private var closable = true
    private var beforeClose: ((SingleDateAndTimePickerDialog, Date) -> Unit)? = null

    fun setClosable(closable: Boolean): SingleDateAndTimePickerDialog = apply { this.closable = closable }

    fun beforeClose(action: (SingleDateAndTimePickerDialog, Date) -> Unit): SingleDateAndTimePickerDialog =
            apply { beforeClose = action }

    @Suppress("DEPRECATION")
    fun display() {
        val context = builder.context
        // A null default means now.
        val start = Calendar.getInstance().apply { time = builder.defaultDate ?: Date() }
        val datePicker = DatePicker(context).apply {
            builder.minDate?.let { minDate = it.time }
            builder.maxDate?.let { maxDate = it.time }
            // Calendar months are zero-based, as updateDate expects, so December is 11.
            updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            currentHour = start.get(Calendar.HOUR_OF_DAY)
            currentMinute = start.get(Calendar.MINUTE)
        }
        val picker = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        }
        val dialog = AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(ScrollView(context).apply { addView(picker) })
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        // getButton has no button to give before the dialog shows, hence the show listener.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
                builder.mainColor?.let { setTextColor(it) }
                setOnClickListener {
                    // Seconds become 0, but milliseconds keep those of the moment the Calendar was
                    // made, because set leaves them alone; picking 17/12 at 14:05 gives 14:05:00
                    // plus some milliseconds.
                    val date = Calendar.getInstance().apply {
                        set(datePicker.year, datePicker.month, datePicker.dayOfMonth,
                                timePicker.currentHour, timePicker.currentMinute, 0)
                    }.time
                    // Runs on every OK click, even one that leaves the dialog open.
                    beforeClose?.invoke(this@SingleDateAndTimePickerDialog, date)
                    if (closable) {
                        builder.listener?.invoke(date)
                        dialog.dismiss()
                    }
                }
            }
        }
        dialog.show()
        // Receives the layout holding both pickers, after show so it is attached.
        builder.displayListener?.invoke(picker)
    }

    /**
     * Unset values stay null, and display falls back to no bounds, now as the start, the default
     * button colour, no title and no callbacks.
     */
    class Builder(val context: Context) {
        internal var minDate: Date? = null
        internal var maxDate: Date? = null
        internal var defaultDate: Date? = null
        internal var mainColor: Int? = null
        internal var title: String? = null
        internal var listener: ((Date) -> Unit)? = null
        internal var displayListener: ((View) -> Unit)? = null

        /**
         * The platform pickers have no curved wheel; kept so callers read as written.
         */
        fun curved() = this

        fun minDateRange(date: Date?) = apply { minDate = date }

        fun maxDateRange(date: Date?) = apply { maxDate = date }

        fun defaultDate(date: Date?) = apply { defaultDate = date }

        fun mainColor(color: Int) = apply { mainColor = color }

        fun title(title: String) = apply { this.title = title }

        fun listener(listener: (Date) -> Unit) = apply { this.listener = listener }

        /**
         * Called with the pickers' view once the dialog shows.
         */
        fun displayListener(listener: (View) -> Unit) = apply { displayListener = listener }

        fun build() = SingleDateAndTimePickerDialog(this)
    }
}

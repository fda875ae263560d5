package fr.torrolix.catp.views

import android.content.Context
import android.content.DialogInterface
import android.support.annotation.ColorInt
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * A dialog that picks a day and a time. On OK the beforeClose action sees the chosen date first
 * and may keep the dialog open through setClosable(false); otherwise the listener gets the date.
 */
class SingleDateAndTimePickerDialog private constructor(private val builder: Builder) {

    private var closable = true
    private var beforeClose: ((SingleDateAndTimePickerDialog, Date) -> Unit)? = null

    fun setClosable(closable: Boolean) = apply { this.closable = closable }

    fun beforeClose(action: (SingleDateAndTimePickerDialog, Date) -> Unit) = apply { beforeClose = action }

    fun display() {
        val context = builder.context
        val start = Calendar.getInstance().apply { time = builder.defaultDate ?: Date() }
        val datePicker = DatePicker(context).apply {
            init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null)
            builder.minDate?.let { minDate = it.time }
            builder.maxDate?.let { maxDate = it.time }
        }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = start.get(Calendar.HOUR_OF_DAY)
            minute = start.get(Calendar.MINUTE)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(builder.title)
            .setView(ScrollView(context).apply { addView(content) })
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
                builder.mainColor?.let { setTextColor(it) }
                setOnClickListener {
                    val date = GregorianCalendar(datePicker.year, datePicker.month, datePicker.dayOfMonth,
                        timePicker.hour, timePicker.minute).time
                    beforeClose?.invoke(this@SingleDateAndTimePickerDialog, date)
                    if (closable) {
                        builder.listener?.invoke(date)
                        dialog.dismiss()
                    }
                }
            }
            builder.displayListener?.invoke(content)
        }
        dialog.show()
    }

    class Builder(internal val context: Context) {
        internal var minDate: Date? = null
        internal var maxDate: Date? = null
        internal var defaultDate: Date? = null
        internal var title: String? = null
        @ColorInt internal var mainColor: Int? = null
        internal var displayListener: ((View) -> Unit)? = null
        internal var listener: ((Date) -> Unit)? = null

        /** The platform pickers have no curved look: nothing to set. */
        fun curved() = this

        fun minDateRange(date: Date?) = apply { minDate = date }

        fun maxDateRange(date: Date?) = apply { maxDate = date }

        fun defaultDate(date: Date?) = apply { defaultDate = date }

        fun title(title: String) = apply { this.title = title }

        fun mainColor(@ColorInt color: Int) = apply { mainColor = color }

        fun displayListener(listener: (View) -> Unit) = apply { displayListener = listener }

        fun listener(listener: (Date) -> Unit) = apply { this.listener = listener }

        fun build() = SingleDateAndTimePickerDialog(this)
    }
}

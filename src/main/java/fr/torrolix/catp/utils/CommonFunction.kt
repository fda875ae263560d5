/*
 * Small app-wide helpers: long toasts and snackbars, an error dialog with only an OK button,
 * logging wrappers, a preconfigured date and time picker, hiding the status bar, and helpers for
 * chaining on Booleans. The logLib and logELib functions write to the orhanobut Logger, while log
 * writes to the grandlac helper Logger. Each helper stands alone, and none keeps state between
 * calls.
 */
package fr.torrolix.catp.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Toast

import com.orhanobut.logger.Logger

import com.here.android.mpa.mapping.MapMarker

import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.views.SingleDateAndTimePickerDialog

import java.util.Date

//Toast
fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

fun toast(context: Context, @StringRes message: Int) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}


//Snackbar
fun snack(view: View, message: String) {
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
}

fun snack(activity: Activity, message: String) {
    snack(activity.rootView, message)
}

fun snack(view: View, @StringRes message: Int) {
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
}

//Errors
fun errorDialog(context: Context, @StringRes stringResource: Int) {
    // Titled with the app name; the single OK button only dismisses the dialog.
    AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(stringResource)
            .setPositiveButton(R.string.common_button_ok) { di, _ -> di.dismiss() }
            .create()
            .show()
}


//Logger
fun Any?.logLib() = Logger.d(this.toString())

/**
 * Strings get this overload rather than the Any? one. The Any? forms call toString, so a null
 * receiver logs "null". logELib on a null String logs "No-message error" instead.
 */
fun String?.logLib() = Logger.d(this)

fun Any?.logELib() = Logger.e(this.toString())

fun String?.logELib() = Logger.e(this ?: "No-message error")

/**
 * Logs only the exception's toString text (class and message), not its stack trace.
 */
fun Exception.logLib() {
    Logger.e(this.toString())
}

/**
 * Goes to the grandlac helper Logger with the tag first, unlike the orhanobut calls above.
 */
fun log(message: String, tag: String) = fr.torrolix.grandlac.helper.Logger.d(tag, message)

/**
 * A Throwable is logged as an error with its stack trace, anything else by its text.
 */
fun Any?.log(tag: String) = if (this is Throwable) fr.torrolix.grandlac.helper.Logger.e(tag, this) else log(toString(), tag)

fun getContextApp(): ScoopApplication = ScoopApplication.context

/**
 * Kept apart from AppCompatActivity.setupToolbar (ViewExtension.kt): both have the same JVM signature.
 */
fun setupToolbar(activity: AppCompatActivity, toolbar: Toolbar) = activity.setupToolbar(toolbar)

/**
 * Calls getMarkerProperties() on every read; nothing is cached.
 */
val MapMarker.markerProperties: MarkerProperties?
    get() = getMarkerProperties()

/**
 * Every argument except the context is optional. Null dates go to the builder unchanged, and a
 * null title falls back to the app name. The returned value is what setClosable(false) gives back
 * on the built dialog. The selection callback runs only when one was passed.
 */
fun dateTimePicker(
    context: Context,
    minDate: Date? = null,
    maxDate : Date? = null,
    defaultDay : Date? = null,
    title: String? = null,
    onDateSelected: ((date : Date) -> Unit)? = null

) : SingleDateAndTimePickerDialog {
    return SingleDateAndTimePickerDialog.Builder(context)
        .curved()
        .minDateRange(minDate)
        .maxDateRange(maxDate)
        .defaultDate(defaultDay)
        .displayListener { picker ->  }
        .mainColor(context.resources.getColor(R.color.colorPrimaryDark))
        .title(title ?: context.resources.getString(R.string.app_name))
        .listener { date: Date ->
            onDateSelected?.invoke(date)
        }
        .build().setClosable(false)
}

/**
 * Assigning SYSTEM_UI_FLAG_FULLSCREEN replaces any UI flags set before. The transparent status bar
 * colour is set only from Lollipop on, and the framework action bar is hidden only if one exists.
 */
fun Activity.hideStatusBar() {
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = Color.TRANSPARENT
    }
    actionBar?.hide()
}

/**
 * Returns the receiver so calls can chain. For example, flag.ifDo { a() }.elseDo { b() } runs a
 * when flag is true and b when it is false or null.
 */
fun Boolean?.ifDo(action : () -> Unit) : Boolean? {
    if (this == true) {
        action()
    }
    return this
}

/**
 * Null counts as false here, so the action runs for both false and null.
 */
fun Boolean?.elseDo(action : () -> Unit) : Boolean? {
    if (this != true) {
        action()
    }
    return this
}

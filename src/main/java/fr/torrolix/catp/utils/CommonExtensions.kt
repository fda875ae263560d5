/*
 * Gathers Android helpers used across the app: looking up resources by string key, formatting and
 * parsing times in TIMEZONE_DEFAULT, running actions later on the main thread, setting up a
 * WebView for HTML, controlling frame animations, showing error snackbars and checking
 * connectivity. The four formatters are shared top-level objects, each pinned to TIMEZONE_DEFAULT
 * with the French locale. As a result, formatTime, getCurrentTime and getRealTimeDate all read and
 * print clock times in that zone. loadUtf8Html calls getWebViewWithParams before each load, so
 * every HTML load reapplies the same settings. Showing and hiding dialogs is passed straight
 * through to ScoopApplication.
 */
package fr.torrolix.catp.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.util.Base64
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.config.TIMEZONE_DEFAULT

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

const val TAG = "CommonEx"

val timeZone: TimeZone = TIMEZONE_DEFAULT

/**
 * A full timestamp with milliseconds and a numeric zone offset, tried first by getRealTimeDate.
 * siriFormatterRetry is the same pattern without milliseconds.
 */
val siriFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.FRANCE).apply {
    timeZone = TIMEZONE_DEFAULT
}
val siriFormatterRetry = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRANCE).apply {
    timeZone = TIMEZONE_DEFAULT
}
/**
 * Time of day only. Parsing gives a Date on the epoch day, which getRealTimeDate then moves to
 * today.
 */
val GTFSDateFormat = SimpleDateFormat("HH:mm:ss", Locale.FRANCE).apply {
    timeZone = TIMEZONE_DEFAULT
}
val displayDateFormat = SimpleDateFormat("HH:mm", Locale.FRANCE).apply {
    timeZone = TIMEZONE_DEFAULT
}


/**
 * getIdentifier returns 0 when no string resource has that name.
 */
fun Context.getStringId(stringKey: String?): Int {
    return this.resources.getIdentifier(stringKey, "string", this.packageName)
}

/**
 * An unknown key gives id 0, which makes getString throw NotFoundException. The key itself is then
 * returned instead, or the text "null" for a null key.
 */
fun Context.getStringByKey(stringKey: String?): String {
    val stringId = this.getStringId(stringKey)

    return try {
        this.getString(stringId)
    } catch (rEx: Resources.NotFoundException) {
        stringKey ?: "null"
    }
}

/**
 * icons_filter maps the key to a drawable resource id. An unmapped key or a missing resource gives
 * null.
 */
fun Context.getDrawableIcon(stringKey: String?): Drawable? {
    return icons_filter[stringKey]?.let {
        try {
            ResourcesCompat.getDrawable(this.resources, it, null)
        } catch (rEx: Resources.NotFoundException) {
            null
        }
    }
}


/**
 * The clock time "HH:mm" in TIMEZONE_DEFAULT, e.g. "14:05".
 */
fun formatTime(date: Date): String = displayDateFormat.format(date)

fun formatTime(millis: Long): String = formatTime(Date(millis))

/**
 * Formats the current instant as HH:mm in TIMEZONE_DEFAULT. Only the instant, as milliseconds,
 * reaches the formatter, so the Calendar's own fields play no part.
 */
fun getCurrentTime(): String {
     return Calendar.getInstance(
        timeZone,
        Locale.FRANCE
    ).time.let {
         displayDateFormat.format(it.time)
      }
}

/**
 * The timer fires on RxJava's computation scheduler, and the action then runs on the main thread.
 * Adding the subscription to disposables lets clearing that container cancel a pending action.
 * With no container, the timer cannot be cancelled from here.
 */
fun runAfterMilliseconds(
    millis: Long,
    disposables: CompositeDisposable? = null,
    action: () -> Unit) {
    Observable
        .timer(millis, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            action()
        }.let {
            disposables?.add(it)
        }
}



/**
 * Tries three formats in turn and falls back to the current time when none parses, so it never
 * throws. A bare time of day such as "08:15:00" becomes today at 08:15:00 in TIMEZONE_DEFAULT.
 */
fun String.getRealTimeDate(): Date {
    return try {
        siriFormatter.parse(this)
    } catch (ex: Exception) {
        try {
            siriFormatterRetry.parse(this)
        } catch (ex: Exception) {
            try {
                // GTFS Format
                val date = GTFSDateFormat.parse(this)
                // The Calendar takes the parsed instant in TIMEZONE_DEFAULT. The year and day of
                // year are then copied from now in the same zone, so the hour, minute and second
                // stay unchanged.
                Calendar.getInstance().apply {
                    timeZone = TIMEZONE_DEFAULT
                    time = date
                    val currentDate = Calendar.getInstance(TIMEZONE_DEFAULT)
                    set(Calendar.YEAR, currentDate.get(Calendar.YEAR))
                    set(Calendar.DAY_OF_YEAR, currentDate.get(Calendar.DAY_OF_YEAR))
                }.time
            } catch (ex: Exception) {
                Date()
            }
        }
    }
}

/**
 * Configures the WebView settings used to display HTML content.
 */
fun getWebViewWithParams(aWebView: WebView): WebView {
    // JavaScript is on and the cache is not used when loading.
    aWebView.settings.run {
        javaScriptEnabled = true
        setRenderPriority(WebSettings.RenderPriority.HIGH)
        cacheMode = WebSettings.LOAD_NO_CACHE
    }

    // Uses a hardware layer from API 19 onward and a software layer on older versions.
    if (Build.VERSION.SDK_INT >= 19) {
        aWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    } else {
        aWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    aWebView.settings.run {
        defaultTextEncodingName = "utf-8"
        layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    }
    aWebView.isVerticalScrollBarEnabled = false
    return aWebView
}

fun WebView.loadUtf8Html(html: String) {

    getWebViewWithParams(this@loadUtf8Html)
    // Base64 encoding stops loadData from treating characters such as '#' or '%' in the HTML as
    // URL syntax.
    val encodedHtml = Base64.encodeToString(
        html.toByteArray(Charsets.UTF_8),
        Base64.DEFAULT
    )
    this.loadData(
        encodedHtml,
        "text/html; charset=utf-8",
        "base64"
    )
}

fun WebView.clearContent() {
    // Loading about:blank replaces whatever the WebView was showing with an empty page.
    this.loadUrl("about:blank")
}



/**
 * Starts only when the current drawable is an AnimationDrawable; any other drawable, or none, is
 * left alone. stopAnimation follows the same rule.
 */
fun ImageView.frameAnimate() {
    val frameAnim = this.drawable
    if (frameAnim is AnimationDrawable) {
        frameAnim.start()
    }
}

fun ImageView.stopAnimation() {
    val frameAnim = this.drawable
    if (frameAnim is AnimationDrawable) {
        frameAnim.stop()
    }
}



/**
 * A long snackbar whose OK action only dismisses it, tinted with colorAccent. The overload below
 * does the same for a string resource.
 */
fun snackBarError(view: View, message : String) {
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
        setAction(R.string.common_button_ok) {
            dismiss()
        }
        setActionTextColor(ContextCompat.getColor(view.context, R.color.colorAccent))
        show()
    }
}

fun snackBarError(view: View, @StringRes message : Int) {
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
        setAction(R.string.common_button_ok) {
            dismiss()
        }
        setActionTextColor(ContextCompat.getColor(view.context, R.color.colorAccent))
        show()
    }
}



/**
 * This function is used to determine if the device has network connectivity
 * @return [Boolean] returns true if the active network is connected or connecting and false in other cases
 */
fun Context.isConnected(): Boolean {
    // Looks the service up through ScoopApplication.context rather than the receiver, so any
    // Context gives the same answer. No active network gives false.
    val cm = ScoopApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = cm.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnectedOrConnecting
}

/**
 * Both dialog helpers delegate straight to ScoopApplication.
 */
fun Activity.showStationDialog() {
    ScoopApplication.showDialog(this)
}

fun hideDialog() {
    ScoopApplication.hideDialog()
}

/*
 * Wraps activity launching in extension functions. The reified helpers build an explicit Intent
 * for the target activity type and set launch flags, and most of them launch through
 * Intent.startActivity, which hands off to Context.startActivity. The startOnFinish variants also
 * finish the calling activity once the launch is issued. Flag handling differs between overloads:
 * assigning flags replaces them, while addFlags keeps what the intent already carries.
 */
package fr.torrolix.catp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified A: Activity> Activity.start() {
    Intent(this, A::class.java).startActivity(this)
}

fun Intent.startActivity(context: Activity) {
    context.startActivity(this)
}

fun Intent.startActivity(context: Context) {
    context.startActivity(this)
}

/**
 * CLEAR_TOP with SINGLE_TOP means that if A is already in the task, the activities above it are
 * removed and the existing instance gets the intent in onNewIntent instead of being recreated.
 */
inline fun <reified A: Activity> Activity.startOnTop() {
    Intent(this, A::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    }.startActivity(this)
}

/**
 * Unlike the reified version, addFlags keeps any flags already set on this intent.
 */
fun Intent.startOnTop(activity: Activity) {
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    startActivity(activity)
}

inline fun <reified A: Activity> Activity.startOnFinish() {
    Intent(this, A::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    }.startActivity(this)
    // finish comes after the launch, so the caller drops out of the back stack.
    finish()
}

fun Intent.startOnFinish(activity: Activity) {
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    startActivity(activity)
    activity.finish()
}

inline fun <reified A: Activity> Activity.startOutHistoric() {
    startActivity(
            Intent(this, A::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            }
    )
}

inline fun <reified A: Activity> Activity.start(flag: Int) {
    Intent(this, A::class.java).apply {
        // This replaces every flag with the single value given, so combine several with or, or use
        // the list overload.
        flags = flag
    }.startActivity(this)
}

inline fun <reified A: Activity> Activity.start(flags: List<Int>) {
    val intent = Intent(this, A::class.java)
    // Each flag is ORed in, so duplicates are harmless and an empty list launches with no flags.
    flags.forEach {
        intent.addFlags(it)
    }
    intent.startActivity(this)
}

fun Intent.startActivityForResult(activity: Activity, requestCode: Int) {
    activity.startActivityForResult(this, requestCode)
}

/**
 * The extension Intent.startActivity(Context) compiles to the same JVM signature, so this needs a
 * distinct JVM name.
 */
@JvmName("startActivityWith")
fun startActivity(intent: Intent, context: Context) {
    context.startActivity(intent)
}

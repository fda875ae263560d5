/*
 * Attaches a touch listener that runs the action on right-drawable taps, only for EditText views.
 */
@file:JvmName("EditTextRightDrawableListenerKt")

package fr.torrolix.catp.views

import android.widget.EditText
import android.widget.TextView

fun TextView.actionOnRightDrawableClicked(action: EditText.() -> (Boolean)) {
    setOnTouchListener(EditTextRightDrawableListener(action))
}

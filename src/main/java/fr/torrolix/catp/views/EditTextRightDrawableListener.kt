/*
 * Runs an action when a touch is released over an EditText's right compound drawable and returns
 * the action's result, so the action decides whether the event is consumed.
 */
package fr.torrolix.catp.views

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

class EditTextRightDrawableListener(val action: (EditText) -> Boolean) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Lazy, so the cast runs only once the type check before it has passed.
        val drawable by lazy {
            (view as EditText)
            view.compoundDrawables[2] //right
        }

        if (event == null || view !is EditText || event.action != MotionEvent.ACTION_UP || drawable == null) {
            return false
        }
        // The touch and the bounds are both taken in the view's own coordinates.
        val eventX = event.x
        val eventY = event.y
        val right = view.width
        val bottom = view.height
        val top = 0
        val drawableBound = drawable!!.bounds
        val distanceBtwIconAndBorder = view.compoundDrawablePadding


        // The hit box reaches 10 pixels past the drawable and its padding: width 300, padding 8
        // and drawable 40 accept x from 242 to 302.
        if (eventX >= right - distanceBtwIconAndBorder - drawableBound.width() - 10
                && eventX <= right - distanceBtwIconAndBorder + 10
                && eventY >= top - distanceBtwIconAndBorder - 10
                && eventY <= bottom + distanceBtwIconAndBorder + 10) {
            return action(view)
        }
        return false
    }
}

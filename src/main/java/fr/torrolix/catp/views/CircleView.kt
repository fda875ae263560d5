/*
 * Draws an anti-aliased filled circle, centred in the padded content area and as large as its
 * shorter side allows, in a colour that redraws the view whenever it changes.
 */
package fr.torrolix.catp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication

class CircleView : View {

    companion object {
        /**
         * Resolved once through the application context, when the companion is first loaded.
         */
        private val DEFAULT_CIRCLE_COLOR = ContextCompat.getColor(ScoopApplication.context, R.color.scoop_c3)

    }

    private var paint: Paint? = null

    var circleColor = DEFAULT_CIRCLE_COLOR
        set(value) {
            field = value
            // invalidate schedules onDraw, which copies this colour into the paint.
            invalidate()
        }

    constructor(context: Context) : super(context) {
        if (!isInEditMode) init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) init(context, attrs)
        init(context, null)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        paint = Paint()
        paint!!.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val contentWidth = width - (paddingRight + paddingLeft)
        val contentHeight = height - (paddingBottom + paddingTop)
        // Integer halving: a 101×60 content area gives radius 30 and centre offsets 50 and 30 from
        // the top-left padding.
        val radius = Math.min(contentWidth, contentHeight) / 2
        val centerX = paddingLeft + contentWidth / 2
        val centerY = paddingTop + contentHeight / 2

        paint!!.color = circleColor
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), paint!!)

    }
}

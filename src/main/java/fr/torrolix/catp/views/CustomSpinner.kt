package fr.torrolix.catp.views

import android.content.Context
import android.support.v7.widget.AppCompatSpinner
import android.util.AttributeSet
import android.widget.Spinner

/**
 * A Spinner which reports the opening and closing of its menu through [OnSpinnerEventsListener]
 */
class CustomSpinner : AppCompatSpinner {


    /**
     * Both this callback and mListener are notified on every open and close. Setting one does not
     * clear the other.
     */
    private var onStateChange: ((Boolean) -> Unit)? = null

    private var mListener: OnSpinnerEventsListener? = null
    private var mOpenInitiated: Boolean = false

    /**
     * Marks the menu as opened and notifies the listeners before performing the click
     *
     * @return the result of the default click handling
     */
    override fun performClick(): Boolean {
        // Set before super.performClick() so the later focus change can tell the popup was opened
        // by this click.
        mOpenInitiated = true
        onStateChange?.invoke(true)
        mListener?.onSpinnerOpened(this)
        return super.performClick()
    }

    /**
     * Sets the [OnSpinnerEventsListener]
     *
     * @param onSpinnerEventsListener a callback that receives opened and closed events
     */
    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        mListener = onSpinnerEventsListener
    }

    /**
     * Sets the [OnSpinnerEventsListener] from two functions
     *
     * @param onOpened called when the menu is opened
     * @param onClosed called when the menu is closed
     */
    fun setSpinnerEventsListener(onOpened: (Spinner) -> Unit = {}, onClosed: (Spinner) -> Unit = {}) {
        // Replaces any listener set earlier. Only one listener is kept at a time.
        mListener = object : OnSpinnerEventsListener {
            override fun onSpinnerOpened(spinner: Spinner) {
                onOpened(spinner)
            }

            override fun onSpinnerClosed(spinner: Spinner) {
                onClosed(spinner)
            }

        }
    }

    /**
     * Sets the callback for menu open or close changes
     *
     * @param onChange receives true when the menu opens and false when it closes
     */
    fun setOnStateChange(onChange: (Boolean) -> (Unit)) {
        onStateChange = onChange
    }

    /**
     * Marks the menu as closed and notifies the listeners
     *
     */
    fun performClosedEvent() {
        // Cleared first, so later focus gains do not report a second close.
        mOpenInitiated = false
        onStateChange?.invoke(false)
        mListener?.onSpinnerClosed(this)
    }

    /**
     * True from performClick() until performClosedEvent(), whichever way the close was reported.
     */
    fun hasBeenOpened(): Boolean {
        return mOpenInitiated
    }

    // When the window regains focus after the menu was opened, the menu has been closed
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus also returns for other reasons. The flag limits the closed event to after an open.
        if (hasBeenOpened() && hasFocus) {
            performClosedEvent()
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr)

    interface OnSpinnerEventsListener {
        /**
         * When the menu is expanded
         *
         * @param spinner currently used Spinner
         */
        fun onSpinnerOpened(spinner: Spinner)

        /**
         * When the menu is collapsed
         *
         * @param spinner currently used Spinner
         */
        fun onSpinnerClosed(spinner: Spinner)
    }
}

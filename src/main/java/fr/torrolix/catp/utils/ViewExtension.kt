/*
 * Extension helpers for views. They cover visibility toggling and tests, toolbar setup, tinting,
 * keyboard hiding, sliding panel state, swipe-refresh control and RecyclerView holder inflation.
 * Helpers with no receiver context get one from getContextApp. The holder helpers chain
 * inflateView into toHolder, so an adapter builds a CommonHolder from a layout id in one call.
 */
package fr.torrolix.catp.utils

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import fr.torrolix.catp.views.CommonHolder

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Only VISIBLE counts as shown. An INVISIBLE view becomes VISIBLE, and a VISIBLE one becomes GONE
 * rather than INVISIBLE. The matching callback runs after the change.
 */
fun View.toogleVisible(onVisible: (() -> Unit)? = null, onGone: (() -> Unit)? = null) {
    if(visibility == View.VISIBLE) {
        gone()
        onGone?.invoke()
    } else {
        visible()
        onVisible?.invoke()
    }
}

fun View.isVisible() = visibility == View.VISIBLE

fun View.isNotVisible() = visibility != View.VISIBLE

fun View.isInvisible() = visibility == View.INVISIBLE

fun View.isGone() = isNotVisible() && visibility == View.GONE

/**
 * getLocalVisibleRect is true only when part of the fragment's view is on screen; a fragment
 * without a view yields false.
 */
fun Fragment.isDisplay() = view?.getLocalVisibleRect(Rect()) ?: false

/**
 * android.R.id.content is the container holding the layout passed to setContentView.
 */
val Activity.rootView: View
    get() = window.decorView.findViewById(android.R.id.content)

/**
 * The toolbar becomes the action bar, with the Up arrow; the caller decides on the title.
 */
fun AppCompatActivity.setupToolbar(toolbar: Toolbar) {
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
}

/**
 * Only views whose layout params carry margins change; for any other view, just a layout pass is
 * requested.
 */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(left, top, right, bottom)
    requestLayout()
}

fun TextView.setNotBlankTextOrInvisible(text: String?) {
    // Whitespace-only text counts as blank. INVISIBLE keeps the view's space, so surrounding views
    // don't shift, and the old text stays in the view.
    if(text != null && text.trim() != "") {
        visible()
        setText(text)
    } else {
        invisible()
    }
}

fun Spinner.changeTextColor(color: Int) {
    (getChildAt(0) as? TextView)?.apply {
        setTextColor(color)
    }
}

fun ImageButton.changeBackgroundTint(color: Int) {
    // color here is a color resource id resolved through resources, unlike colorTint, which takes
    // a color int.
    background.setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_ATOP)
}

fun ImageButton.changeImageTint(color: Int) {
    drawable.setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_ATOP)
}

fun getCompatDrawable(@DrawableRes drawable: Int): Drawable? = ContextCompat.getDrawable(getContextApp(), drawable)

fun Drawable?.colorTint(@ColorInt color: Int): Drawable? {
    // A null drawable passes through untouched, so this can chain on getCompatDrawable.
    this?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    return this
}

fun EditText.hideKeyboard() {
    clearFocus()
    isFocusable = false
    isFocusableInTouchMode = true
    val imm = getContextApp().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token ties the request to this field's window; with flags 0, the keyboard is
    // hidden even if it was opened explicitly.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun SlidingUpPanelLayout.collapse() {
    panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
}

fun SlidingUpPanelLayout.expand() {
    panelState = SlidingUpPanelLayout.PanelState.EXPANDED
}

fun SlidingUpPanelLayout.hide() {
    panelState = SlidingUpPanelLayout.PanelState.HIDDEN
}

fun SlidingUpPanelLayout.isHidden() = panelState == SlidingUpPanelLayout.PanelState.HIDDEN

fun SlidingUpPanelLayout.isCollapsed() = panelState == SlidingUpPanelLayout.PanelState.COLLAPSED

fun SlidingUpPanelLayout.isExpanded() = panelState == SlidingUpPanelLayout.PanelState.EXPANDED


/**
 * A Group draws nothing itself, so the listener goes on each referenced view, found in the Group's
 * parent; the callback receives the clicked member, not the Group.
 */
fun Group.setOnClickListener(onClick: (View) -> Unit) {
    referencedIds
            .forEach { id ->
                (parent as View).findViewById<View>(id).setOnClickListener {
                    onClick.invoke(it)
                }
            }
}

fun View.setBackground(context: Context, @DrawableRes res: Int) {
    background = ContextCompat.getDrawable(context, res)
}

fun SwipeRefreshLayout.start() {
    // The layout is enabled only while refreshing, and a call while already refreshing does
    // nothing.
    if (!isRefreshing) {
        isEnabled = true
        isRefreshing = true
    }
}

fun SwipeRefreshLayout.stop() {
    // Disabling again after the spinner stops blocks manual pull-to-refresh between programmatic
    // refreshes.
    if (isRefreshing) {
        isRefreshing = false
        isEnabled = false
    }
}

/**
 * The parent supplies layout params even when attachToRoot is false, which an adapter's
 * onCreateViewHolder needs.
 */
fun ViewGroup.inflateView(@LayoutRes layout: Int, attachToRoot: Boolean = false): View = LayoutInflater.from(context)
        .inflate(layout, this, attachToRoot)

fun View.toHolder() = CommonHolder(this)

fun RecyclerView.Adapter<CommonHolder>.toCommonHolder(
        parent: ViewGroup,
        @LayoutRes layout: Int,
        attachToRoot: Boolean = false
): CommonHolder {
    // The adapter receiver only scopes this helper; inflation uses the parent's context.
    return parent.inflateView(layout, attachToRoot).toHolder()
}

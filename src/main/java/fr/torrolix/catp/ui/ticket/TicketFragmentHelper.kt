/*
 * Removes the top margin of a fragment's root view each time the fragment starts. It does this by
 * registering itself as a lifecycle observer as soon as it is constructed.
 */
package fr.torrolix.catp.ui.ticket

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v4.app.Fragment
import android.widget.FrameLayout

class TicketFragmentHelper(val fragment: Fragment) : LifecycleObserver {

    init {
        fragment.lifecycle.addObserver(this)
    }

    // On retire le layout_marginTop de la vue du fragment
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun removeMarginTop() {
        fragment.view?.run {
            // The cast fails unless the view's parent gives it FrameLayout parameters; assigning
            // layoutParams back makes the view lay out again.
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply { topMargin = 0 }
        }
    }

}

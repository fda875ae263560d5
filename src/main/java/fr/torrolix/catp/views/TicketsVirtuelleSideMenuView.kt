/*
 * Builds a navigation-drawer side menu: the attribute constructor inflates the menu layout into
 * this view, and onFinishInflate attaches click handlers to its rows. The main header expands or
 * collapses an account section and flips its arrow. Each of the four item rows maps its view id to
 * a NavDrawerItem, hands it to the listener set through setNavigationDrawerFragment, then calls
 * itemClickListener with the clicked view. A top profile button is shown only when profiling is
 * enabled.
 */
package fr.torrolix.catp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import fr.torrolix.catp.R
import fr.torrolix.catp.navigationdrawer.NavDrawerItem
import fr.torrolix.grandlac.callback.NavigationDrawerItemClickListener
import fr.torrolix.grandlac.helper.FeaturesHelper
import fr.torrolix.grandlac.views.expandableslayout.ExpandableRelativeLayout

import kotlinx.android.synthetic.main.view_navigation_drawer_content_side_menu.view.*

class TicketsVirtuelleSideMenuView : LinearLayout {

    // Receives the resolved NavDrawerItem for item-row clicks; while it is null, those clicks
    // reach only itemClickListener.
    internal var listener: NavigationDrawerItemClickListener? = null

    // Called with the clicked row after the listener, for the four item rows but not for the
    // expandable header.
    var itemClickListener: ((View)->Unit)? = null

    constructor(context: Context) : super(context, null)
    // Only this constructor inflates the menu layout into this view, and the row references used
    // in onFinishInflate depend on it.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_navigation_drawer_content_side_menu, this)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onFinishInflate() {
        super.onFinishInflate()

        // The section and the arrow toggle together so they stay in step; only the expandable
        // layout lookup is null-checked.
        navigation_drawer_tickets_main.setOnClickListener {
            val expandableRelativeLayout = findViewById<ExpandableRelativeLayout>(R.id.navigation_drawer_ticket_account_expandableLayout)
            if (expandableRelativeLayout != null) {
                expandableRelativeLayout.toggle()
            }
            im_arrow.toggle()
        }

        navigation_drawer_tickets_profil.setOnClickListener {
            onTicketItemClick(it)
            itemClickListener?.invoke(it)
        }

        navigation_drawer_tickets_settings.setOnClickListener {
            onTicketItemClick(it)
            itemClickListener?.invoke(it)
        }

        navigation_drawer_tickets_last_purchases.setOnClickListener {
            onTicketItemClick(it)
            itemClickListener?.invoke(it)
        }

        navigation_drawer_tickets_home.setOnClickListener {
            onTicketItemClick(it)
            itemClickListener?.invoke(it)
        }

        // The top profile button may be absent from the layout; when it is present, GONE hides it
        // and frees its space unless profiling is enabled.
        if (findViewById<LinearLayout>(R.id.navigation_drawer_tickets_profil_top) != null) {
            val topProfileButton = findViewById<LinearLayout>(R.id.navigation_drawer_tickets_profil_top)
            topProfileButton?.visibility = if (FeaturesHelper.isProfilingEnabled()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Notify the callback that a desired NavDrawerItem is clicked.
     *
     * @param view
     */
    private fun onTicketItemClick(view: View) {
        // A view id with no matching item gives null, so return leaves before the listener is
        // called, though the caller still calls itemClickListener.
        val item = NavDrawerItem.getNavigationDrawerItemByViewId(view.id)
        listener?.openSelectMenuItem(item ?: return)
    }

    /**
     * Set the callback for the NavDrawer, who will handle any action
     * when the items are clicked
     *
     * @param navigationDrawerFragment
     */
    fun setNavigationDrawerFragment(navigationDrawerFragment: NavigationDrawerItemClickListener) {
        this.listener = navigationDrawerFragment
    }
}

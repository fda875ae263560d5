/*
 * Lists the app's drawer entries, each with a numeric id, a view resource ID and a title resource,
 * exposed through NavigationDrawerItemInterface. The four ticket entries also carry a
 * NavigationDrawerItem counterpart, set through the secondary constructor. The companion finds
 * entries by view ID or by that counterpart.
 */
package fr.torrolix.catp.navigationdrawer

import fr.torrolix.grandlac.config.NavigationDrawerItem
import fr.torrolix.grandlac.config.NavigationDrawerItemInterface
import fr.torrolix.tarn.R

import java.io.Serializable

enum class NavDrawerItem(
        val id: Int,
        private val viewIdRes: Int?,
        private val titleRes: Int?) : NavigationDrawerItemInterface, Serializable {
    MENU_HOME(1, R.id.item_home, 0),
    MENU_SCHEDULE(2, R.id.item_schedule, 0),
    MENU_ITINERARY(3, R.id.item_itinerary, 0),
    MENU_VIRTUEL_TICKET_SCCOP_MENU(4, R.id.navigation_drawer_tickets_main, 0),
    MENU_ALERT(5, R.id.item_infostrafic, 0),
    MENU_PLAN( 6, R.id.item_plans, 0),
    MENU_PRICES(8, R.id.item_price, 0),
    MENU_VELO_LIBRE_SERVICE(9, R.id.item_self_service_yelo, 0),
    MENU_BOOKMARK(10, R.id.item_favorite, 0),
    MENU_CONTACT(11, R.id.item_contact, 0),
    MENU_TCM(12, R.id.item_trad, 0),
    MENU_YELLO_MOBILE(13, R.id.item_yelo_mobile, 0),

    MENU_VIRTUEL_TICKET_HOME(100, R.id.navigation_drawer_tickets_home, 0, NavigationDrawerItem.MENU_HOME),
    MENU_VIRTUEL_TICKET_SETTINGS(103, R.id.navigation_drawer_tickets_settings, 0, NavigationDrawerItem.MENU_ACCOUNT_SETTINGS),
    MENU_VIRTUEL_TICKET_PROFIL(102, R.id.navigation_drawer_tickets_profil, 0, NavigationDrawerItem.MENU_ACCOUNT_PROFIL),
    MENU_VIRTUEL_TICKET_LAST_PURCHASES(105, R.id.navigation_drawer_tickets_last_purchases, 0, NavigationDrawerItem.MENU_ACCOUNT_LAST_PURCHASES);

    /**
     * Stays null for entries built by the primary constructor; only the four ticket entries set
     * it.
     */
    var navigationDrawerItem : NavigationDrawerItem? = null

    override fun getViewId() = viewIdRes

    override fun getTitle() = titleRes

    /**
     * The delegation runs first, so the property's null initializer is applied before this body
     * assigns the counterpart.
     */
    private constructor(id: Int, viewId: Int?, title: Int?, navigationDrawerItem :NavigationDrawerItem?) :this(id,viewId,title){
        this.navigationDrawerItem = navigationDrawerItem
    }

    companion object {
        private const val serialVersionUID = 5168909135482176560L

        /**
         * Returns the first entry in declaration order whose view ID equals viewId, or null if
         * none matches.
         */
        fun getNavigationDrawerItemByViewId(viewId: Int): NavDrawerItem? {
            return values().firstOrNull { it.viewId != null && it.viewId == viewId }
        }

        /**
         * Both MENU_SHOP and MENU_HOME map to MENU_VIRTUEL_TICKET_HOME; a null item, an item with
         * no view ID, or any unlisted item gives null.
         */
        fun getNavigationDrawerItemFromTicketMenuItem(navigationDrawerItem: NavigationDrawerItem?) : NavDrawerItem? {
            if(navigationDrawerItem != null && navigationDrawerItem.viewId != null){
                return when(navigationDrawerItem){
                    NavigationDrawerItem.MENU_SHOP -> MENU_VIRTUEL_TICKET_HOME
                    NavigationDrawerItem.MENU_HOME -> MENU_VIRTUEL_TICKET_HOME
                    NavigationDrawerItem.MENU_ACCOUNT_SETTINGS -> MENU_VIRTUEL_TICKET_SETTINGS
                    NavigationDrawerItem.MENU_ACCOUNT_PROFIL -> MENU_VIRTUEL_TICKET_PROFIL
                    NavigationDrawerItem.MENU_ACCOUNT_LAST_PURCHASES -> MENU_VIRTUEL_TICKET_LAST_PURCHASES
                    else -> null
                }
            }
            return null
        }
    }
}

/*
 * Callback that passes the captured menu item's id to HomeActivity.onMenuItemSelected when
 * invoked.
 */
package fr.torrolix.catp.ui.home

import android.support.v7.view.menu.MenuItemImpl

internal class MenuItemSelectAction(private val item: MenuItemImpl, private val owner: HomeActivity) : () -> Unit {
    override fun invoke() {
        owner.onMenuItemSelected(item.itemId)
    }
}

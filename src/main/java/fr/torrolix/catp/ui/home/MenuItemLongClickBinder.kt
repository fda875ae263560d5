/*
 * Row binder that puts a long-click listener on each bound item view; the listener reaches the
 * activity through this binder.
 */
package fr.torrolix.catp.ui.home

internal class MenuItemLongClickBinder( val activity: HomeActivity) : (com.xwray.groupie.kotlinandroidextensions.ViewHolder, Int) -> Unit {
    override fun invoke(viewHolder: com.xwray.groupie.kotlinandroidextensions.ViewHolder, position: Int) {
        viewHolder.itemView.setOnLongClickListener(fr.torrolix.catp.ui.home.MenuItemLongClickListener(this))
    }
}

/*
 * Fills the tickets menu row with a fixed image in im and fixed text in label. It ignores the item
 * and position it is given, so every row bound with it looks the same.
 */
package fr.torrolix.catp.ui.home

import android.widget.ImageView
import android.widget.TextView
import fr.torrolix.catp.R

internal object TicketMenuBinder : (GenericExpandableItem, com.xwray.groupie.kotlinandroidextensions.ViewHolder, Int) -> Unit {
    override fun invoke(item: GenericExpandableItem, holder: com.xwray.groupie.kotlinandroidextensions.ViewHolder, position: Int) {
        // Views are found through containerView, so the row layout must contain both im and label.
        holder.containerView.findViewById<ImageView>(R.id.im).setImageResource(R.drawable.menu_tickets)
        holder.containerView.findViewById<TextView>(R.id.label).setText(R.string.menu_button_tickets)
    }
}

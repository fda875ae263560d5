/*
 * A groupie item that takes its layout from the constructor and leaves view filling to the binder
 * lambda, run with this item as receiver. Groupie passes in the ExpandableGroup through
 * setExpandableGroup. A click on the whole row then toggles that group and calls the optional
 * onToggleListener.
 */
package fr.torrolix.catp.ui.home

import android.support.annotation.LayoutRes
import android.view.View
import com.xwray.groupie.ExpandableGroup

class GenericExpandableItem(
          @LayoutRes val layoutId: Int,
        val onToggleListener: ((View) -> Unit)? = null,
        val binder: GenericExpandableItem.(com.xwray.groupie.kotlinandroidextensions.ViewHolder, Int) -> Unit
) : com.xwray.groupie.kotlinandroidextensions.Item(), com.xwray.groupie.ExpandableItem {

    /**
     * Only setExpandableGroup sets this, so a row clicked before the item joins an ExpandableGroup
     * throws UninitializedPropertyAccessException.
     */
    lateinit var expandable: ExpandableGroup

    override fun bind(viewHolder: com.xwray.groupie.kotlinandroidextensions.ViewHolder, position: Int) {
        binder.invoke(this@GenericExpandableItem, viewHolder, position)

        // Set after binder runs, so it replaces any click listener the binder put on itemView.
        viewHolder.itemView.setOnClickListener {
            expandable.onToggleExpanded()
            onToggleListener?.invoke(it)
        }
    }

    override fun getLayout(): Int = layoutId

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        this.expandable = onToggleListener
    }
}

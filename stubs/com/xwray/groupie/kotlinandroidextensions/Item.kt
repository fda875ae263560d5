/*
 * Stand-in for Groupie 2's kotlin-android-extensions module (com.xwray.groupie.kotlinandroidextensions, not served by
 * any registry): an item whose holder is this module's ViewHolder.
 */
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

abstract class Item : com.xwray.groupie.Item<ViewHolder>() {
    override fun createViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)
}

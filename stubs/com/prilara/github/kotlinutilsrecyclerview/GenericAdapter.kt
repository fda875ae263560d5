/*
 * Stand-in for com.prilara.github.kotlinutilsrecyclerview (the app maker's utilities, not served by any registry): a
 * RecyclerView adapter showing a list in one layout, each row bound by the given receiver function.
 */
package com.prilara.github.kotlinutilsrecyclerview

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

class GenericAdapter<T>(
    @LayoutRes private val layoutId: Int,
    private val list: List<T>,
    private val bind: InnerHolder.(T, Int) -> Unit
) : RecyclerView.Adapter<InnerHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        InnerHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: InnerHolder, position: Int) = holder.bind(list[position], position)
}

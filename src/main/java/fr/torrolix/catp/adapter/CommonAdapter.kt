/*
 * Base adapter in which subclasses supply only getLayout; onCreateViewHolder passes the parent and
 * the resource id chosen for each view type to toCommonHolder.
 */
package fr.torrolix.catp.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import fr.torrolix.catp.utils.toCommonHolder
import fr.torrolix.catp.views.CommonHolder

abstract class CommonAdapter :  RecyclerView.Adapter<CommonHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return toCommonHolder(parent, getLayout(viewType))
    }

    abstract fun getLayout(viewType: Int) : Int
}

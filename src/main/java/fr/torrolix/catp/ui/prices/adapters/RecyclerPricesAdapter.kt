/*
 * Shows each Price as a row whose text view holds the price name, and passes the tapped Price to
 * an optional callback; rows are counted and read straight from the given list.
 */
package fr.torrolix.catp.ui.prices.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.Price
import fr.torrolix.catp.views.CommonHolder

class RecyclerPricesAdapter(
    private val context: Context,
    val prices: List<Price>,
    private val onItemClick: ((Price) -> Unit)? = null
) : RecyclerView.Adapter<CommonHolder>() {


    /**
     * The row is inflated with attachToRoot false because the RecyclerView adds the view to its
     * parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(context).inflate(R.layout.view_recycler_price_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return prices.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val price = prices[position]
        holder.itemView.findViewById<TextView>(R.id.text_view_price_name).also {
            it.text = price.name
        }
        // The listener is set again on every bind because holders are recycled, so it must capture
        // the price of the current position; without a callback a tap does nothing.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(price)
        }
    }
}

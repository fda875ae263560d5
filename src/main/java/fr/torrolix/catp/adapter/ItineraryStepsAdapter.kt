/*
 * Renders the steps of one itinerary as small cells, each either a walking icon for a step with no
 * line or a bus badge with that line's name and colours. A connector view follows every cell
 * except the last. The step list is fixed when the adapter is built, so a new list means a new
 * adapter.
 */
package fr.torrolix.catp.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.Itinerary
import fr.torrolix.catp.utils.inflateView
import fr.torrolix.catp.utils.invisible
import fr.torrolix.catp.utils.setLineColors
import fr.torrolix.catp.utils.setNotBlankTextOrInvisible
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder
import kotlinx.android.synthetic.main.view_itineraries_steps.view.*

class ItineraryStepsAdapter(private val items: List<Itinerary> = emptyList()) :
    RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(parent.inflateView(R.layout.view_itineraries_steps))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val itinerary = items[position]

        // Each branch sets both views' visibility, because a recycled holder may still show the
        // other mode.
        itinerary.line.let {
            if (it == null) {
                holder.containerView.itinerary_step_bus.invisible()
                holder.containerView.itinerary_step_walking.visible()
            } else {
                holder.containerView.itinerary_step_bus.visible()
                holder.containerView.itinerary_step_walking.invisible()
                holder.containerView.itinerary_step_bus.setNotBlankTextOrInvisible(it.lineName)
                holder.containerView.itinerary_step_bus.setLineColors(it.lineBackground)
            }
        }

        // With 3 steps, positions 0 and 1 show the connector and position 2 hides it. GONE also
        // frees the connector's space.
        holder.containerView.itinerary_step_after.visibility = if (position < itemCount - 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}

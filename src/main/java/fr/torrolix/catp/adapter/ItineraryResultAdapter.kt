/*
 * Shows itinerary results as rows, each with departure and arrival times, total travel time, a
 * start label and a nested grid of steps. setItineraries replaces the whole list, sorted by
 * arrival time, and redraws it. Each bind fills the text fields through updateValues, gives the
 * row's RecyclerView a fresh ItineraryStepsAdapter in four columns, and wires a tap to pass that
 * row's itinerary to action.
 */
package fr.torrolix.catp.adapter

import android.support.v7.widget.GridLayoutManager

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.ItineraryResponse
import fr.torrolix.catp.utils.distanceFormatted
import fr.torrolix.catp.utils.formatDateTime
import fr.torrolix.catp.utils.greatCircleInMeters
import fr.torrolix.catp.views.CommonHolder
import kotlinx.android.synthetic.main.view_itineraries.view.*

class ItineraryResultAdapter(
    val action: (ItineraryResponse) -> Unit,
    private val items: MutableList<ItineraryResponse> = mutableListOf()
) : CommonAdapter() {

    var depart: GenericAddress? = null

    fun setItineraries(itineraries: List<ItineraryResponse>) {
        items.clear()
        // Sorts by the last step's endTime, and a row with no steps gives null. Kotlin's sortedBy
        // places null before any value, so those rows come first, and the stable sort keeps ties
        // in their given order.
        items.addAll(itineraries.sortedBy { it.itinerary.lastOrNull()?.endTime })
        notifyDataSetChanged()
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.view_itineraries
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val itinerary = items[position]
        updateValues(holder, itinerary)

        // Both the adapter and the layout manager are rebuilt on every bind, so a recycled row
        // never keeps the previous itinerary's steps.
        holder.containerView.rv_itinerary_item.adapter = ItineraryStepsAdapter(itinerary.itinerary)
        holder.containerView.rv_itinerary_item.layoutManager =
            GridLayoutManager(holder.containerView.rv_itinerary_item.context, 4)

        // The listener captures the itinerary of this bind, and binding the row again replaces it.
        holder.containerView.click_holder.setOnClickListener { action.invoke(itinerary) }

    }

    private fun updateValues(holder: CommonHolder, itinerary: ItineraryResponse) {

        // With no steps or no time, both labels are set to an empty string, so a recycled row
        // drops its old times.
        holder.containerView.tv_departure_time.text =
            itinerary.itinerary.firstOrNull()?.startTime?.formatDateTime() ?: ""
        holder.containerView.tv_arrival_time.text =
            itinerary.itinerary.lastOrNull()?.endTime?.formatDateTime() ?: ""
        holder.containerView.itinerary_line_time.text = itinerary.totalTravelTime.toHour()

        // Emptied first, so an itinerary with no start name shows none rather than a recycled one.
        holder.containerView.tv_station_name.text = ""
        itinerary.itinerary.firstOrNull()?.let {
            it.start?.let { start ->
                val polyline = itinerary.polylines.firstOrNull()
                // Distance mode needs a first step with no line and a polyline of at least two
                // entries. lineString is read as a flat list, with entries 0 and 1 as the first
                // point and the last two as the final point. Otherwise the first step's start name
                // is shown.
                if (itinerary.itinerary.first().line == null && polyline != null && polyline.lineString.size >= 2) {
                    // Straight-line distance between the first and last points of the walking polyline
                    val last = polyline.lineString.takeLast(2)
                    val distance = distanceFormatted(greatCircleInMeters(
                        polyline.lineString[0], polyline.lineString[1],
                        last[0], last[1]
                    ))
                    // The label pairs the walking distance with the first step's end name, not its
                    // start.
                    holder.containerView.tv_station_name.text = "$distance - ${it.end}"
                } else {
                    holder.containerView.tv_station_name.text = start
                }
            }
        }
    }

    private fun Int.toHour(): String {
        // Values below 60 print as-is, so 45 gives "45". Larger ones split by 60 with zero-padded
        // remainder: 135 gives "2h15" and 65 gives "1h05".
        return if (this >= 60) "${this.div(60)}h${(this % 60).toTwoDigits()}" else this.toString()
    }

    private fun Int.toTwoDigits(): String {
        return if (this < 10) "0$this" else this.toString()
    }
}

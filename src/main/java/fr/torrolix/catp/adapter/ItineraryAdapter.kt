/*
 * Renders an itinerary as a RecyclerView list in which each row is either a walking step or a bus
 * step, chosen by whether the step has a line. Every row inflates the same layout holding both
 * step_walking and step_bus, and each bind hides one section and shows the other. Walking rows
 * read their neighbours' stop names and the polyline at the same position in the response, so the
 * itinerary and polylines lists are read index by index. The response is only replaced as a whole,
 * through setItinerary.
 */
package fr.torrolix.catp.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.Itinerary
import fr.torrolix.catp.repo.model.ItineraryResponse
import fr.torrolix.catp.utils.contextApp
import fr.torrolix.catp.utils.formatTime
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.greatCircleInMeters
import fr.torrolix.catp.utils.invisible
import fr.torrolix.catp.utils.setLineColors
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder

class ItineraryAdapter(
        private var items: ItineraryResponse? = null
) : CommonAdapter() {

    /**
     * A full refresh is used because each row's labels and indicators depend on its neighbours, so
     * a new response can change every row.
     */
    fun setItinerary(itineraries: ItineraryResponse) {
        items = itineraries
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null response or a null itinerary list gives zero rows, so the RecyclerView does not
        // bind rows in that state.
        return items?.itinerary?.size ?: 0
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        items ?: return
        // The !! is needed because items is a mutable property and cannot be smart-cast after the
        // null check above.
        val currentItinerary = items!!.itinerary[position]

        // Get the previous and the next element
        val previousItinerary = if (position > 0) items!!.itinerary[position - 1] else null
        // With three steps, position 0 has no previous step and position 2 has no next step, so
        // both neighbours become null at the ends.
        val nextItinerary = if (position < itemCount - 1) items!!.itinerary[position + 1] else null

        val isFirstItem = position == 0
        val isLastItem = position == itemCount - 1

        //If line is null, then render as walking, otherwise, render as bus
        if (currentItinerary.line == null) {
            updateValuesWalking(holder, position, previousItinerary, nextItinerary, isFirstItem, isLastItem)

        } else {
            updateValuesBus(holder, currentItinerary, isFirstItem, isLastItem)
        }
    }

    override fun getLayout(viewType: Int) = R.layout.view_rv_itinerary

    /**
     * Each view in the bus section is set in both branches because holders are recycled. Otherwise
     * a row bound earlier as first or last would keep its flags and station text.
     */
    private fun updateValuesBus(holder: CommonHolder, item: Itinerary, isFirstItem: Boolean = false, isLastItem: Boolean = false) = with(holder) {

        // Gone walking layout & Set times & titles etc
        containerView.findViewById<View>(R.id.step_walking).gone()
        containerView.findViewById<TextView>(R.id.tv_bus_departure_time).text = formatTime(item.startTime)
        containerView.findViewById<TextView>(R.id.tv_bus_arrival_time).text = formatTime(item.endTime)
        // A null line shows an empty name and passes null to setLineColors.
        containerView.findViewById<TextView>(R.id.tv_bus_line).text = item.line?.lineName ?: ""
        containerView.findViewById<TextView>(R.id.tv_bus_line).setLineColors(item.line?.lineBackground)
        containerView.findViewById<TextView>(R.id.tv_bus_direction_name).text = item.line?.destination ?: ""

        // Visible buses layout
        containerView.findViewById<View>(R.id.step_bus).visible()

        if (isFirstItem) {
            containerView.findViewById<ImageView>(R.id.im_bus_indicator_first).visible()
            containerView.findViewById<TextView>(R.id.tv_bus_station_first).visible()
            containerView.findViewById<View>(R.id.v_bus_background_first).invisible()
            containerView.findViewById<ImageView>(R.id.im_bus_departure_flag).visible()

            containerView.findViewById<TextView>(R.id.tv_bus_station_first).text = item.start
        } else {
            containerView.findViewById<ImageView>(R.id.im_bus_indicator_first).invisible()
            containerView.findViewById<TextView>(R.id.tv_bus_station_first).invisible()
            containerView.findViewById<View>(R.id.v_bus_background_first).visible()
            containerView.findViewById<ImageView>(R.id.im_bus_departure_flag).gone()

            // Clearing the text keeps a start name from a recycled first row from appearing on a
            // later bus step.
            containerView.findViewById<TextView>(R.id.tv_bus_station_first).text = ""
        }
        containerView.findViewById<TextView>(R.id.im_bus_station_last).text = item.end


        if (isLastItem) {
            containerView.findViewById<ImageView>(R.id.im_bus_indicator_last).visible()
            containerView.findViewById<View>(R.id.v_bus_background_last).invisible()
            containerView.findViewById<ImageView>(R.id.im_bus_arrival_flag).visible()
        } else {
            containerView.findViewById<ImageView>(R.id.im_bus_indicator_last).invisible()
            containerView.findViewById<View>(R.id.v_bus_background_last).visible()
            containerView.findViewById<ImageView>(R.id.im_bus_arrival_flag).gone()
        }
    }

    /**
     * Stop names come from the neighbouring steps. Departure is the previous step's end and
     * arrival is the next step's start, and both are empty at the ends of the list.
     */
    private fun updateValuesWalking(holder: CommonHolder, position: Int, previousItinerary: Itinerary? = null, nextItinerary: Itinerary? = null, isFirstItem: Boolean = false, isLastItem: Boolean = false): Unit = with(holder) {
        items ?: return

        val currentItinerary = items!!.itinerary[position]

        // Gone bus layout & Change times & title etc
        containerView.findViewById<View>(R.id.step_bus).gone()
        containerView.findViewById<TextView>(R.id.tv_departure_time).text = formatTime(currentItinerary.startTime)
        containerView.findViewById<TextView>(R.id.tv_arrival_time).text = formatTime(currentItinerary.endTime)
        containerView.findViewById<TextView>(R.id.tv_depart_name).text = previousItinerary?.end ?: ""
        containerView.findViewById<TextView>(R.id.tv_arrival_name).text = nextItinerary?.start ?: ""
        containerView.findViewById<TextView>(R.id.tv_depart_type).text =
                contextApp.getString(if (isFirstItem) R.string.itineraires_3_label_myposition else R.string.itineraires_3_label_stop)
        containerView.findViewById<ImageView>(R.id.im_departure_flag).visibility = if (isFirstItem) View.VISIBLE else View.GONE
        containerView.findViewById<ImageView>(R.id.im_arrival_flag).visibility = if (isLastItem) View.VISIBLE else View.GONE
        // The bus indicator above a walking step is shown only when the previous step is a bus and
        // this is not the first row. The next indicator follows the same rule at the bottom.
        containerView.findViewById<View>(R.id.im_indicator_previous).visibility =
                if (previousItinerary?.line != null && !isFirstItem) View.VISIBLE else View.GONE
        containerView.findViewById<View>(R.id.im_indicator_next).visibility =
                if (nextItinerary?.line != null && !isLastItem) View.VISIBLE else View.GONE

        // Now visible the walking items layout
        containerView.findViewById<View>(R.id.step_walking).visible()

        // With fewer than two points no distance is computed: tv_step_distance is emptied and the
        // final tv_arrival_name is not written.
        if (items!!.polylines[position].lineString.size < 2) {
            containerView.findViewById<TextView>(R.id.tv_step_distance).text = ""
            return
        }

        // Get distance for the polyline
        val steps = items!!.polylines[position].lineString
        // The first two and the last two entries of the lineString are passed. With exactly two
        // entries, the same pair is passed twice. toInt truncates the result to whole meters.
        val distance = greatCircleInMeters(
                steps[0], steps[1], steps.takeLast(2)[0], steps.takeLast(2)[1]
        ).toInt()

        containerView.findViewById<TextView>(R.id.tv_step_distance).text = distance.toString()
        // This replaces the next step's start name, written above, with this step's own end.
        containerView.findViewById<TextView>(R.id.tv_arrival_name).text = currentItinerary.end
    }
}

/*
 * Shows a station's upcoming departures as one row per line, with a nested list of destinations
 * and schedules in each row. Rows come from the keys of realtimeData, and each row lists that
 * key's RealtimeData entries. When the map is empty, a single row shows the switcher's second
 * child instead. Every row shows the quoted station name and four buttons. Each button passes the
 * station to one of the nullable action callbacks.
 */
package fr.torrolix.catp.adapter

import android.support.v7.widget.LinearLayoutManager
import android.graphics.drawable.AnimationDrawable

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.setLineColors
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder
import kotlinx.android.synthetic.main.popup_station_details_panel.view.*
import kotlinx.android.synthetic.main.view_realtime_for_line.view.*

class RealTimeForStationAdapter(
        val station: Station,
        val realtimeData: Map<String, List<RealtimeData>>) : CommonAdapter() {

    // Each callback can be left null, and the matching button's click then does nothing; the
    // itinerary action gets the station wrapped in a GenericAddress.
    var actionProchainsPassages: ((station: Station) -> Unit)? = null
    var actionItineraire: ((genericAddress: GenericAddress) -> Unit)? = null
    var actionFavoris: ((station: Station) -> Unit)? = null
    var actionInfoTraffic: ((station: Station) -> Unit)? = null

    // An empty map still yields one row, so the station name and buttons stay visible: 3 line keys
    // give 3 rows, 0 keys give 1.
    override fun getItemCount(): Int {
        return if (realtimeData.isEmpty()){
            1
        } else realtimeData.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        if (realtimeData.isNotEmpty()) {
            val keySet = realtimeData.keys
            // Positions follow the map's key iteration order: with keys [A, B], position 1 binds
            // B.
            val lineId = keySet.toList()[position]
            val lines = realtimeData[lineId]
            // The line of the first entry is used for the whole group
            val line = lines?.getOrNull(0)?.line

            holder.containerView.line_name.text = line?.lineId
            holder.containerView.line_name.setLineColors(line?.color)

            // Line is null when the list is empty (getOrNull) or its first entry has no line, and
            // the nested list is then hidden.
            if (line != null && lines != null) {
                holder.containerView.realtime_data.visible()
                // A fresh layout manager and adapter are set on every bind, so a recycled row
                // never shows another line's entries.
                holder.containerView.realtime_data.layoutManager = LinearLayoutManager(holder.itemView.context)
                holder.containerView.realtime_data.adapter = GenericAdapter(R.layout.view_realtime_for_line, lines) { realtimeDataItem: RealtimeData, index ->
                    val holder = this
                    holder.containerView.line_destination.text = realtimeDataItem.destinationName
                    // Only the last entry hides its bottom separator: with 3 entries, index 2 ≥ 2
                    // hides it.
                    if (index>= lines.size - 1 ){
                        holder.containerView.seperator_bottom.gone()
                    }else {
                        holder.containerView.seperator_bottom.visible()
                    }
                    if (realtimeDataItem.realtime) {
                        holder.containerView.im_tr.visible()
                        val frameAnimation = holder.containerView.im_tr.drawable
                        // The animation is started only when the drawable is an AnimationDrawable
                        // that is not already running, so rebinding does not restart it.
                        if (frameAnimation is AnimationDrawable) {
                            if (!frameAnimation.isRunning) {
                                frameAnimation.start()
                            }
                        }
                    } else {
                        holder.containerView.im_tr.gone()
                    }
                    holder.containerView.line_schedule.text = realtimeDataItem.getRealTimeLabel()
                }
            } else {
                holder.containerView.realtime_data.gone()
            }
        } else {
            // The empty case shows the switcher's child at index 1 and hides the line name.
            holder.containerView.switcher.displayedChild = 1
            holder.containerView.line_name.gone()
        }

        val details = "\" ${station.name} \""
        holder.containerView.line_stop.text = details

        holder.containerView.im_next_passage.setOnClickListener {
            actionProchainsPassages?.invoke(station)
        }

        holder.containerView.im_itinerary.setOnClickListener {
            actionItineraire?.invoke(GenericAddress(station))
        }

        holder.containerView.im_favorites.setOnClickListener {
            actionFavoris?.invoke(station)
        }

        holder.containerView.im_info_trafic.setOnClickListener {
            actionInfoTraffic?.invoke(station)
        }
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.popup_station_details_panel
    }

}

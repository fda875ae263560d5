/*
 * Shows upcoming passages, flagging each one whose line id matches an entry in the given traffic
 * infos. setData must run before binding: it rebuilds the row list and a parallel list of per-row
 * expanded flags, all reset to false. On rows with traffic info, tapping the row sets that row's
 * flag and the close button clears it. Either tap rebinds only that row, which then shows or hides
 * the traffic group from the flag. The "see info" label hands the row's line id to the optional
 * callback.
 */
package fr.torrolix.catp.ui.schedules

import android.graphics.drawable.AnimationDrawable
import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.CommonAdapter
import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.model.TrafficInfo
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.invisible
import fr.torrolix.catp.utils.setLineColors
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder
import kotlinx.android.synthetic.main.item_next_passage.view.*

class NextPassagesAdapter(val showTraffic: ((String) -> Unit)? = null) : CommonAdapter() {

    // Rows to display: the incoming items, with hasTrafficInfo set on those matched to a traffic
    // entry.
    private var realtimeDatas: List<RealtimeData> = emptyList()

    // Same length and order as realtimeDatas, so a row position indexes both lists.
    private var realtimeSelected: MutableList<Boolean> = mutableListOf()

    fun setData(realtimeDatas: List<RealtimeData>, trafficInfos: List<TrafficInfo>) {

        val trafficMutable = trafficInfos.toMutableList()

        val newData = mutableListOf<RealtimeData>()

        realtimeDatas.forEach {

            // Only whether a match exists matters; e.g. traffic for lines A and B marks every row
            // of line A or B.
            val index = trafficMutable.indexOfFirst { traffic -> it.line.lineId == traffic.line?.lineId }

            val hasTrafficInfo = index != -1

            // Unmatched rows keep whatever hasTrafficInfo they arrived with rather than being
            // forced to false.
            newData.add(if (hasTrafficInfo) it.copy(hasTrafficInfo = true) else it)
        }

        this.realtimeDatas = newData

        val selected = mutableListOf<Boolean>()
        // One false per row, so every row starts collapsed after each setData.
        this.realtimeDatas.map { selected.add(false) }

        realtimeSelected = selected

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = realtimeDatas.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {

        realtimeDatas[position].run {

            holder.containerView.rv_circle_view.setLineColors(line.color)
            holder.containerView.rv_circle_view.text = line.lineId
            holder.containerView.tv_station_name.text = destinationName
            holder.containerView.tv_time.text = getRealTimeLabel()

            if (realtime) {

                holder.containerView.im_tr.visible()

                // Checking isRunning keeps a rebind from restarting an animation already playing.
                val drawable = holder.containerView.im_tr.drawable

                if (drawable is AnimationDrawable && !drawable.isRunning) {
                    drawable.start()
                }

            } else {

                // Invisible rather than gone, so the indicator still takes up its space in the
                // row.
                holder.containerView.im_tr.invisible()
            }

            if (hasTrafficInfo) {

                holder.containerView.iv_infos_traffic.visible()

                if (realtimeSelected[holder.adapterPosition]) {

                    holder.containerView.gr_traffic_info.visible()

                } else {

                    holder.containerView.gr_traffic_info.gone()
                }


                // notifyItemChanged rebinds this row, and the rebind reads the updated flag to
                // show the traffic group.
                holder.containerView.root.setOnClickListener {

                    realtimeSelected[holder.adapterPosition] = true
                    notifyItemChanged(holder.adapterPosition)
                }

                holder.containerView.im_close.setOnClickListener {

                    realtimeSelected[holder.adapterPosition] = false
                    notifyItemChanged(holder.adapterPosition)
                }

                holder.containerView.label_see_info.setOnClickListener {

                    showTraffic?.invoke(line.lineId)
                }


            } else {

                holder.containerView.iv_infos_traffic.invisible()

                // Holders are recycled, so handlers left from an earlier traffic row are cleared
                // here.
                holder.containerView.root.setOnClickListener(null)
                holder.containerView.im_close.setOnClickListener(null)
                holder.containerView.label_see_info.setOnClickListener(null)

                holder.containerView.gr_traffic_info.gone()
            }
        }
    }

    override fun getLayout(viewType: Int): Int = R.layout.item_next_passage
}

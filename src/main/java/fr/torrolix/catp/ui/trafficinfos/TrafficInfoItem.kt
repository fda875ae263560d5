/*
 * Draws the collapsible header of a traffic info row: the line badge, the info type, and a divider
 * shown only while collapsed. The all-lines marker gets no badge. Taps call toggle, which flips
 * the owning ExpandableGroup and updates the divider on the holder kept in localHolder between
 * bind and unbind.
 */
package fr.torrolix.catp.ui.trafficinfos

import android.view.View
import android.widget.TextView

import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.TrafficInfo
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.setLineColors
import fr.torrolix.catp.utils.visible

class TrafficInfoItem(val trafficInfo: TrafficInfo) : Item(), ExpandableItem {
  companion object {
    private const val LINE_ID_ALL = "__ALL__"
  }
  /**
   * Set through setExpandableGroup; reading it before then throws.
   */
  lateinit var expandable: ExpandableGroup

  private var localHolder: ViewHolder? = null
  override fun bind(holder: ViewHolder, position: Int) {
    // A null line or lineId is not the marker, so the badge still shows, with null text and color.
    if (trafficInfo.line?.lineId == LINE_ID_ALL) {
      holder.containerView.findViewById<TextView>(R.id.tv_line_number).gone()
    } else {

      holder.containerView.findViewById<TextView>(R.id.tv_line_number).apply {
        visible()
        text = trafficInfo.line?.lineId
        setLineColors(trafficInfo.line?.color)
      }
    }

    holder.containerView.findViewById<TextView>(R.id.tv_station_name).text = trafficInfo.type
    if (expandable.isExpanded()) {
      holder.containerView.findViewById<View>(R.id.divider).gone()
    } else {
      holder.containerView.findViewById<View>(R.id.divider).visible()
    }
    holder.itemView.setOnClickListener {
      toggle()
    }
    localHolder = holder
  }

  override fun unbind(holder: ViewHolder) {
    super.unbind(holder)
    this.localHolder = null
  }

  fun toggle() {
    expandable.onToggleExpanded()
    // Reads the state after flipping it, so a collapsed row becomes expanded and hides its
    // divider. When the item is unbound, localHolder is null and only the group state changes.
    if (expandable.isExpanded()) {
      localHolder?.containerView?.findViewById<View>(R.id.divider)?.gone()
    } else {
      localHolder?.containerView?.findViewById<View>(R.id.divider)?.visible()
    }
  }

  override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
    expandable = onToggleListener
  }

  override fun getLayout(): Int = R.layout.view_trafficinfos_item

}

/*
 * Renders the expanded body of one traffic info row: the description HTML in a WebView and a close
 * icon that collapses the row.
 */
package fr.torrolix.catp.ui.trafficinfos

import android.webkit.WebView
import android.widget.ImageView

import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.TrafficInfo
import fr.torrolix.catp.utils.loadUtf8Html

class TrafficInfoDescriptionItem internal constructor(private val info: TrafficInfo,
    private val trafficInfoItem: TrafficInfoItem) : Item() {


  override fun bind(viewHolder: ViewHolder, position: Int) {
    viewHolder.containerView.findViewById<WebView>(R.id.tv_traffic)
        .loadUtf8Html(info.description ?: "")
    viewHolder.containerView.findViewById<ImageView>(R.id.im_close).setOnClickListener {
      // Toggling through the paired header item keeps that header's divider in sync with the
      // group's expanded state.
      trafficInfoItem.toggle()
    }
  }

  override fun getLayout(): Int = R.layout.webview_trafficinfo


}

/*
 * Feeds a RecyclerView from one flat list built out of two sections: suggested stations first,
 * then suggested addresses. Each section gets a header entry only when it is non-empty. The
 * setters replace a section, rebuild the flat list and notify the view, and binding reads that
 * list by position. Header rows are found by their stopId, get their own view type and layout, and
 * show only a name. Tapping any other row passes its address to the action callback.
 */
package fr.torrolix.catp.adapter

import android.location.Location
import android.widget.ImageView
import android.widget.TextView

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.setAddressDistanceToPosition
import fr.torrolix.catp.utils.setAddressIcon
import fr.torrolix.catp.utils.setAddressType
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder

/**
 * The init block copies the elements of the constructor lists into the properties of the same
 * names; the caller's list objects are not stored.
 */
class AddressAdapter(
    stations: MutableList<Station> = arrayListOf(),
    hereAddresses: MutableList<GenericAddress> = arrayListOf(),
    val action: (GenericAddress) -> Unit
) : CommonAdapter() {
    companion object {
        const val TAG = "AddressAdapter"

        const val HEADER_TYPE = 1
        const val HERE_ADDRESS_TYPE = 2
        const val STATION_ADDRESS_TYPE = 3
        const val ID_HEADER = "header"
    }

    val stations = mutableListOf<Station>()
    val hereAddresses = mutableListOf<GenericAddress>()

    /**
     * Read only while binding. Assigning it does not refresh rows already on screen, so distances
     * appear only once rows are rebound.
     */
    var currentLocation: Location? = null

    /**
     * Backs every position. With 2 stations and 3 addresses it holds the station header, 2
     * stations, the address header and 3 addresses, 7 entries in all; with no stations it holds 4.
     */
    private val items = mutableListOf<GenericAddress>()

    init {
        importStations(stations)
        importAddresses(hereAddresses)
        updateItems()
    }

    /**
     * Clears first, so each call replaces the section rather than appending to it; an empty input
     * leaves the section with no header.
     */
    private fun importStations(stations: List<Station>) {
        this.stations.clear()
        if (stations.isNotEmpty()) {
            this.stations.add(
                Station(
                    ID_HEADER,
                    "Suggestion de stations",
                    0.0,
                    0.0
                )
            )
            this.stations.addAll(stations)
        }
    }

    /**
     * Follows the same replace rule as importStations; here the header is built directly as a
     * GenericAddress.
     */
    private fun importAddresses(hereAddresses: List<GenericAddress>) {
        this.hereAddresses.clear()
        if (hereAddresses.isNotEmpty()) {
            this.hereAddresses.add(
                GenericAddress(
                    ID_HEADER,
                    "Suggestion d'adresses",
                    0.0, 0.0, "here_address"
                )
            )
            this.hereAddresses.addAll(hereAddresses)
        }
    }

    fun setAddresses(list: List<GenericAddress>) {
        importAddresses(list)
        updateItems()
    }

    fun setStations(stations: List<Station>) {
        importStations(stations)
        updateItems()
    }

    /**
     * Replaces both sections with a single rebuild and notify instead of two.
     */
    fun setData(list: List<GenericAddress>, stations: List<Station>) {
        importAddresses(list)
        importStations(stations)
        updateItems()
    }

    private fun updateItems() {
        items.clear()
        // The station header keeps its ID_HEADER stopId through this conversion, so isHeader still
        // detects it as a GenericAddress.
        items.addAll(this.stations.map { station ->
            GenericAddress(
                station.stopId,
                station.name,
                station.latitude,
                station.longitude,
                "around_label_stop"
            )
        })
        items.addAll(this.hereAddresses)
        notifyDataSetChanged()
    }

    /**
     * The header check comes first, so the address section's header gets HEADER_TYPE rather than
     * HERE_ADDRESS_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isHeader()) {
            HEADER_TYPE
        } else if (items[position].isHereAddress) {
            HERE_ADDRESS_TYPE
        } else {
            STATION_ADDRESS_TYPE
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val address = items[position]

        holder.containerView.findViewById<TextView>(R.id.address_name).text = address.name
        if (address.isHeader()) return // we quit because nothing to do after that

        if (!address.isHereAddress) {
            holder.containerView.findViewById<ImageView>(R.id.address_icon).setAddressIcon(address)
            holder.containerView.findViewById<TextView>(R.id.address_type).setAddressType(address)
        }

        // Hidden first because holders are recycled: otherwise a row bound earlier with a location
        // would keep showing a stale distance.
        holder.containerView.findViewById<TextView>(R.id.address_distance).apply {
            gone()
        }
        holder.itemView.setOnClickListener {
            action(address)
        }

        currentLocation?.also { location ->
            holder.containerView
                .findViewById<TextView>(R.id.address_distance)
                .apply {
                    setAddressDistanceToPosition(
                        address,
                        location.latitude,
                        location.longitude
                    )
                    visible()
                }
        }
    }

    /**
     * STATION_ADDRESS_TYPE, and any unknown type, falls through to the station layout.
     */
    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            HEADER_TYPE -> {
                R.layout.view_suggestion_header
            }
            HERE_ADDRESS_TYPE -> {
                R.layout.item_suggestion_address
            }
            else -> R.layout.item_suggestion_station
        }
    }

}

/**
 * Any entry whose stopId equals ID_HEADER counts as a header, whatever its other fields are.
 */
fun GenericAddress.isHeader(): Boolean {
    return stopId == AddressAdapter.ID_HEADER
}

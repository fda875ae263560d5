/*
 * Shows a flat list of addresses in one layout, with no headers and a single view type. Behaviour
 * is wired through optional callbacks assigned after construction: a row tap goes to
 * onItemSelected, and each row's menu button opens a popup whose entries go to onDeleteItem or
 * onSaveItem. When location is set, each bound row also shows its distance from that position.
 */
package fr.torrolix.catp.adapter

import android.location.Location
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.utils.setAddressDistanceToPosition
import fr.torrolix.catp.utils.setAddressIcon
import fr.torrolix.catp.utils.setAddressType
import fr.torrolix.catp.utils.visible
import fr.torrolix.catp.views.CommonHolder

class AddressSearchAdapter(
    val editMode: Boolean = false,
    addresses: List<GenericAddress> = emptyList()
) : CommonAdapter() {

    companion object {
        const val TAG = "AddressSAdapter"
    }

    /**
     * Each callback is nullable; when one is unset, its action does nothing.
     */
    var onItemSelected: ((GenericAddress) -> Unit)? = null
    var onDeleteItem: ((GenericAddress) -> Unit)? = null
    var onSaveItem: ((GenericAddress) -> Unit)? = null
    /**
     * Read only at bind time; changing it does not redraw rows until they are rebound.
     */
    var location: Location? = null

    private val items = mutableListOf<GenericAddress>()

    /**
     * Fills items without notifying; later changes go through setAddresses, which does notify.
     */
    init {
        updateAddressesList(addresses)
    }

    fun setAddresses(addresses: List<GenericAddress>) {
        updateAddressesList(addresses)
        notifyDataSetChanged()
    }

    fun clear() {
        this.items.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list, and an empty input leaves it empty. The caller decides whether to
     * notify.
     */
    private fun updateAddressesList(addresses: List<GenericAddress>) {
        items.clear()

        if (addresses.isNotEmpty()) {
            items.addAll(addresses)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val address = items[position]
        holder.containerView.findViewById<TextView>(R.id.address_name).text = address.name
        holder.containerView.findViewById<TextView>(R.id.address_type).setAddressType(address)
        holder.containerView.findViewById<ImageView>(R.id.address_icon).setAddressIcon(address)

        holder.itemView.setOnClickListener {
            this.onItemSelected
                ?.invoke(address)
        }

        // The distance is filled in and made visible only when a location exists.
        location?.also { location ->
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

        // A new popup is built on every tap; saveItem shows only where onSaveItem is set, and
        // returning true marks every menu click as consumed.
        holder.containerView.findViewById<ImageView>(R.id.address_menu).apply {
            setOnClickListener {
                val popup = PopupMenu(context, it)
                popup.menuInflater.inflate(R.menu.address_item, popup.menu)
                popup.menu.findItem(R.id.saveItem).isVisible = onSaveItem != null
                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.removeItem -> onDeleteItem?.invoke(address)
                        R.id.saveItem -> onSaveItem?.invoke(address)
                    }

                    true
                }

                popup.show()
            }
        }
    }

    /**
     * Every view type maps to this single layout.
     */
    override fun getLayout(viewType: Int): Int = R.layout.view_rv_address_search_item
}

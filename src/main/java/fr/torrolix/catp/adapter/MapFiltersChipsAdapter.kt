/*
 * Holds the filter chips shown on the map. Each chip has text looked up by its filter_text key and
 * an optional icon from icons_filter under that same key. setPoiFilters replaces the whole list,
 * while addChipData and removePoiCategories change one chip and notify only its position. Chips
 * are matched by ChipsData equality.
 */
package fr.torrolix.catp.adapter

import android.content.Context
import android.view.View

import fr.torrolix.catp.R
import fr.torrolix.catp.utils.icons_filter
import fr.torrolix.catp.utils.getStringByKey
import fr.torrolix.catp.views.CommonHolder
import kotlinx.android.synthetic.main.view_filter_item.view.*

class MapFiltersChipsAdapter(val context: Context) : CommonAdapter() {

    private val _poiFilters: MutableList<ChipsData> = mutableListOf()

    fun setPoiFilters(list: List<ChipsData>) {
        _poiFilters.clear()
        _poiFilters.addAll(list)
        notifyDataSetChanged()
    }

    // A false selected adds the chip and a true one removes it.
    fun updateCategory(poi: ChipsData, selected: Boolean) {
        if (!selected) {
            addChipData(poi)
        } else {
            removePoiCategories(poi)
        }
    }

    fun addChipData(poi: ChipsData) {
        // An equal chip already present is ignored, so there are no duplicates. Otherwise the new
        // chip goes to the end, and with 3 chips after adding the insert is reported at index 2.
        if (_poiFilters.contains(poi)) return
        _poiFilters.add(poi)
        notifyItemInserted(_poiFilters.size - 1)
    }

    fun removePoiCategories(poi: ChipsData) {
        if (!_poiFilters.contains(poi)) return
        // The index is read before removal, since the chip has no position afterwards. indexOf and
        // remove both act on the first equal chip.
        val index = _poiFilters.indexOf(poi)
        _poiFilters.remove(poi)
        notifyItemRemoved(index)
    }


    override fun getItemCount(): Int = _poiFilters.size

    override fun getLayout(viewType: Int) = R.layout.view_filter_item

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        _poiFilters[position].let {
            holder.containerView.filter_text.text = context.getStringByKey(it.filter_text)
            // Icons are looked up by the same key as the label text. When there is no icon for the
            // key, the icon view is hidden; a recycled holder shows its icon view again.
            icons_filter[it.filter_text]?.let { id ->
                holder.containerView.filter_icon.setImageResource(id)
                holder.containerView.filter_icon.visibility = View.VISIBLE
            } ?: kotlin.run {
                holder.containerView.filter_icon.visibility = View.GONE
            }
        }
    }
}

/*
 * Shows map point-of-interest categories as a checklist. Each row has a text and an icon both
 * looked up from the category label, plus a check image for its FilterState. Selection is not
 * stored here; rows change only when setPoiCategories supplies a new list. Taps send the category
 * label to itemClickListener unless that category is LOADING.
 */
package fr.torrolix.catp.adapter

import android.content.Context
import android.view.View

import fr.torrolix.catp.R
import fr.torrolix.catp.ui.map.FilterState
import fr.torrolix.catp.ui.map.PoiCategoriesWithSelection
import fr.torrolix.catp.utils.getDrawableIcon
import fr.torrolix.catp.utils.getStringByKey
import fr.torrolix.catp.views.CommonHolder
import kotlinx.android.synthetic.main.map_filters_checklist_item.view.*

class MapFiltersAdapter(val context: Context, val itemClickListener: (String) -> Unit): CommonAdapter() {

    private val _poiCategories: MutableList<PoiCategoriesWithSelection> = mutableListOf()

    fun setPoiCategories(pois: List<PoiCategoriesWithSelection>) {
        _poiCategories.clear()
        _poiCategories.addAll(pois)
        notifyDataSetChanged()
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.map_filters_checklist_item
    }

    override fun getItemCount(): Int = _poiCategories.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {

        val poiCategoryWithSelection: PoiCategoriesWithSelection = _poiCategories[position].also {
            holder.containerView.filerName.text = context.getStringByKey(it.poiCategory.label)
            holder.containerView.filerDrawable.setImageDrawable(
                context.getDrawableIcon(
                    it.poiCategory.label
                )
            )
            // In LOADING, and in any state other than SELECTED or UNSELECTED, chkIos keeps
            // whatever image and visibility it had before, including from a recycled row.
            if (it.selected != FilterState.LOADING) {
                when {
                    it.selected == FilterState.SELECTED ->  R.drawable.checkbox_1_selected
                    it.selected == FilterState.UNSELECTED ->  R.drawable.checkbox_1_unselected
                    else -> null
                }?.let { idfilterState ->
                    holder.containerView.chkIos.setImageResource(idfilterState)
                    holder.containerView.chkIos.visibility = View.VISIBLE
                }
            }
        }

        // The LOADING check uses the state captured at this bind, so a tap is judged by what the
        // row currently displays.
        holder.itemView.setOnClickListener {
            if (poiCategoryWithSelection.selected != FilterState.LOADING) {
                itemClickListener.invoke(poiCategoryWithSelection.poiCategory.label)
            }
        }
    }
}

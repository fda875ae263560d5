/*
 * Shows the history tab of the search screen, on the same pattern as the favorites tab. After its
 * view is created it sends InitHistoryTab. An edit-mode state rebuilds the adapter and requests
 * history, and a History state fills the list or shows the empty panel. Rows here can be deleted
 * from history or saved as favorites.
 */
package fr.torrolix.catp.ui.search

import android.os.Bundle
import android.view.View

import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.AddressSearchAdapter
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.utils.isDisplay

class HistoryTabFragment : SearchTabFragment() {

    companion object {
        const val TAG = "HistoryTF"
    }

    override fun render(ui: SearchUiModel) {
        super.render(ui)
        when (ui) {
            is SearchUiModel.HistoryEditMode -> {
                initRecyclerView(ui.editing)
            }
            is SearchUiModel.History -> updateAddresses(ui.addresses)
            is SearchUiModel.DeleteAllModel -> if (isDisplay()) {
                addAction(SearchAction.DeleteAllHistorics())
            }
            is SearchUiModel.DeleteAllHistoricsModel -> adapter?.clear()
            else -> {}
        }

    }

    override fun getNoDataText(): String {

        return requireContext().resources.getString(R.string.common_label_history_empty)
    }

    override fun initRecyclerView(editMode: Boolean): AddressSearchAdapter? {
        return super.initRecyclerView(editMode)?.apply {
            onDeleteItem = { address: GenericAddress -> addAction(SearchAction.DeleteHistory(address)) }
            // Only this tab sets onSaveItem, so only history rows can be promoted to favorites.
            onSaveItem = { address: GenericAddress -> addAction(SearchAction.SaveFavorite(address)) }
            // The history is requested again on every rebuild, because the new adapter is created
            // empty.
            addAction(SearchAction.InitHistory())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addAction(SearchAction.InitHistoryTab())
    }

    override fun getEmptyImage(): Int? = R.drawable.icon_histo_empty

}

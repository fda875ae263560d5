/*
 * Shows the favorites tab of the search screen. It relies on the base class for layout, the shared
 * translator and the list, and only maps favorites states to list updates and favorites requests.
 * Once its view exists it sends InitFavoritesTab. An edit-mode state rebuilds the adapter, which
 * then asks for favorites, and a Favorites state fills the list.
 */
package fr.torrolix.catp.ui.search

import android.os.Bundle
import android.view.View

import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.AddressSearchAdapter
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.utils.isDisplay

class FavoritesTabFragment : SearchTabFragment() {

    companion object {
        const val TAG = "FavoritesTF"
    }

    override fun render(ui: SearchUiModel) {
        super.render(ui)
        when (ui) {
            is SearchUiModel.FavoritesEditMode -> initRecyclerView(ui.editing)
            is SearchUiModel.Favorites -> updateAddresses(ui.addresses)
            is SearchUiModel.DeleteAllModel -> if (isDisplay()) {
                addAction(SearchAction.DeleteAllFavorites())
            }
            is SearchUiModel.DeleteAllFavoritesModel -> adapter?.clear()
            else -> {}
        }

    }

    override fun getNoDataText(): String {
        return requireContext().resources.getString(R.string.common_label_favorite_empty)
    }

    override fun initRecyclerView(editMode: Boolean): AddressSearchAdapter? {
        return super.initRecyclerView(editMode)?.apply {
            onDeleteItem = { address: GenericAddress -> addAction(SearchAction.DeleteFavorite(address)) }
            // The new adapter starts with an empty list, so favorites are requested again after
            // every rebuild.
            addAction(SearchAction.InitFavorites())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addAction(SearchAction.InitFavoritesTab())
    }

    override fun getEmptyImage(): Int? = R.drawable.icon_favoris_empty

}

/*
 * Lists, as a sealed hierarchy, the requests the search fragments pass to addAction. A `when` over
 * SearchAction can therefore be exhaustive without an else branch.
 */
package fr.torrolix.catp.ui.search

import android.app.Activity

import fr.torrolix.catp.repo.model.GenericAddress

sealed class SearchAction {
    /**
     * All three flags default to false, so a bare Init() means every flag is off.
     */
    class Init(val stationsOnly: Boolean = false, val editMode: Boolean = false, val favoriteMode: Boolean = false) : SearchAction()
    class InitHistory() : SearchAction()
    class InitFavorites() : SearchAction()
    class InitHistoryTab() : SearchAction()
    class InitFavoritesTab() : SearchAction()
    class Suggestion(val query: String) : SearchAction()
    /**
     * This action, GetLocation and GetNearby hold an Activity reference for as long as the action
     * object lives.
     */
    class ItineraryNearest(val activity: Activity) : SearchAction()
    class SaveSelectedAddress(val address: GenericAddress) : SearchAction()
    /**
     * query is optional and defaults to null, as in DeleteFavorite.
     */
    class DeleteHistory(val address: GenericAddress,val query: String? = null) : SearchAction()
    class DeleteFavorite(val address: GenericAddress,val query: String? = null) : SearchAction()
    class DeleteAll() : SearchAction()
    class DeleteAllFavorites() : SearchAction()
    class DeleteAllHistorics() : SearchAction()
    class SaveFavorite(val address: GenericAddress) : SearchAction()
    class GetLocation(val activity: Activity) : SearchAction()
    class GetNearby(val activity: Activity, val stationRequired: Boolean) : SearchAction()
}

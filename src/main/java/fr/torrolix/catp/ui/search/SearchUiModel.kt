/*
 * Defines the closed set of states and events a search screen can render: error kinds, favourite
 * and history lists, station and address suggestions, location results and delete confirmations.
 * Because the class is sealed, a when over it with no else branch must list every subclass, so
 * adding one breaks such whens at compile time.
 */
package fr.torrolix.catp.ui.search

import android.location.Location

import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.Station

sealed class SearchUiModel {

    class Error(val message: String?) : SearchUiModel()

    class ConnectivityError : SearchUiModel()

    class UnRecognizableResponse : SearchUiModel()

    class ConnectivityTimeout : SearchUiModel()

    /**
     * editMode defaults to false, so lists built without the flag render outside edit mode.
     */
    class Favorites(val addresses: List<GenericAddress>, val editMode: Boolean = false) : SearchUiModel()

    class History(val addresses: List<GenericAddress>, val editMode: Boolean = false) : SearchUiModel()

    class StationsSuggestions(val stations: List<Station>) : SearchUiModel()

    class HereAddressesSuggestions(val addresses: List<GenericAddress>) : SearchUiModel()

    class AddressSelected(val address: GenericAddress, val editMode: Boolean) : SearchUiModel()

    class HistoryEditMode(val editing: Boolean = false) : SearchUiModel()

    class FavoritesEditMode(val editing: Boolean = false) : SearchUiModel()

    class TotalSuggestion(val stations: List<Station>, val addresses: List<GenericAddress>) : SearchUiModel()

    class GetLocationResult(val location: Location) : SearchUiModel()

    class GetLocationError : SearchUiModel()

    class DeleteAllModel : SearchUiModel()

    class DeleteAllFavoritesModel : SearchUiModel()

    class DeleteAllHistoricsModel : SearchUiModel()

    class NearbyResult(val address: GenericAddress) : SearchUiModel()

}

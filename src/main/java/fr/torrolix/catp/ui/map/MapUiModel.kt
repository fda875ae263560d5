/*
 * Defines the closed set of states and events the map screen can receive. Each subclass of the
 * sealed MapUiModel is one case, so a receiver can branch over all of them with an exhaustive
 * when. Cases without a payload are plain classes, not objects or data classes, so each emission
 * is a new instance that equals only itself.
 */
package fr.torrolix.catp.ui.map

import android.location.Location
import fr.torrolix.catp.repo.model.CGU
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.ItineraryResponse
import fr.torrolix.catp.repo.model.LineSection
import fr.torrolix.catp.repo.model.Poi
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.repo.model.Theme

sealed class MapUiModel {
    class Error(val message: String?) : MapUiModel()
    class ConnectivityError : MapUiModel()
    class ConnectivityTimeout : MapUiModel()
    class UnRecognizableResponse : MapUiModel()
    /**
     * Carries both the start and the end of loading, so this one case can turn the indicator on or
     * off.
     */
    class Loading(val isLoading: Boolean) : MapUiModel()
    class PoiCategories(val poiCategories: List<PoiCategory>) : MapUiModel()
    /**
     * PoiCategoriesWithSelection compares by category only, so equality checks on this list ignore
     * each entry's selection state.
     */
    class FilterSelection(val poiCategories: List<PoiCategoriesWithSelection>) : MapUiModel()
    class AllStations(val stations: List<Station>, val state: FilterState) : MapUiModel()
    class AllLinesSections(val linesSections: List<LineSection>) : MapUiModel()
    class TicketStateResult(val haveValidTickets: Boolean, val ticketsToUse: Int, val ticketInUse: Int) : MapUiModel()
    class SelectedPOI(val address: GenericAddress) : MapUiModel()
    class GoToItinerary(val address: GenericAddress?) : MapUiModel()
    class ShowPoiDetails(val poi: Poi, val category: PoiCategory) : MapUiModel()
    /**
     * A key can map to a null list, which is distinct from a missing key.
     */
    class ShowStationDetails(val station: Station, val realTime: Map<String, List<RealtimeData>?>) : MapUiModel()
    class ItineraryResult(val itineraries: List<ItineraryResponse>) : MapUiModel()
    class StationsSuggestions(val stations: List<Station>, val formEvent: FormEvent) : MapUiModel()
    class HereAddressesSuggestions(val addresses: List<GenericAddress>, val formEvent: FormEvent) : MapUiModel()
    class FavoriteAdded(val address: GenericAddress) : MapUiModel()
    class LocateResult(val location: Location, val animation: com.here.android.mpa.mapping.Map.Animation) : MapUiModel()
    class NextPassageNoti(val station: Station) : MapUiModel()
    class InfoTrafficNoti(val station: Station) : MapUiModel()
    /**
     * Both fields are nullable, so a receiver must handle a missing station or missing real-time
     * data.
     */
    class RequireStationResult(val station: Station?, val realTime: Map<String, List<RealtimeData>?>?) : MapUiModel()
    class GetPoiModel(val poiCategories: PoiCategory) : MapUiModel()
    class GetLine(val lines: List<LineSection>) : MapUiModel()
    /**
     * Carries the same station list as AllStations but without a FilterState.
     */
    class AllStationsNew(val stations: List<Station>) : MapUiModel()
    class CGUModel(val cgu: CGU) : MapUiModel()
    class GetThemeModel(val theme: Theme?) : MapUiModel()
    class ClearAddress : MapUiModel()
    class UpdatePoiModel(val poiCategories: List<PoiCategory>): MapUiModel()
    class NearbyStationResult(val station: Station): MapUiModel()
    class NearbyAddressResult(val address: GenericAddress): MapUiModel()
}

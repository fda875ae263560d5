/*
 * Defines the actions the map screen sends through addAction to its translator, as subclasses of
 * one sealed class. Each subclass names one request, and its fields carry that request's input,
 * such as categories, addresses, a station, a query or an Activity.
 */
package fr.torrolix.catp.ui.map

import android.app.Activity
import com.here.android.mpa.mapping.Map
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.repo.model.Station

/**
 * Because the class is sealed, a when over MapAction can cover every subclass without an else
 * branch.
 */
sealed class MapAction {
	/**
	 * Actions without data are still classes, not objects, so each addAction call makes a fresh
	 * instance, and two instances are never equal.
	 */
	class Init : MapAction()
	class GetCGU : MapAction()
    class TicketState : MapAction()
    class StationsRequest(val poiCategories: List<PoiCategory>) : MapAction()
	class ToggleFilter(val poiCategory: String) : MapAction()
    class ReadyFilter(val poiCategory: String) : MapAction()
    class ShowStationDetails(val stopId: String) : MapAction()
	class SelectPOI(val address: GenericAddress) : MapAction()
    class GoToItinerary : MapAction()
    class ShowPoiDetails(val categoryId: String, val poiId: Int) : MapAction()
	class ItineraryInit(val address: GenericAddress? = null) : MapAction()
	class ItinerarySearch(val depart: GenericAddress, val des: GenericAddress, val timeInSecond: Long, val departTime: Boolean = true) : MapAction()
	class Suggestion(val query: String, val formEvent: FormEvent) : MapAction()
	class AddToFavorites(val address: GenericAddress) : MapAction()
	/**
	 * MapActivity.centerOnDevicePosition sends this with itself as activity. The reply is handled
	 * in render as a LocateResult.
	 */
	class LocateCurrentPosition(val activity: Activity, val animation: Map.Animation) : MapAction()
    class NextPassage(val station: Station) : MapAction()
	class InfoTraffic(val station: Station) : MapAction()
	class RequireStation : MapAction()
    class RemoveStation : MapAction()
    class GetPoi(val label: String) : MapAction()
    class LinesRequestNew(val categories: List<PoiCategory>) : MapAction()
    class StationsRequestNew(val categories: List<PoiCategory>) : MapAction()
    class GetTheme : MapAction()
    class ClearSelection : MapAction()
	class GetNearbyStation(val activity: Activity) : MapAction()
	class GetNearbyAddress(val activity: Activity) : MapAction()
}

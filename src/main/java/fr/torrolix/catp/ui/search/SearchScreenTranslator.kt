/*
 * Turns the search screen's stream of actions into a stream of UI models. Each action type goes to
 * its own handler, and the handlers' outputs are merged into one stream. The handlers read
 * stations, address history, favorites, place lookups and device location from injected
 * repositories, so inject must have run before any of them executes. Three pieces of shared state
 * shape later results: savedQuery, set by each typed suggestion, and the stationsOnly and editMode
 * flags, set by Init. History, favorites and delete calls all read them. Failures are mapped to
 * one of four error models.
 */
package fr.torrolix.catp.ui.search

import android.arch.lifecycle.MutableLiveData

import com.google.gson.JsonSyntaxException

import fr.torrolix.catp.R
import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.AddressFavoriteRepository
import fr.torrolix.catp.repo.AddressHistoryRepository
import fr.torrolix.catp.repo.HERERepository
import fr.torrolix.catp.repo.LocationRepository
import fr.torrolix.catp.repo.StationsRepository
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.grandlac.helper.Logger

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.inject.Inject

class SearchScreenTranslator : BaseTranslator<SearchAction, SearchUiModel>() {

    /**
     * Fills the lateinit repositories; a handler that touches one before this call throws
     * UninitializedPropertyAccessException.
     */
    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    @Inject
    lateinit var stationsRepository: StationsRepository
    @Inject
    lateinit var historyRepository: AddressHistoryRepository
    @Inject
    lateinit var favoritesRepository: AddressFavoriteRepository
    @Inject
    lateinit var HERERepository: HERERepository
    @Inject
    lateinit var locationRepo: LocationRepository
    /**
     * Last text typed into suggestAddresses; it stays null until the first Suggestion, so earlier
     * history, favorites and delete calls pass null as their filter.
     */
    internal var savedQuery: String? = null

    /**
     * Each handler sees only its own action type through ofType. DeleteAll is mapped straight to a
     * model without any repository call.
     */
    override fun Observable<SearchAction>.reduce(): Observable<SearchUiModel> {
        // Any error from any branch ends this merged stream: onErrorReturn emits one error model
        // and completes, and sendAction subscribes to the actions again for the later ones.
        return Observable.mergeArray(init(ofType(SearchAction.Init::class.java)),
                initHistoryTab(ofType(SearchAction.InitHistoryTab::class.java)),
                initFavoritesTab(ofType(SearchAction.InitFavoritesTab::class.java)),
                initHistory(ofType(SearchAction.InitHistory::class.java)),
                iniFavorites(ofType(SearchAction.InitFavorites::class.java)),
                suggestAddresses(ofType(SearchAction.Suggestion::class.java)),
                nearestStation(ofType(SearchAction.ItineraryNearest::class.java)),
                saveSelectedAddress(ofType(SearchAction.SaveSelectedAddress::class.java)),
                saveFavorite(ofType(SearchAction.SaveFavorite::class.java)),
                deleteAddress(ofType(SearchAction.DeleteHistory::class.java)),
                deleteFavorite(ofType(SearchAction.DeleteFavorite::class.java)),
                getLocation(ofType(SearchAction.GetLocation::class.java)),
                ofType(SearchAction.DeleteAll::class.java).map { SearchUiModel.DeleteAllModel() },
                deleteAllFavorite(ofType(SearchAction.DeleteAllFavorites::class.java)),
                deleteAllHistoric(ofType(SearchAction.DeleteAllHistorics::class.java)),
                getNearby(ofType(SearchAction.GetNearby::class.java))).onErrorReturn {
            Logger.e(TAG, it)
            // ConnectException and NoRouteToHostException are subclasses of SocketException, so
            // this branch must be tested first. For example, a refused connection gives
            // ConnectivityError rather than ConnectivityTimeout.
            when (it) {
                is UnknownHostException, is NoRouteToHostException, is ConnectException -> SearchUiModel.ConnectivityError()
                is SocketTimeoutException, is SocketException -> SearchUiModel.ConnectivityTimeout()
                else -> if (it is JsonSyntaxException) SearchUiModel.UnRecognizableResponse() else SearchUiModel.Error(it.message)
            }
        }
    }

    companion object {
        const val TAG = "SearchScreen"
    }

    private fun stationSuggestionsObservable(query: String? = null): Observable<SearchUiModel.StationsSuggestions> {
        return stationsRepository.getAllStations(query).map { SearchUiModel.StationsSuggestions(it) }
    }

    private fun hereSuggestionsObservable(query: SearchAction.Suggestion): Observable<SearchUiModel.HereAddressesSuggestions> {
        return HERERepository.getAutoSuggestions(query.query).map { SearchUiModel.HereAddressesSuggestions(it) }
    }

    /**
     * A null stationsOnly reads as false here, and a null editMode reads as false.
     */
    private fun historyObservable(query: String? = null): Observable<SearchUiModel.History> {
        return historyRepository.getSearchHistory(query, stationsOnly.value == true).map { SearchUiModel.History(it, editMode.value ?: false) }
    }

    /**
     * Also used from outside this class. Like historyObservable, it picks up the current flag
     * values each time it is called, not when the class is built.
     */
    internal fun favoritesObservable(query: String? = null): Observable<SearchUiModel.Favorites> {
        return favoritesRepository.getSearchFavorite(query, stationsOnly.value == true).map { SearchUiModel.Favorites(it, editMode.value ?: false) }
    }

    /**
     * Starts as true, so before any Init arrives, history and favorites are filtered as
     * stations-only. editMode starts with no value, which every reader treats as false.
     */
    private val stationsOnly = MutableLiveData<Boolean>().apply { value = true }
    internal val editMode = MutableLiveData<Boolean>()

    /**
     * Sets both shared flags before building the result, so later history and favorites lookups
     * use them. In favorite mode nothing is emitted.
     */
    private fun init(actions: Observable<SearchAction.Init>): Observable<SearchUiModel> {
        return actions.flatMap {
            stationsOnly.value = it.stationsOnly
            editMode.value = it.editMode
            if (!it.favoriteMode) stationSuggestionsObservable() else Observable.empty()
        }
    }

    /**
     * Only reports the current edit mode and touches no repository.
     */
    private fun initHistoryTab(actions: Observable<SearchAction.InitHistoryTab>): Observable<SearchUiModel> {
        return actions.flatMap {
            Observable.just(SearchUiModel.HistoryEditMode(editMode.value ?: false))
        }
    }

    /**
     * When a station is required, each nearest station becomes a NearbyResult. Otherwise it emits
     * one synthetic address at the device's coordinates, labelled with the "my position" string
     * and typed "here_address". A location failure here ends the merged stream, unlike in
     * getLocation.
     */
    private fun getNearby(actions: Observable<SearchAction.GetNearby>): Observable<SearchUiModel> {
        return actions.flatMap { action -> locationRepo.getLocalObservable(action.activity).flatMap { location -> if (action.stationRequired) stationsRepository.getNearestStations(location.latitude, location.longitude).map { SearchUiModel.NearbyResult(GenericAddress(it)) } else action.activity.getString(R.string.itineraires_3_label_myposition).let { Observable.just(SearchUiModel.NearbyResult(GenericAddress("", it, location.latitude, location.longitude, "here_address"))) } } }
    }

    private fun initFavoritesTab(actions: Observable<SearchAction.InitFavoritesTab>): Observable<SearchUiModel> {
        return actions.flatMap {
            Observable.just(SearchUiModel.FavoritesEditMode(editMode.value ?: false))
        }
    }

    /**
     * Reuses savedQuery, so reopening the tab keeps the last filter.
     */
    private fun initHistory(actions: Observable<SearchAction.InitHistory>): Observable<SearchUiModel> {
        return actions.flatMap { historyObservable(savedQuery) }
    }

    private fun iniFavorites(actions: Observable<SearchAction.InitFavorites>): Observable<SearchUiModel> {
        return actions.flatMap { favoritesObservable(savedQuery) }
    }

    /**
     * Stores the query in savedQuery before the lookups start. zipWith pairs the nth station
     * emission with the nth address emission. If each source emits once, one TotalSuggestion
     * results. If either is empty, nothing is emitted, and an error from either goes to reduce's
     * error mapping.
     */
    private fun suggestAddresses(actions: Observable<SearchAction.Suggestion>): Observable<SearchUiModel> {
        // switchMap drops the lookup of an earlier query once a later one is typed, so stale
        // results never replace newer ones.
        return actions.switchMap { action ->
            action.query.apply { savedQuery = this }.run {
                val stations = stationSuggestionsObservable(this)
                val addresses = hereSuggestionsObservable(action)
                stations.zipWith(addresses, BiFunction
                { stationSuggestions: SearchUiModel.StationsSuggestions, addressSuggestions: SearchUiModel.HereAddressesSuggestions ->
                    SearchUiModel.TotalSuggestion(stationSuggestions.stations, addressSuggestions.addresses)
                })
            }
        }
    }

    /**
     * Only addresses of the suggestion type are resolved through HERERepository first. A non-empty
     * suggestion list yields its first entry; an empty one falls back to getPlace. Any other
     * address is saved unchanged.
     */
    private fun saveSelectedAddress(actions: Observable<SearchAction.SaveSelectedAddress>): Observable<SearchUiModel> {
        return actions.flatMap { action ->
            (if (action.address.type == "fr.torrolix.type-address-suggestion") HERERepository.getSuggestions(action.address.name)
                    .flatMap {
                        if (it.isEmpty())
                            // first() throws on an empty list, and that reaches the
                            // onErrorResumeNext below. position[0] goes into the latitude slot, in
                            // the same argument order as the position built in getNearby.
                            HERERepository.getPlace(action.address.name).map { items -> val item = items.first(); GenericAddress("", item.title, item.position[0], item.position[1], "here_address") }
                        else Observable.just(it.first())
                    }
                    .onErrorResumeNext { error: Throwable ->
                        // On any lookup failure nothing is saved or selected: the error goes on
                        // to the screen's error model.
                        Observable.error<GenericAddress>(error)
                    }
            else Observable.just(action.address))
                    .flatMap {
                // The address emitted by saveHistory, not the input address, becomes the selected
                // one.
                historyRepository.saveHistory(it)
            }.map { SearchUiModel.AddressSelected(it, editMode.value ?: false) }
        }
    }

    /**
     * After saving, re-reads favorites with savedQuery and the current flags, so the emitted list
     * includes the new entry.
     */
    private fun saveFavorite(actions: Observable<SearchAction.SaveFavorite>): Observable<SearchUiModel> {
        return actions.flatMap { favoritesRepository.saveFavorite(it.address).flatMap { favoritesObservable(savedQuery) } }
    }

    /**
     * Unlike historyObservable, the History model here is built without the editMode flag.
     */
    private fun deleteAddress(actions: Observable<SearchAction.DeleteHistory>): Observable<SearchUiModel> {
        return actions.flatMap { historyRepository.deleteHistory(it.address, savedQuery).map { SearchUiModel.History(it) } } //refresh return updated history
    }

    /**
     * Like deleteAddress, this builds Favorites without the editMode flag.
     */
    private fun deleteFavorite(actions: Observable<SearchAction.DeleteFavorite>): Observable<SearchUiModel> {
        return actions.flatMap { favoritesRepository.deleteFavorite(it.address, savedQuery).map { SearchUiModel.Favorites(it) } } //refresh return updated favorites
    }

    /**
     * andThen emits the model only after the deletion completes. A failed deletion emits nothing
     * here and goes to reduce's error mapping.
     */
    private fun deleteAllFavorite(actions: Observable<SearchAction.DeleteAllFavorites>): Observable<SearchUiModel> {
        return actions.flatMap { favoritesRepository.deleteAllFavorite().andThen(Observable.just(SearchUiModel.DeleteAllFavoritesModel())) }
    }

    /**
     * Same ordering as deleteAllFavorite, applied to the history store.
     */
    private fun deleteAllHistoric(actions: Observable<SearchAction.DeleteAllHistorics>): Observable<SearchUiModel> {
        return actions.flatMap { historyRepository.deleteAllHistorics().andThen(Observable.just(SearchUiModel.DeleteAllHistoricsModel())) }
    }

    /**
     * Location leads to the nearest stations. Each station is saved to history and then emitted as
     * AddressSelected, the same model saveSelectedAddress produces. The saving step runs on the
     * merged results of all actions, outside the per-action flatMap.
     */
    private fun nearestStation(actions: Observable<SearchAction.ItineraryNearest>): Observable<SearchUiModel> {
        return actions.flatMap { action -> locationRepo.getLocalObservable(action.activity).flatMap { location -> stationsRepository.getNearestStations(location.latitude, location.longitude) } }.flatMap { historyRepository.saveHistory(GenericAddress(it)) }.map { SearchUiModel.AddressSelected(it, editMode.value ?: false) }
    }

    /**
     * The error handler sits inside the per-action flatMap. A location failure therefore yields
     * GetLocationError and leaves the action stream running, unlike the other location-based
     * handlers.
     */
    private fun getLocation(actions: Observable<SearchAction.GetLocation>): Observable<SearchUiModel> {
        return actions.flatMap {
            locationRepo.getLocalObservable(it.activity)
                    .map<SearchUiModel> { location -> SearchUiModel.GetLocationResult(location) }
                    .onErrorReturn { SearchUiModel.GetLocationError() }
        }
    }
}

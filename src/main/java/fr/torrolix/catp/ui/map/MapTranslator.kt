/*
 * Turns the map screen's stream of actions into UI models. reduce splits the incoming actions by
 * type, sends each type through its own handler and merges all results back into one stream.
 * Handlers read from the injected repositories and from the local ticket database. They also share
 * mutable state: selectedFilters holds filter state per label, poiCache holds the last POI
 * categories loaded, selectedPOI holds the chosen address, and station/realtime are returned by
 * RequireStation. The lateinit repositories are only set by inject, so inject must run before any
 * action is reduced.
 */
package fr.torrolix.catp.ui.map

import android.arch.lifecycle.MutableLiveData
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.config.selectedByDefaultFilters
import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.AddressFavoriteRepository
import fr.torrolix.catp.repo.DateType
import fr.torrolix.catp.repo.HERERepository
import fr.torrolix.catp.repo.ItineraryRepository
import fr.torrolix.catp.repo.LineSectionsRepository
import fr.torrolix.catp.repo.LocationRepository
import fr.torrolix.catp.repo.PoiRepository
import fr.torrolix.catp.repo.RealTimeRepository
import fr.torrolix.catp.repo.StationsRepository
import fr.torrolix.catp.repo.ThemeRepository
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.utils.LINES_CATEGORY_ID
import fr.torrolix.catp.utils.contextApp
import fr.torrolix.catp.utils.endWith
import fr.torrolix.catp.utils.label_id
import fr.torrolix.grandlac.helper.ConfigurationHelper
import fr.torrolix.grandlac.helper.LoginHelper
import fr.torrolix.grandlac.utils.isExpire
import fr.torrolix.grandlac.utils.isInValidation
import fr.torrolix.grandlac.utils.isValidationExpire
import fr.torrolix.ticketvirtuelle.library.database.daoimp.TorrolixTicketsDaoImpl
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ProductMyTicketsDaoImpl
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket
import io.reactivex.Observable
import java.sql.SQLException
import java.util.Collections
import javax.inject.Inject

/**
 * Keeps state between actions, so one instance should serve a single map screen's action stream
 * for its whole life.
 */
class MapTranslator : BaseTranslator<MapAction, MapUiModel>(){

    @Inject
    lateinit var HERERepository: HERERepository

    @Inject
    lateinit var favoriteRepository: AddressFavoriteRepository
    @Inject
    lateinit var itineraryRepository: ItineraryRepository
    @Inject
    lateinit var lineSectionsRepository: LineSectionsRepository
    @Inject
    lateinit var locationRepo: LocationRepository
    @Inject
    lateinit var poiRepository: PoiRepository
    @Inject
    lateinit var realTimeRepository: RealTimeRepository
    @Inject
    lateinit var stationsRepository: StationsRepository
    @Inject
    lateinit var themRepository: ThemeRepository

    /**
     * RequireStation returns these as they are, and RemoveStation sets both back to null.
     */
    var station: Station? = null
    var realtime: Map<String, List<RealtimeData>>? = null

    /* Filter states keyed by POI category label */
    val selectedFilters: MutableMap<String, FilterState> =Collections.synchronizedMap( mutableMapOf())

    private val addresses = MutableLiveData<List<Station>>()
    /**
     * SelectPOI sets this and GoToItinerary reads it. ClearSelection empties it later, through
     * postValue.
     */
    private val selectedPOI = MutableLiveData<MapUiModel.SelectedPOI?>()

    /**
     * Every successful getPoiCategoriesObservable replaces the whole contents. getPoiCache emits
     * what is held here without calling the repository.
     */
    val poiCache = mutableListOf<PoiCategory>()

    init {
        // Each default label starts SELECTED except "around_label_lines" and "around_label_stop",
        // which start LOADING. For example, a default list of those two labels plus one POI label
        // gives LOADING, LOADING and SELECTED.
        selectedByDefaultFilters.forEach {
            selectedFilters[it] =
                    if (it != "around_label_lines" && it != "around_label_stop") FilterState.SELECTED
                    else FilterState.LOADING
        }
        addresses.value = mutableListOf()
    }

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    /**
     * Each ofType branch only sees its own action class. Branches built with flatMap can
     * interleave the results of several actions of the same type when a repository call is still
     * running.
     */
    override fun Observable<MapAction>.reduce(): Observable<MapUiModel> {
        // Any error from any merged branch ends the whole stream: onErrorReturn emits one model
        // from ErrorUiModelFunction and then completes; sendAction then subscribes to the actions
        // again, so later actions still get a result.
        return Observable.mergeArray(
                ticketState(ofType(MapAction.TicketState::class.java)),
                getStations(ofType(MapAction.StationsRequest::class.java)),
                getStationsNew(ofType(MapAction.StationsRequestNew::class.java)),
                getTheme(ofType(MapAction.GetTheme::class.java)),
                initHome(ofType(MapAction.Init::class.java)),
                toggle(ofType(MapAction.ToggleFilter::class.java)),
                readyFilter(ofType(MapAction.ReadyFilter::class.java)),
                getPoiDetails(ofType(MapAction.ShowPoiDetails::class.java)),
                getStationDetails(ofType(MapAction.ShowStationDetails::class.java)),
                selectPOI(ofType(MapAction.SelectPOI::class.java)),
                goToItinerary(ofType(MapAction.GoToItinerary::class.java)),
                addToFavorites(ofType(MapAction.AddToFavorites::class.java)),
                locate(ofType(MapAction.LocateCurrentPosition::class.java)),
                initItinerary(ofType(MapAction.ItineraryInit::class.java)),
                itinerarySearch(ofType(MapAction.ItinerarySearch::class.java)),
                suggestAddresses(ofType(MapAction.Suggestion::class.java)),

                ofType(MapAction.NextPassage::class.java).map(NextPassageNotiFunction),
                getSpecialPoi(ofType(MapAction.GetPoi::class.java)),
                getLines(ofType(MapAction.LinesRequestNew::class.java)),

                ofType(MapAction.InfoTraffic::class.java).map(InfoTrafficNotiFunction),
                getCGU(ofType(MapAction.GetCGU::class.java)),
                ofType(MapAction.RequireStation::class.java)
                        .map{MapUiModel.RequireStationResult(station, realtime)},
                ofType(MapAction.ClearSelection::class.java)
                        .map{
                            // postValue applies the null on the main thread after this map
                            // returns, so the ClearAddress model is emitted before selectedPOI is
                            // actually cleared.
                            selectedPOI.postValue(null)
                            MapUiModel.ClearAddress()
                        },
                ofType(MapAction.RemoveStation::class.java)
                        .flatMap {
                            // Only clears state: the returned empty Observable means this action
                            // adds no model to the output.
                            station = null
                            realtime = null
                            Observable.empty<MapUiModel>()
                        },
                getNearby(ofType(MapAction.GetNearbyStation::class.java)),
                getNearbyAddress(ofType(MapAction.GetNearbyAddress::class.java))

        ).onErrorReturn(ErrorUiModelFunction)
    }

    private fun initHome(source: Observable<MapAction.Init>): Observable<MapUiModel> {
        return source.flatMap(InitHomeFunction(this))
    }

    /**
     * Adds up userQuantity over all stored products for the configured network; if the database
     * throws SQLException, the total is 0. For example, two products holding 2 and 3 give 5.
     */
    private fun countTicketToUseRemaining() : Int{
        val myTicketsList :List<ProductMyTickets> = try{
            ProductMyTicketsDaoImpl(contextApp).getAll(ConfigurationHelper.getVirtuelTicketNetworkID().toString())
        }catch (e:SQLException){
            listOf()
        }

        var countRemaining = 0
        for(myTicket in myTicketsList){
            countRemaining += myTicket.myTickets.userQuantity
        }
        return countRemaining
    }

    /**
     * Builds two filtered lists and returns the sum of their sizes, not the size of their union. A
     * ticket that is not validation-expired, not expired and not in validation passes both filters
     * and counts 2. An SQLException counts as no tickets.
     */
    private fun countTicketInUseRemaining() : Int{
        val myTicketsList :List<TorrolixTicket> = try{
            TorrolixTicketsDaoImpl(contextApp).getAll(LoginHelper.getUserID(), ConfigurationHelper.getVirtuelTicketNetworkID().toString())
        }catch (e:SQLException){
            listOf()
        }

        val myInValidatedTicketsList = myTicketsList.filter { !it.isValidationExpire() }
        val myValidatedTicketsList = myTicketsList.filter { !it.isExpire() && !it.isInValidation() }
        return myValidatedTicketsList.size + myInValidatedTicketsList.size
    }

    private fun initItinerary(source: Observable<MapAction.ItineraryInit>): Observable<MapUiModel> =
            source.flatMap {
                // concat subscribes to each source in order, so Loading(false) only follows once
                // the station list completes. If getAllStationsObservable fails, Loading(false) is
                // never sent and the error reaches reduce's handler.
                Observable.concat(
                        Observable.just(MapUiModel.Loading(true)),
                        getAllStationsObservable(),
                        Observable.just(MapUiModel.Loading(false))
                )
            }

    private fun ticketState(source: Observable<MapAction.TicketState>): Observable<MapUiModel> {
        // checkTicket runs for each action, so the login state and both counts are read again
        // every time rather than once.
        return source.flatMap{checkTicket()}
    }

    private fun getNearby(source: Observable<MapAction.GetNearbyStation>): Observable<MapUiModel> {
        return source.flatMap(NearbyStationRequestMapper(this))
    }

    private fun getNearbyAddress(source: Observable<MapAction.GetNearbyAddress>): Observable<MapUiModel> {

        return source.flatMap {
            // Each action gets its own location subscription, mapped with a NearbyAddressMapper
            // that holds that action.
            locationRepo.getLocalObservable(it.activity)
                    .map(NearbyAddressMapper(it))
        }
    }

    private fun checkTicket(): Observable<MapUiModel>{
        // All three values are computed eagerly, on the thread that delivered the action, before
        // Observable.just wraps them.
        val isConnected  = LoginHelper.isConnectedStep2(ScoopApplication.context)
        return Observable.just(MapUiModel.TicketStateResult(isConnected, countTicketToUseRemaining(), countTicketInUseRemaining()))
    }

    private fun itinerarySearch(source: Observable<MapAction.ItinerarySearch>): Observable<MapUiModel> =
            source.flatMap {
                val depart = it.depart
                val des = it.des

                // departTime true asks for a departure at timeInSecond; false asks for an arrival.
                // Loading(true) comes before any result, and Loading(false) is passed to endWith
                // to close the sequence.
                val itineraryObservable = itineraryRepository.getItinerary(depart,des,it.timeInSecond,if(it.departTime) DateType.DEPARTURE else DateType.ARRIVAL)
                        .map<MapUiModel>(ItinerarySearchResultFunction)
                        .startWith(MapUiModel.Loading(true))
                itineraryObservable.endWith(MapUiModel.Loading(false))
            }

    private fun suggestAddresses(source: Observable<MapAction.Suggestion>): Observable<MapUiModel> =
            source.flatMap {
                val query = it.query
                val formEvent = it.formEvent

                // Station name matches and HERE suggestions are merged, so they arrive in whatever
                // order the two sources produce them. An error from either one fails this branch.
                val stations = stationsRepository.getAllStations()
                        .map(StationsByNameFunction(query))
                        .map(StationsSuggestionsFunction(formEvent))
                val addresses = HERERepository.getSuggestions(it.query)
                        .map(HereAddressesSuggestionsFunction(formEvent))
                Observable.merge(stations, addresses)
            }

    /**
     * Pairs a category with the state getFilterState picks for it, so the UI can draw the
     * category's filter toggle.
     */
    internal fun mapPoiCategoriesWithSelection(poi: PoiCategory): PoiCategoriesWithSelection {
        val state = getFilterState(poi.id, poi.label)
        return PoiCategoriesWithSelection(poi, state)
    }

    /**
     * A stored state for the label always wins. Otherwise a negative id gives LOADING and any
     * other id gives UNSELECTED: an unknown label with id "-3" gives LOADING, and one with "12"
     * gives UNSELECTED. An id that is not a number makes toInt throw NumberFormatException.
     */
    private fun getFilterState(poiId: String, poiLabel: String): FilterState {
        var state : FilterState? = this.selectedFilters[poiLabel]

        if(state == null) {
            state = if(poiId.toInt() < 0){
                FilterState.LOADING
            } else {
                FilterState.UNSELECTED
            }
        }
        return state
    }

    private fun getStations(source: Observable<MapAction.StationsRequest>): Observable<MapUiModel> {
        return source.flatMap(StationsRequestMapper(this))
    }

    private fun getStationsNew(source: Observable<MapAction.StationsRequestNew>): Observable<MapUiModel> {
        // Returns every station from the repository, mapped by StationsNewMapper, with no filter
        // state attached.
        return source.flatMap{stationsRepository.getAllStations().map(StationsNewMapper)}
    }

    private fun getTheme(source: Observable<MapAction.GetTheme>): Observable<MapUiModel> {
        return source.flatMap {
            // getTheme is called synchronously for each action, when that action arrives.
            Observable.just(MapUiModel.GetThemeModel(themRepository.getTheme()))
        }
    }
    internal fun getPoiCategoriesObservable(): Observable<MapUiModel.PoiCategories> =
            poiRepository.getPOI()
                    .map {

                        // Only adds entries for labels not yet present whose id is above 0, so
                        // states already set, such as user toggles or the defaults from init, are
                        // kept. Ids 0 or below get no entry here and fall back to getFilterState.
                        it.forEach { poiCategory ->
                            if (!this.selectedFilters.containsKey(poiCategory.label) && poiCategory.id.toInt() > 0) {
                                this.selectedFilters[poiCategory.label] = if (selectedByDefaultFilters.contains(poiCategory.label)) FilterState.SELECTED else FilterState.UNSELECTED
                            }
                        }
                        // Refilled only after the filter pass, so the cache holds exactly the list
                        // just emitted.
                        poiCache.clear()
                        poiCache.addAll(it)
                        MapUiModel.PoiCategories(it)
                    }

    internal fun getPoiCache():Observable<MapUiModel.PoiCategories> {
        return Observable.just(MapUiModel.PoiCategories(poiCache))
    }

    private fun getPoiCategories(id : String): Observable<PoiCategory> {
        return poiRepository.getPOIForCategorie(listOf(id))
                .map(PoiCategoriesMapper(this))
    }

    /**
     * Every station list carries the lines filter state. Unless something has changed it,
     * "around_label_lines" is still LOADING from init.
     */
    internal fun getAllStationsObservable(): Observable<MapUiModel.AllStations> = stationsRepository.getAllStations()
            .map { MapUiModel.AllStations(it, getFilterState(LINES_CATEGORY_ID, "around_label_lines")) }

    private fun getAllLinesObservableWithSections(): Observable<MapUiModel.AllLinesSections> =
            lineSectionsRepository.getLineSections().map(AllLinesSectionsMapper)


    private fun readyFilter(source: Observable<MapAction.ReadyFilter>): Observable<MapUiModel> {
        return source.flatMap(ReadyFilterFunction(this))
    }

    private fun toggle(source: Observable<MapAction.ToggleFilter>): Observable<MapUiModel> =
            source.flatMap(ToggleFilterFunction(this))

    private fun getPoiDetails(source: Observable<MapAction.ShowPoiDetails>): Observable<MapUiModel> =
            source.flatMap {
                poiRepository.getPOIDetails(it.categoryId, it.poiId)
                        .map(PoiDetailsMapper)
            }

    private fun getStationDetails(source: Observable<MapAction.ShowStationDetails>): Observable<MapUiModel> =
            source.flatMap(StationDetailsMapper(this))

    private fun selectPOI(source: Observable<MapAction.SelectPOI>): Observable<MapUiModel> =
            source.map {
                // LiveData.setValue must run on the main thread, so this branch relies on actions
                // being delivered there. The model emitted is the same object just stored.
                selectedPOI.value = MapUiModel.SelectedPOI(it.address)
                selectedPOI.value!!
            }

    private fun goToItinerary(source: Observable<MapAction.GoToItinerary>): Observable<MapUiModel> =
            source.map {
                // The address is null when nothing has been selected, or once a ClearSelection
                // post has taken effect.
                MapUiModel.GoToItinerary(selectedPOI.value?.address)
            }

    private fun addToFavorites(source: Observable<MapAction.AddToFavorites>): Observable<MapUiModel> =
            source.flatMap {
                // saveFavorite's result is mapped by FavoriteAddedMapper, once per save.
                favoriteRepository.saveFavorite(it.address)
            }.map(FavoriteAddedMapper)

    private fun locate(source: Observable<MapAction.LocateCurrentPosition>): Observable<MapUiModel> =
            source.flatMap {
                locationRepo.getLocalObservable(it.activity)
                        .map(LocateResultFunction(it))
            }

    private fun getSpecialPoi(source: Observable<MapAction.GetPoi>): Observable<MapUiModel> =
            source.flatMap {
                // A label missing from label_id makes flatMap throw. That turns into an error on
                // the merged stream, which reduce's onErrorReturn converts into one error model.
                if (label_id[it.label] == null) {
                    throw IllegalArgumentException("Wrong label name")
                } else {
                    poiRepository.getPOIForCategorie(listOf(label_id[it.label]!!))
                            .map(SpecialPoiMapper(it))
                }
            }

    private fun getLines(source: Observable<MapAction.LinesRequestNew>): Observable<MapUiModel> {
        // Gets the line sections again for each request and maps them with LinesMapper. Nothing
        // from earlier requests is reused.
        return source.flatMap{lineSectionsRepository.getLineSections().map(LinesMapper)}
    }

    private fun getCGU(source : Observable<MapAction.GetCGU>) : Observable<MapUiModel>{
        // CguRequestMapper is used directly as the flatMap function, so it gets each GetCGU action
        // and returns the Observable of models for it.
        return source.flatMap(CguRequestMapper)
    }

    companion object {
        /**
         * Constant tag naming this class, for log calls.
         */
        const val TAG = "MapTranslator"
    }
}

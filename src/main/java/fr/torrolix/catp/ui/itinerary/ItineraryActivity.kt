/*
 * An Android screen for planning a trip over a HERE map. The user picks a departure and a
 * destination address, a time, and whether that time is a departure or an arrival, then sends an
 * itinerary search through the MapActivity action pipeline. Each chosen address lives in the tag
 * of its TextView, and search, swap, result display and state saving all read it from there.
 * render() takes MapUiModel updates: results fill a list in a bottom sheet and place start and end
 * markers. Picking one result draws its polylines off the main thread and switches to a detail
 * view, and Back steps out of these views one at a time before leaving.
 */
package fr.torrolix.catp.ui.itinerary

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.GeoPolyline
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapContainer
import com.here.android.mpa.mapping.MapMarker
import com.here.android.mpa.mapping.MapPolyline

import com.tbruyelle.rxpermissions2.RxPermissions

import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.ItineraryAdapter
import fr.torrolix.catp.adapter.ItineraryResultAdapter
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.ItineraryResponse
import fr.torrolix.catp.repo.model.Polyline
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.ui.map.MapAction
import fr.torrolix.catp.ui.map.MapActivity
import fr.torrolix.catp.ui.map.MapUiModel
import fr.torrolix.catp.ui.search.SearchPointsOfInterestActivity
import fr.torrolix.catp.utils.dateTimePicker
import fr.torrolix.catp.utils.endingPoi
import fr.torrolix.catp.utils.formatDateTime
import fr.torrolix.catp.utils.getGeoCoordinatesList
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.hideDialog
import fr.torrolix.catp.utils.log
import fr.torrolix.catp.utils.snack
import fr.torrolix.catp.utils.snackBarError
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.startingPoi
import fr.torrolix.catp.utils.updateSolid
import fr.torrolix.catp.utils.visible

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_itinerary.*

import java.util.Date

import kotlin.math.roundToInt

class ItineraryActivity : MapActivity() {
    companion object {
        private const val TAG = "ItineraryActivity"
        private const val ITINERARY_SELECTED = "itinerary_selected"
        private const val POI_DEPART_REQUEST = 1
        private const val POI_DESTINATION_REQUEST = 2
        private const val POI_SEARCH_REQUEST = 236

        private const val KEY_DEPARTURE = "fr.torrolix.catp.key-depart"
        private const val KEY_DESTINATION = "fr.torrolix.catp.key-destination"

        private const val ADDRESS = "ADDRESS"

        @JvmStatic
        fun getIntent(context: Context, address: GenericAddress? = null): Intent {
            return Intent(context, ItineraryActivity::class.java).apply {
                putExtra(ADDRESS, address)
            }
        }
    }

    /**
     * A pair taken from the first itinerary's polylines and later passed to GeoCoordinate as
     * (first, second). It is set only by populateWithFoundItineraries and stays null when no
     * polyline has two values.
     */
    private var currentDepart: Pair<Double, Double>? = null
    private var currentDes: Pair<Double, Double>? = null
    /**
     * Resolved from itineraries_slide_up on first access, which happens in onCreate after
     * super.onCreate, so the view must exist by then.
     */
    private val behavior by lazy { BottomSheetBehavior.from(itineraries_slide_up) }
    /**
     * Clicking a result row calls itinerarySelected with that row's itinerary.
     */
    private val itinerariesAdapter by lazy { ItineraryResultAdapter(::itinerarySelected) }
    private val itineraryAdapter = ItineraryAdapter()
    /**
     * True means date is a departure time, false an arrival time; it is sent as-is with
     * ItinerarySearch.
     */
    private var departMode = true

    var date = Date()
    private val departMaker by lazy { MapMarker().setIcon(startingPoi) }
    private val desMaker by lazy { MapMarker().setIcon(endingPoi) }
    /**
     * Built on first access. At that moment it holds both markers and is added to whatever map is
     * then.
     */
    private val mapContainer by lazy { MapContainer().also { it.addMapObject(departMaker); it.addMapObject(desMaker); map?.addMapObject(it) } }

    override fun getLayoutResourceId() = R.layout.activity_itinerary


    /**
     * The superclass handles the model first; states not listed here change nothing on this
     * screen.
     */
    override fun render(ui: MapUiModel) {
        super.render(ui)

        when (ui) {
            is MapUiModel.ItineraryResult -> {
                populateWithFoundItineraries(itineraries = ui.itineraries)
            }
            is MapUiModel.Error -> {
                // The dialog and the refresh spinner are cleared before the not-found message, so
                // a failed search leaves no progress indicator.
                hideDialog()
                updateLoading(false)
                snack(this, resources.getString(R.string.itineraires_not_found))
            }
            is MapUiModel.Loading -> updateLoading(ui.isLoading)
            is MapUiModel.NearbyAddressResult -> updateNearbyAddress(ui.address)
            else -> {}
        }
    }

    private fun updateNearbyStation(station: Station) {
        // The station is wrapped as a GenericAddress so the departure tag holds the same type the
        // search and save code cast to.
        GenericAddress(station).let {
            station_departure.text = it.name
            station_departure.tag = it
        }
    }

    /**
     * Fills the departure field from a GetNearbyAddress result; the tag, not the text, is what the
     * search sends.
     */
    private fun updateNearbyAddress(address: GenericAddress) {
        station_departure.text = address.name
        station_departure.tag = address
    }

    override fun updateLoading(loading: Boolean) {
        refreshLayout.isRefreshing = loading
    }

    private fun populateWithFoundItineraries(itineraries: List<ItineraryResponse>) {
        if (itineraries.isNotEmpty()) {
            itinerariesAdapter.setItineraries(itineraries)
            // Casts the departure tag without a null check, which relies on the search having been
            // sent only with both tags set.
            itinerariesAdapter.depart = station_departure.tag as GenericAddress

            // Assuming lineString is a flat list of numbers, [48.85, 2.35, 48.86, 2.36] gives
            // depart (48.85, 2.35) from the first two values; polylines with fewer than two values
            // are skipped.
            currentDepart = itineraries[0].polylines.firstOrNull { it.lineString.size >= 2 }?.let { toDepart(it) }
            currentDes = itineraries[0].polylines.lastOrNull { it.lineString.size >= 2 }?.let { toDes(it) }

            displayItineraries(currentDepart, currentDes)
        } else {
            // An empty result list leaves the form and sheet as they were and shows a dialog
            // instead.
            dialogConnectivityDialog(R.string.itineraires_not_found)
        }

    }

    private fun toDepart(polyline: Polyline): Pair<Double, Double> {
        return Pair(polyline.lineString[0], polyline.lineString[1])
    }

    private fun toDes(polyline: Polyline): Pair<Double, Double> {
        // takeLast(2) on [48.85, 2.35, 48.86, 2.36] yields [48.86, 2.36], the last point of the
        // line.
        val lastLatLon = polyline.lineString.takeLast(2)
        return Pair(lastLatLon[0], lastLatLon[1])
    }

    override fun populateStationsContainer(stations: List<Station>): MapContainer {
        val stationsContainer = super.populateStationsContainer(stations)
        // Stations stay shown on this screen whatever the superclass sets.
        stationsContainer.isVisible = true
        return stationsContainer
    }

    override fun onBackPressed() {
        // Back unwinds in order: detail view to list, expanded sheet to collapsed, results to
        // form, and only then leaves the activity.
        if (switcher.displayedChild == 1) {
            switcher.displayedChild = 0
        } else if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (switcher.displayedChild == 0 && itinerary_form.visibility != View.VISIBLE) {
            displayResultsForm()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recenters on the device with a linear animation.
        centerCurrentLocationFAB.setOnClickListener { centerOnDevicePosition(Map.Animation.LINEAR, true) }
        initItineraryForm()
        initItineraryResult()
        initItinerarySelected()
        itineraries_slide_up.updateSolid(ContextCompat.getColor(this@ItineraryActivity, R.color.scoop_c3))

        initSearchForm()
        station_departure.setOnClickListener {
            startActivityForResult(Intent(this, SearchPointsOfInterestActivity::class.java), POI_DEPART_REQUEST)
        }
        station_destination.setOnClickListener {
            startActivityForResult(Intent(this, SearchPointsOfInterestActivity::class.java), POI_DESTINATION_REQUEST)
        }
        iv_bt_text.setOnClickListener {
            // Milliseconds become whole seconds, e.g. 1700000000123 becomes 1700000000. Nothing is
            // sent unless both addresses are set.
            val dateSearch = date.time / 1000
            if (station_departure.tag != null && station_destination.tag != null) {
                val depart = station_departure.tag as GenericAddress
                val des = station_destination.tag as GenericAddress
                addAction(MapAction.ItinerarySearch(depart, des, dateSearch, departMode))
            }
        }
        iv_stations_extchage.setOnClickListener {
            // Text and tag are swapped together so each displayed name keeps matching the address
            // that will be searched.
            if (station_departure.text.isNotBlank() && station_destination.text.isNotBlank() && station_departure.tag != null && station_destination.tag != null) {
                val departureText = station_departure.text
                val departureAddress = station_departure.tag
                station_departure.text = station_destination.text
                station_departure.tag = station_destination.tag
                station_destination.text = departureText
                station_destination.tag = departureAddress
            }
        }
        toolbar_logo.setOnClickListener {
            // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task is brought
            // forward and the activities above it are closed, rather than a new instance being
            // stacked.
            val intent = Intent(this, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(intent, this)
        }

        // The sheet starts hidden because there are no results until a search returns.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Pull-to-refresh is off while the sheet shows. Hiding the sheet resets the form
                // and re-enables refresh only if a search is possible.
                if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                    refreshLayout.isEnabled = false
                } else {
                    displayResultsForm()
                    refreshLayout.isEnabled = iv_bt_text.isEnabled
                }
            }
        })
        refreshLayout.isEnabled = false
        // A pull reruns the search through the same click handler, so the same both-addresses rule
        // applies.
        refreshLayout.setOnRefreshListener { if (iv_bt_text.isEnabled) iv_bt_text.performClick() }

        // The results sheet takes 70% of the screen height
        main_content_view.post {
            // These are whole-display metrics, so a 2000-pixel-tall screen gives a 1400-pixel
            // sheet. The post defers this until the view is attached.
            val sheetHeight = (Resources.getSystem().displayMetrics.heightPixels.times(0.7))

            val layoutP = itineraries_slide_up.layoutParams
            layoutP.height = sheetHeight.roundToInt()

            itineraries_slide_up.layoutParams = layoutP
            itineraries_slide_up.requestLayout()
        }

        btn_nearby.setOnClickListener {
            // Nearby lookup runs only if fine location is granted; on denial nothing happens. The
            // subscription is tied to disposables.
            RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { granted ->
                        if (granted) addAction(MapAction.GetNearbyAddress(this))
                    }
                    .addTo(disposables)
        }
    }

    private fun initSearchForm() {
        // Shows the default date, which is the moment the activity was created.
        itinerary_time.setText(formatDateTime(date))
        itinerary_time.setOnClickListener { view ->
            val currentDate = Date()
            // The picker opens at the current time, not at the chosen date, and date changes only
            // through onDateSelected.
            dateTimePicker(this@ItineraryActivity, currentDate, onDateSelected = { d ->
                date = d
                itinerary_time.setText(formatDateTime(date))
            }).beforeClose { picker, dateSelected ->
                // A date in the past keeps the picker open
                if (dateSelected.before(currentDate)) {
                    snackBarError(view, "Date hors limites")
                    // An unclosable picker cannot be dismissed with a past date, so date can only
                    // move forward from when the picker opened.
                    picker.setClosable(false)
                } else {
                    picker.setClosable(true)
                }
            }.display()
        }
    }

    private fun initItineraryResult() {
        itinerary_all_results.layoutManager = LinearLayoutManager(this)
        itinerary_all_results.adapter = itinerariesAdapter
    }

    private fun initItinerarySelected() {
        itinerary_selected.layoutManager = LinearLayoutManager(this)
        itinerary_selected.adapter = itineraryAdapter
    }

    private fun initItineraryForm() {
        // Each toggle acts only when switching mode, so tapping the active option leaves the icons
        // unchanged.
        is_time_departure.setOnClickListener { if (!departMode) {
            departMode = true
            iv_is_time_departure.setImageResource(R.drawable.checkbox_selected)
            iv_is_time_arrival.setImageResource(R.drawable.checkbox_unselected)
        } }
        is_time_arrival.setOnClickListener { if (departMode) {
            departMode = false
            iv_is_time_arrival.setImageResource(R.drawable.checkbox_selected)
            iv_is_time_departure.setImageResource(R.drawable.checkbox_unselected)
        } }
        // Prefills the departure from the launching intent, as set by getIntent.
        val genericAddress = intent.getParcelableExtra<GenericAddress?>(ADDRESS)
        genericAddress?.let {
            station_departure.text = it.name
            station_departure.tag = it
        }
    }

    private fun displayItineraries(depart: Pair<Double, Double>?, des: Pair<Double, Double>?) {
        // Old markers are removed first, so a null end leaves no stale marker from an earlier
        // search.
        mapContainer.removeAllMapObjects()
        depart?.let { poiDepart(it) }
        des?.let { poiDes(it) }
        // The collapsed sheet, list view and hidden form together mark the results state that
        // onBackPressed checks for.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        switcher.displayedChild = 0
        itinerary_form.gone()
        // Clears any previously drawn selected route.
        getFreshSelectedItineraryContainer().isVisible = false
        hideKeyboard()
    }

    private fun poiDepart(depart: Pair<Double, Double>) {
        // Only the departure recenters the map; the destination marker is placed without moving
        // the view.
        departMaker.coordinate = GeoCoordinate(depart.first, depart.second)
        departMaker.isVisible = true
        mapContainer.addMapObject(departMaker)
        centerOnPosition(depart.first, depart.second)
    }

    private fun poiDes(des: Pair<Double, Double>) {
        desMaker.coordinate = GeoCoordinate(des.first, des.second)
        desMaker.isVisible = true
        mapContainer.addMapObject(desMaker)
    }

    private fun displaySelectedItinerary(itinerary: ItineraryResponse) {
        hideKeyboard()
        switcher.displayedChild = 1
        // Departure time comes from the first leg's startTime and arrival from the last leg's
        // endTime; with no legs both texts become null.
        tv_item_departure_time.text = itinerary.itinerary.firstOrNull()?.let { formatDateTime(it.startTime) }
        tv_item_arrival_time.text = itinerary.itinerary.lastOrNull()?.let { formatDateTime(it.endTime) }
        itinerary_form.gone()
    }

    private fun displayResultsForm() {
        // Emptying the list and hiding the sheet returns the screen to the search form, with no
        // route drawn.
        itinerariesAdapter.setItineraries(emptyList())
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        itinerary_form.visible()
        getFreshSelectedItineraryContainer().isVisible = false
    }

    internal fun itinerarySelected(itinerary: ItineraryResponse) {
        log("display ${itinerary.id} : time ${System.currentTimeMillis()}", "")
        // The container comes back empty and is taken off the map before being refilled, so the
        // route appears only once complete.
        val container = getFreshSelectedItineraryContainer()
        map?.removeMapObject(container)
        // Polylines are built off the main thread, then the container is shown on the map
        Observable.fromCallable {

            // This runs on an io thread; the filled container returns to the main thread below.
            itinerary.polylines.forEach { poly ->
                if (poly.lineString.isEmpty()) return@forEach
                container.addMapObject(MapPolyline(GeoPolyline(poly.lineString.getGeoCoordinatesList())).apply {
                    // parseColor reads the style's colour string, for example "#FF0000".
                    lineColor = Color.parseColor(poly.style.strokeColor)
                    lineWidth = 10
                })
            }
            container.isVisible = true

            container
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { cont ->
                    itineraryAdapter.setItinerary(itinerary)
                    displaySelectedItinerary(itinerary)
                    map?.addMapObject(cont)
                }.addTo(disposables)
    }

    override fun setInitAction(): () -> Unit {
        // No start-up action is run for this screen.
        return {}
    }

    private fun getFreshSelectedItineraryContainer(): MapContainer {
        // Whatever getMapCategoryContainer returns for this key is emptied before use, so each
        // caller starts from a blank route layer.
        return getMapCategoryContainer(ITINERARY_SELECTED).apply {
            this.removeAllMapObjects()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful picks count; a cancelled search leaves the fields unchanged, and a null
        // data returns early.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                POI_DEPART_REQUEST -> {
                    if (data == null) return
                    // The picked address comes from the "poi_address" extra.
                    val address = data.getParcelableExtra<GenericAddress>("poi_address")
                    with(findViewById<TextView>(R.id.station_departure)) {
                        text = address.name
                        tag = address
                        // Once both tags are set, search and refresh are enabled and the swap icon
                        // is tinted black.
                        if (station_destination.tag != null) {
                            iv_bt_text.isEnabled = true
                            refreshLayout.isEnabled = true
                            iv_stations_extchage.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(this@ItineraryActivity, R.color.black), PorterDuff.Mode.SRC_ATOP))}
                    }
                }
                POI_DESTINATION_REQUEST -> {
                    if (data == null) return
                    val address = data.getParcelableExtra<GenericAddress>("poi_address")
                    with(findViewById<TextView>(R.id.station_destination)) {
                        text = address.name
                        tag = address
                    }
                    // Same enabling rule as for the departure, checked from the other side.
                    if (station_departure.tag != null) {
                        iv_bt_text.isEnabled = true
                        refreshLayout.isEnabled = true
                        iv_stations_extchage.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(this@ItineraryActivity, R.color.black), PorterDuff.Mode.SRC_ATOP))
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Safe casts mean unset fields are simply not written.
        val de = station_departure.tag as? GenericAddress
        val des = station_destination.tag as? GenericAddress
        // Only the two addresses are written here.
        de?.let { outState.putParcelable(KEY_DEPARTURE, de) }
        des?.let { outState.putParcelable(KEY_DESTINATION, des) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val de = savedInstanceState.getParcelable<GenericAddress>(KEY_DEPARTURE)
        val des = savedInstanceState.getParcelable<GenericAddress>(KEY_DESTINATION)

        // Restores the name and tag together so the text matches the address a search would use.
        de?.let {
            station_departure.text = de.name
            station_departure.tag = de
        }
        des?.let {
            station_destination.text = des.name
            station_destination.tag = des
        }
    }

}

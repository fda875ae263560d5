/*
 * Provides an abstract base activity for map screens built on the HERE map SDK. It initialises the
 * map fragment and keeps one MapContainer per label in a shared map. It fills those containers
 * with POI markers, station markers and line polylines, and shows or hides them by filter. Device
 * position listening follows the lifecycle through the paused flag, which is also kept in the
 * saved instance state. UI states arrive in render, and actions leave through addAction.
 * Subclasses supply the layout and an init action that runs only after the engine reports success;
 * container helpers need a non-null map, so they must not run before then.
 */
package fr.torrolix.catp.ui.map

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.PersistableBundle
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView

import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.GeoPolyline
import com.here.android.mpa.common.GeoPosition
import com.here.android.mpa.common.OnEngineInitListener
import com.here.android.mpa.common.PositioningManager
import com.here.android.mpa.common.ViewObject
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapContainer
import com.here.android.mpa.mapping.MapFragment
import com.here.android.mpa.mapping.MapGesture
import com.here.android.mpa.mapping.MapPolyline

import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.config.CITY_LATITUDE
import fr.torrolix.catp.config.CITY_LONGITUDE
import fr.torrolix.catp.config.CITY_ZOOM_LEVEL
import fr.torrolix.catp.config.CITY_ZOOM_LEVEL_BIG
import fr.torrolix.catp.repo.model.LineSection
import fr.torrolix.catp.repo.model.Poi
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.utils.STATIONS_CATEGORY_ID
import fr.torrolix.catp.utils.getPoiMapMarker
import fr.torrolix.catp.utils.getStationMapMarker
import fr.torrolix.catp.utils.logELib
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.start
import fr.torrolix.catp.utils.stop
import fr.torrolix.grandlac.utils.log

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

const val TAG = "MapActivity"

abstract class MapActivity : BaseUiActivity<MapAction, MapUiModel, MapTranslator>(),
        MapGesture.OnGestureListener,
        PositioningManager.OnPositionChangedListener
{

    // Null until the engine init callback succeeds, and null again after onDestroy;
    // getMapCategoryContainer throws while it is null.
    protected var map: Map? = null
    // Assigned only in the engine init callback, hence the isInitialized check before each use.
    private lateinit var posManager: PositioningManager
    // True means location updates are off or not wanted. It starts true, so nothing listens until
    // a LocateResult arrives, unless a restored state says false.
    private val paused: AtomicBoolean = AtomicBoolean(true)

    // Keyed by category label, or by the built keys used for lines and stations.
    protected val mapCategoriesContainers = ConcurrentHashMap<String, MapContainer>()

    /**
     * Action run once the map engine is initialised, provided by [setInitAction].
     */
    protected val initAction: () -> Unit by lazy {
        // Lazy, so setInitAction is called once, on first invocation in initHEREMap, not during
        // construction.
        setInitAction()
    }
    abstract fun setInitAction(): (() -> Unit)

    override fun onResume() {
        super.onResume()
        // Restarts listening only if it was running, or marked as wanted, before the pause.
        if (!paused.get()){
            startPositionListening()
        }
    }

    /**
     * Start PositioningManager and display device location.
     *
     * return true if manager is started
     */
    private fun startPositionListening(): Boolean{
        // Without fine location permission nothing starts, and paused becomes true. The method
        // returns true when permission is granted and the manager either starts or does not exist
        // yet.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            paused.set(false)
            // When the manager does not exist yet, paused stays false, so the next onResume tries
            // again.
            if (::posManager.isInitialized) {
                // start reports failure by returning false; the flag is then reset so the method
                // returns false.
                if (posManager.start(PositioningManager.LocationMethod.GPS_NETWORK)){
                    map?.positionIndicator?.isVisible = true
                }else{
                    paused.set(true)
                }
            }
        }else{
            paused.set(true)
        }
        return !paused.get()
    }

    private fun stopPositionListening(){
        paused.set(true)
        map?.positionIndicator?.isVisible = false
        if (::posManager.isInitialized) {
            posManager.stop()
        }
    }

    override fun onPause() {
        // If listening was already off, nothing changes here, and onResume will not start it.
        if (!paused.get()){
            stopPositionListening()
            // Still wanted: onResume starts listening again.
            paused.set(false)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // The listener was registered through a WeakReference in initHEREMap; removing it detaches
        // this activity from the shared PositioningManager instance.
        if (::posManager.isInitialized) {
            posManager.removeListener(this)
        }
        // After this, container creation throws and centerOnPosition does nothing.
        map = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onRestoreInstanceState runs before onResume, so a recreated activity resumes listening
        // if the saved flag is false.
        outState.putBoolean("paused", paused.get())
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        paused.set(savedInstanceState.getBoolean("paused"))
        super.onRestoreInstanceState(savedInstanceState)
    }

    // -------------------------------------------------------------------------------------- //
    // UI
    // -------------------------------------------------------------------------------------- //

    override fun render(ui: MapUiModel) {
        // Each error state clears the loader. The three network-type states also show a dialog,
        // while Error only logs its message. States not listed are ignored here.
        when (ui) {
            is MapUiModel.Error -> {
                (ui.message ?: "<empty message>").log()
                updateLoading(false)
            }
            is MapUiModel.ConnectivityError -> {
                dialogConnectivityDialog(R.string.common_alert_network_error)
                updateLoading(false)
            }
            is MapUiModel.ConnectivityTimeout -> {
                dialogConnectivityDialog(R.string.common_alert_network_error)
                updateLoading(false)
            }
            is MapUiModel.UnRecognizableResponse -> {
                dialogConnectivityDialog(R.string.common_alert_error)
                updateLoading(false)
            }
            is MapUiModel.Loading -> {
                updateLoading(ui.isLoading)
            }
            is MapUiModel.LocateResult -> {
                with(ui){
                    // Zooms to CITY_ZOOM_LEVEL_BIG, then turns on position tracking, which clears
                    // paused when permission is granted.
                    centerOnPosition(location.latitude, location.longitude, animation, CITY_ZOOM_LEVEL_BIG)
                    startPositionListening()
                }
            }
            else -> {}
        }
    }

    /**
     * Can be overriden to display loader view for each activity.
     */
    protected open fun updateLoading(loading: Boolean) {
        // findViewById returns null when the layout has no refreshLayout view, and ?. then skips
        // the call.
        if (loading) {
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.start()
        }else{
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.stop()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before map init and the toolbar setup, which look up the map fragment and the
        // toolbar views in this layout.
        setContentView(getLayoutResourceId())
        initHEREMap()
        initToolBarWithLogo()

    }

    abstract fun getLayoutResourceId(): Int

    // -------------------------------------------------------------------------------------- //
    // MAP
    // -------------------------------------------------------------------------------------- //

    protected fun selectFilters(selectedCategories: List<PoiCategoriesWithSelection>){
        // Containers are matched by prefix, so a category labelled "Bus" also drives containers
        // keyed "Bus2" or "Busway". Only FilterState.SELECTED shows a container; any other state
        // hides it.
        selectedCategories.forEach{category ->
            mapCategoriesContainers.keys
                    .filter  { it.startsWith(category.poiCategory.label) }
                    .forEach {
                        getMapCategoryContainer(it).isVisible = category.selected == FilterState.SELECTED
                    }
        }
    }

    /**
     * For each [poiCategory] in [poiCategories] calls populatePoiContainer, except for the stations category, which triggers a StationsRequest action
     */
    fun populatePoiContainers(poiCategories: List<PoiCategory>) = poiCategories.mapNotNull { poiCategory ->
        when(poiCategory.id){
            STATIONS_CATEGORY_ID->{ // special case : these are not real filters
                // The whole list goes with the request. The returned list holds one container per
                // other category that populatePoiContainer accepts, in input order, and has no
                // entry for stations.
                addAction(MapAction.StationsRequest(poiCategories))
                null    // propagate request in order to render results on request result
            }
            else->populatePoiContainer(poiCategory)
        }
    }



    /**
     * Create (if necessary) and populate a [MapContainer] with all [Poi] in [poiCategory] and return it
     */
    private fun populatePoiContainer(poiCategory: PoiCategory): MapContainer?{
        // toInt throws NumberFormatException if the id is not an integer. Example: id "-1" returns
        // null; id "3" with label "Parks" fills the container keyed "Parks".
        if (poiCategory.id.toInt() < 0) return null  //Ignore special categories
        if (poiCategory.label.isEmpty()) return null
        val container = getMapCategoryContainer(poiCategory.label)

        // Cleared first, so repeated calls replace markers instead of duplicating them.
        container.removeAllMapObjects()
        poiCategory.poi.forEach { poi ->
            getPoiMapMarker(poi, poiCategory)?.let {
                // New markers copy the container's current visibility, which is false for a
                // container just created with the default.
                it.isVisible = container.isVisible
                container.addMapObject(it)
            }
        }
        return container
    }

    // Returns one container per line section, keyed "around_label_lines" plus the line id; lineId
    // 12 gives "around_label_lines12", which a selectFilters prefix of "around_label_lines" also
    // matches. Each non-empty coordinate list becomes one polyline.
    protected fun populateLinesContainer(lines: List<LineSection>): List<MapContainer> = lines.map { lineSection ->
        val container = getMapCategoryContainer("around_label_lines${lineSection.lineId}")
        lineSection.sectionsList.forEach { section ->
            // For each section
            if (section.isNotEmpty()) {
                // A failure while building one section is logged, and only that section is
                // skipped; the line's other sections are still drawn.
                try {
                    // Create a GeoPolyline
                    val geoPolyline = GeoPolyline()
                    section.forEach { coord ->
                        geoPolyline.add(GeoCoordinate(coord.latitude, coord.longitude))
                    }
                    // Create a PolylineObject
                    val polyline = MapPolyline(geoPolyline)
                    // With no color, the polyline keeps the SDK default. A string Color.parseColor
                    // rejects, such as "blue2", falls back to black.
                    if (lineSection.color != null){
                        try {
                            polyline.lineColor = Color.parseColor(lineSection.color)
                        }catch (e: Exception){
                            polyline.lineColor = Color.BLACK
                        }
                    }
                    polyline.lineWidth = 4    // Width to display
                    container.addMapObject(polyline)
                } catch (e: Exception) {
                    "Invalid GeoPolyline".logELib()
                }
            }
        }
        container
    }

    protected open fun populateStationsContainer(stations: List<Station>): MapContainer {
        // All stations share the single key "around_label_stop", which is cleared and refilled on
        // each call. Unlike POI markers, station markers do not copy the container's visibility
        // here.
        val container = getMapCategoryContainer("around_label_stop")
        container.removeAllMapObjects()
        stations.forEach { station ->
            getStationMapMarker(station)?.let { container.addMapObject(it) }
        }
        return container
    }

    /**
     * Return the currently associated MapObject with the id [categoryLabel] and creates it if necessary.
     * The created mapObject is a [MapContainer]
     */
    protected fun getMapCategoryContainer(categoryLabel: String, visible: Boolean = false): MapContainer{
        // An existing container is returned as it is; visible only applies when a new container is
        // created.
        return if (mapCategoriesContainers.containsKey(categoryLabel)) {
            mapCategoriesContainers[categoryLabel] as MapContainer
        } else {
            // A null map throws TypeCastException here, so callers must wait for engine init.
            with (map ?: throw TypeCastException("null cannot be cast to non-null type com.here.android.mpa.mapping.Map")){
                // Creation and registration in the shared map happen while holding the map
                // object's monitor.
                synchronized(this) {
                    MapContainer().apply {
                        this.isVisible = visible
                        mapCategoriesContainers[categoryLabel] = this
                    }
                }
            }
        }
    }

    private fun initHEREMap() {
        val mapFragment = fragmentManager.findFragmentById(R.id.map_fragment)
        // If the fragment is absent or of another type, nothing is initialised and initAction
        // never runs.
        if (mapFragment is MapFragment) {
            mapFragment.init(object : OnEngineInitListener {
                override fun onEngineInitializationCompleted(error: OnEngineInitListener.Error) {
                    // Only Error.NONE counts as success; any other result leaves map null.
                    if (error == OnEngineInitListener.Error.NONE) {
                        ScoopApplication.isMapInitialed = true
                        map = mapFragment.map // retrieve a reference of the map from the map fragment
                        // Registering this activity routes pan ends to onMapMove.
                        mapFragment.mapGesture.addOnGestureListener(this@MapActivity)

                        mapFragment.map.zoomLevel = CITY_ZOOM_LEVEL
                        // The starting view is the configured city centre, with no animation.
                        mapFragment.map.setCenter(GeoCoordinate(CITY_LATITUDE, CITY_LONGITUDE), Map.Animation.NONE)

                        posManager = PositioningManager.getInstance()
                        // The WeakReference keeps this listener from holding the activity alive;
                        // onDestroy removes it.
                        posManager.addListener(WeakReference<PositioningManager.OnPositionChangedListener>(this@MapActivity))

                        // Runs last, once map, gestures and positioning are ready, so the subclass
                        // action can create containers and start location.
                        initAction()
                    } else {
                        // On failure the flag is cleared, and the error is logged with its stack
                        // trace.
                        ScoopApplication.isMapInitialed = false
                        fr.torrolix.catp.utils.log("ERROR: Cannot initialize MapFragment " + error.name, "")
                        error.throwable.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Center the map on the current device position
     */
    protected fun centerOnDevicePosition(animation: Map.Animation = Map.Animation.NONE, requestPermissionIfNotGranted: Boolean = false) {
        // The translator handles the request. When a LocateResult reaches render, it recenters the
        // map and starts listening.
        addAction(MapAction.LocateCurrentPosition(this, animation))
    }

    protected fun centerOnPosition(latitude: Double, longitude: Double, animation: Map.Animation = Map.Animation.NONE, zoomLevel: Double = CITY_ZOOM_LEVEL) {
        // Does nothing until the map exists. Example: centerOnPosition(45.0, 5.9) centers there
        // and applies CITY_ZOOM_LEVEL.
        map?.also {
            it.setCenter(GeoCoordinate(latitude, longitude), animation)
            map?.zoomLevel = zoomLevel
        }
    }

    // -------------------------------------------------------------------------------------- //
    // TOOLBAR
    // -------------------------------------------------------------------------------------- //

    protected fun initToolBarWithLogo(@DrawableRes drawbleId: Int = R.drawable.home_logo_header) {
        // The toolbar_logo and toolbar views must exist in the layout, since these lookups are not
        // null-checked.
        findViewById<ImageView>(R.id.toolbar_logo).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_logo).setImageResource(drawbleId)
        setupToolbar(findViewById(R.id.toolbar))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation acts like the back button, and returning true reports it as handled.
        super.onBackPressed()
        return true
    }

    // -------------------------------------------------------------------------------------- //
    // MAP GESTURE LISTENER
    // -------------------------------------------------------------------------------------- //

    override fun onDoubleTapEvent(point: PointF?): Boolean {
        // Gesture callbacks here return false, leaving each event to the map's own handling;
        // subclasses override the ones they use.
        return false
    }

    override fun onPinchLocked() {
    }

    override fun onLongPressEvent(point: PointF?): Boolean {
        return false
    }

    override fun onTiltEvent(angle: Float): Boolean {
        return false
    }

    override fun onPanStart() {
    }

    override fun onTwoFingerTapEvent(point: PointF?): Boolean {
        return false
    }

    override fun onMapObjectsSelected(objects: MutableList<ViewObject>?): Boolean {
        return false
    }

    override fun onLongPressRelease() {
    }

    override fun onMultiFingerManipulationEnd() {

    }

    override fun onRotateLocked() {
    }

    override fun onPinchZoomEvent(scaleFactor: Float, point: PointF?): Boolean {
        return false
    }

    override fun onTapEvent(point: PointF?): Boolean {
        return false
    }

    override fun onRotateEvent(rotateAngle: Float): Boolean {
        return false
    }

    override fun onMultiFingerManipulationStart() {
    }

    override fun onPanEnd() {
        // Of the gestures shown, only the end of a pan is forwarded, to the onMapMove hook.
        onMapMove()
    }

    open fun onZoom(ratio : Float){

    }
    protected open fun onMapMove() {}

    // -------------------------------------------------------------------------------------- //
    // POSITION CHANGED LISTENER
    // -------------------------------------------------------------------------------------- //

    override fun onPositionFixChanged(method: PositioningManager.LocationMethod, status: PositioningManager.LocationStatus) {
    }

    // Position updates are received but ignored here; the map's position indicator is toggled only
    // by start and stop listening.
    override fun onPositionUpdated(method: PositioningManager.LocationMethod, position: GeoPosition, isMapMatched: Boolean) {

    }

    // -------------------------------------------------------------------------------------- //
    // TRANSLATOR
    // -------------------------------------------------------------------------------------- //

    override fun translator(): MapTranslator = ViewModelProviders.of(this, BaseTranslator.Factory).get(MapTranslator::class.java)
}

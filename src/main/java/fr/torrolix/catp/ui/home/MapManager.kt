/*
 * Drives a map fragment through the Android lifecycle for subclasses. On create it initializes the
 * map engine asynchronously, centres on the configured city, registers itself for gestures and
 * positions, then calls initAction. Markers are grouped into MapContainers cached by label; the
 * category and station methods rebuild a container's markers, and selectFilters shows or hides
 * containers by label prefix. Device location comes from an RxJava chain that asks for fine
 * location permission, reads the fused provider's last known location, recentres the map and calls
 * onLocateDevicePosition. The paused flag records whether position listening is wanted, so pause
 * and resume can stop and restart it.
 */
package fr.torrolix.catp.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.pm.PackageManager
import android.graphics.PointF
import android.location.Location
import android.support.v4.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.GeoPosition
import com.here.android.mpa.common.OnEngineInitListener
import com.here.android.mpa.common.PositioningManager
import com.here.android.mpa.common.ViewObject
import com.here.android.mpa.mapping.Map
import com.here.android.mpa.mapping.MapContainer
import com.here.android.mpa.mapping.MapFragment
import com.here.android.mpa.mapping.MapGesture
import com.here.android.mpa.mapping.MapMarker
import com.tbruyelle.rxpermissions2.RxPermissions
import fr.torrolix.catp.config.CITY_LATITUDE
import fr.torrolix.catp.config.CITY_LONGITUDE
import fr.torrolix.catp.config.CITY_ZOOM_LEVEL
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.ui.map.FilterState
import fr.torrolix.catp.ui.map.PoiCategoriesWithSelection
import fr.torrolix.catp.utils.contextApp
import fr.torrolix.catp.utils.getPoiMapMarker
import fr.torrolix.catp.utils.getStationMapMarker
import fr.torrolix.grandlac.utils.log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

abstract class MapManager : MapGesture.OnGestureListener, PositioningManager.OnPositionChangedListener, LifecycleObserver {

    /**
     * Null until engine init succeeds and again after onDestroy; every mMap?. call does nothing in
     * those windows.
     */
    private var mMap: Map? = null
    /**
     * True means position listening is not wanted, so a fresh instance does not listen on resume.
     */
    private val paused: AtomicBoolean = AtomicBoolean(true)
    private val posManager: PositioningManager by lazy { PositioningManager.getInstance() }
    /**
     * Cached containers keyed by label, shared by getMapCategoryContainer,
     * populateStationsContainer and selectFilters.
     */
    private val mapCategoriesContainers: MutableMap<String, MapContainer> = ConcurrentHashMap(LinkedHashMap())
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Built during construction, so contextApp must already be usable when a subclass is
     * instantiated.
     */
    private val service: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(contextApp)

    abstract val mapFragment: MapFragment

    fun setMap(map: Map) {
        mMap = map
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Acts only while listening is wanted (paused is false), which a pause keeps. Listening
        // starts only through onLocateResult; stopPositionListening sets paused back to true.
        if (!paused.get()) startPositionListening()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // stopPositionListening sets paused to true, so it is reset below to keep the wish to
        // listen across the pause.
        if (!paused.get()) {
            stopPositionListening()
            // Still wanted: onResume starts listening again.
            paused.set(false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Undoes the registration made in the init callback; disposing also cancels any locate
        // chain still running.
        posManager.removeListener(this)
        mMap = null
        disposable.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        check(mapFragment != null) { "Must provide a MapFragment" }
        mapFragment.let {
            // init is asynchronous; on any error the callback does nothing, mMap stays null and
            // initAction is never called.
            it.init(OnEngineInitListener { error ->
                if (error == OnEngineInitListener.Error.NONE) {
                    val map = it.map
                    setMap(map)
                    it.mapGesture.addOnGestureListener(this)
                    // Default view before the device position is known
                    mMap?.zoomLevel = CITY_ZOOM_LEVEL
                    mMap?.setCenter(GeoCoordinate(CITY_LATITUDE, CITY_LONGITUDE), Map.Animation.NONE)
                    // Held through a WeakReference so this registration alone does not keep the
                    // manager reachable.
                    PositioningManager.getInstance().addListener(WeakReference<PositioningManager.OnPositionChangedListener>(this))
                    // Runs last, so subclasses can rely on mMap being set and the city view being
                    // shown.
                    initAction()
                }
            })
        }
    }

    /**
     * Returns true only when permission is granted and the positioning manager started; otherwise
     * paused ends true and the indicator is left as it was.
     */
    private fun startPositionListening(): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(contextApp, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            paused.set(false)
            if (posManager.start(PositioningManager.LocationMethod.GPS_NETWORK)) {
                mMap?.positionIndicator?.isVisible = true
            } else
                paused.set(true)
        } else paused.set(true)

        return !paused.get()
    }

    private fun stopPositionListening() {
        paused.set(true)
        mMap?.positionIndicator?.isVisible = false
        posManager.stop()
    }

    /**
     * Centres first, then tries to listen; for example onLocateResult(45.7, 6.1) centres at zoom
     * CITY_ZOOM_LEVEL and, with permission, shows the position indicator.
     */
    fun onLocateResult(latitude: Double, longitude: Double, animation: Map.Animation = Map.Animation.NONE, zoomLevel: Double = CITY_ZOOM_LEVEL) {
        locateOn(latitude, longitude, animation, zoomLevel)
        startPositionListening()
    }

    fun locateOn(latitude: Double, longitude: Double, animation: Map.Animation = Map.Animation.NONE, zoomLevel: Double = CITY_ZOOM_LEVEL) {
        mMap?.let {
            it.setCenter(GeoCoordinate(latitude, longitude), animation)
            it.zoomLevel = zoomLevel
        }
    }

    fun exposePoiContainer(poiCategory: PoiCategory): MapContainer? {
        // A negative id or an empty label yields null and creates no container; otherwise the
        // container is emptied and refilled, skipping null markers. It is not added to the map
        // here; callers pass it to addMapObject.
        if (poiCategory.id.toInt() < 0 || poiCategory.label.isEmpty()) return null

        return getMapCategoryContainer(poiCategory.label).apply {
            removeAllMapObjects()
            poiCategory.poi.forEach {
                val mapMarker = getPoiMapMarker(it, poiCategory)

                if (mapMarker != null) {
                    addMapObject(mapMarker)
                }
            }
        }
    }

    /**
     * A cached container is returned as is. Otherwise the cast needs mMap to be set, so calling
     * this before engine init or after onDestroy throws; the new container starts hidden unless
     * visible is true.
     */
    fun getMapCategoryContainer(categoryLabel: String, visible: Boolean = false) : MapContainer {
        return mapCategoriesContainers[categoryLabel] ?: (mMap as Map).run {

            synchronized(this) {
                MapContainer().apply {
                    isVisible = visible
                    mapCategoriesContainers[categoryLabel] = this
                }
            }
        }
    }

    /**
     * Uses a fixed key, so selectFilters also toggles it for any category label that is a prefix
     * of "around_label_stop", such as "around".
     */
    fun populateStationsContainer(stations: List<Station>): MapContainer {
        return getMapCategoryContainer("around_label_stop").apply {

            removeAllMapObjects()
            stations.forEach {
                val mapMarker = getStationMapMarker(it)

                if (mapMarker != null) {
                    addMapObject(mapMarker)
                }
            }
        }
    }

    /**
     * Matches by prefix: a category labelled "Bus" toggles both "Bus" and "Bus stops". SELECTED
     * shows the container and any other state hides it; when labels overlap, the later list entry
     * wins.
     */
    fun selectFilters(selectedCategories: List<PoiCategoriesWithSelection>) {
        selectedCategories.forEach {

            mapCategoriesContainers.keys
                .filter {cat ->

                    cat.startsWith(it.poiCategory.label)
                }
                .forEach {k ->

                    getMapCategoryContainer(k).isVisible = it.selected == FilterState.SELECTED
                }
        }
    }

    fun locateOnDevicePosition() {
        // A denial becomes an error that is logged and then swallowed by the empty error consumer,
        // so the map does not move.
        RxPermissions(mapFragment.activity)
            .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
            .flatMap {
                if (it.granted)
                    getLocalObservable(mapFragment.activity)
                else Observable.error(RuntimeException("Permission ${Manifest.permission.ACCESS_FINE_LOCATION} Denied"))
            }
            .doOnError { log(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loc ->
                locateOn(loc.latitude, loc.longitude)
                // Called only when a location was emitted; if the device has no last-known
                // location the chain completes and this hook is not reached.
                onLocateDevicePosition()
            }, { })
            .addTo(disposable)
    }

    /**
     * The caller requests the permission before subscribing. The callbacks are scoped to the
     * activity, so they are dropped when it stops. Emits the last-known location, if the device
     * has one, then completes.
     */
    @SuppressLint("MissingPermission")
    private fun getLocalObservable(activity: Activity): Observable<Location> {
        // An emitter error from the failure listener goes to the doOnError step above.
        return Observable.create { emitter ->
            service.lastLocation
                .addOnFailureListener(activity, emitter::onError)
                .addOnSuccessListener(activity) { location ->
                    if (location != null) emitter.onNext(location)
                    emitter.onComplete()
                }
        }
    }

    /**
     * Adding a container shows every marker it holds at once, within its own visibility.
     */
    fun addMapObject(container: MapContainer) {
        mMap?.addMapObject(container)
    }

    fun addMapObject(mapMarker: MapMarker) {
        mMap?.addMapObject(mapMarker)
    }

    abstract fun initAction()
    abstract fun onLocateDevicePosition()

    /**
     * Position callbacks are received but ignored here; subclasses can override them.
     */
    override fun onPositionFixChanged(method: PositioningManager.LocationMethod?, status: PositioningManager.LocationStatus?) {
    }

    /**
     * Every gesture callback below returns false or does nothing; subclasses override the ones
     * they need.
     */
    override fun onMapObjectsSelected(objects: MutableList<ViewObject>?): Boolean {
        return false
    }

    override fun onPositionUpdated(method: PositioningManager.LocationMethod?, position: GeoPosition?, isMapMatched: Boolean) {
    }

    override fun onTapEvent(point: PointF?): Boolean {
        return false
    }

    override fun onLongPressRelease() {
    }

    override fun onRotateLocked() {
    }

    override fun onTiltEvent(angle: Float): Boolean {
        return false
    }

    override fun onDoubleTapEvent(point: PointF?): Boolean {
        return false
    }

    override fun onPanEnd() {
    }

    override fun onPinchLocked() {
    }

    override fun onMultiFingerManipulationEnd() {
    }

    override fun onTwoFingerTapEvent(point: PointF?): Boolean {
        return false
    }

    override fun onPanStart() {
    }

    override fun onRotateEvent(rotateAngle: Float): Boolean {
        return false
    }

    override fun onMultiFingerManipulationStart() {
    }

    override fun onLongPressEvent(point: PointF?): Boolean {
        return false
    }

    override fun onPinchZoomEvent(scaleFactor: Float, point: PointF?): Boolean {
        return false
    }
}

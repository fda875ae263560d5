/*
 * Turns free-text queries into address candidates through three HERE sources: the place search
 * API, the map SDK's autosuggestion request and the REST suggest service. Place search passes HERE
 * place items through unchanged, while the other two paths build GenericAddress lists tagged
 * "here_address". The SDK path runs only once the application reports the map as initialized. It
 * completes empty when the map is not initialized, on an error code or on a thrown exception, so
 * subscribers never receive an error from it. Only the REST path limits results to the configured
 * city bounds.
 */
package fr.torrolix.catp.repo.impl

import com.here.android.mpa.common.GeoBoundingBox
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.search.AutoSuggest
import com.here.android.mpa.search.AutoSuggestPlace
import com.here.android.mpa.search.ErrorCode
import com.here.android.mpa.search.ResultListener
import com.here.android.mpa.search.TextAutoSuggestionRequest

import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.config.CITY_LATITUDE
import fr.torrolix.catp.config.CITY_LATITUDE_MAX
import fr.torrolix.catp.config.CITY_LATITUDE_MIN
import fr.torrolix.catp.config.CITY_LONGITUDE
import fr.torrolix.catp.config.CITY_LONGITUDE_MAX
import fr.torrolix.catp.config.CITY_LONGITUDE_MIN
import fr.torrolix.catp.repo.HERERepository
import fr.torrolix.catp.repo.here.HERERESTAPI
import fr.torrolix.catp.repo.here.model.HEREPlaceItem
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.grandlac.helper.Logger

import io.reactivex.Maybe
import io.reactivex.Observable

import java.util.Date

object HERERepositoryImpl: HERERepository {

    const val TAG = "HERERImpl"

    /**
     * Built lazily on first use, so the SDK coordinate is created only when an autosuggestion
     * request needs it; it centers the search on the configured city.
     */
    private val geoCenter by lazy {
        GeoCoordinate(CITY_LATITUDE, CITY_LONGITUDE)
    }

    override fun getPlace(query: String): Observable<List<HEREPlaceItem>> {
        return ScoopApplication.context.placeAPI.search(query = query).map { it.results.items }
    }

    override fun getAutoSuggestions(query: String): Observable<List<GenericAddress>> {

        // A Maybe can complete without a value, so after toObservable an unavailable or failed
        // lookup becomes an empty stream instead of an error.
        return Maybe.create<List<GenericAddress>> { emitter ->

            try {
                if (!ScoopApplication.isMapInitialed) {
                    emitter.onComplete()
                } else {
                    TextAutoSuggestionRequest(query)
                            .setSearchCenter(geoCenter)
                            .setMapViewport(GeoBoundingBox(GeoCoordinate(CITY_LATITUDE, CITY_LONGITUDE), 20000.0f, 20000.0f)).also {
                                it.execute(object : ResultListener<MutableList<AutoSuggest>> {
                                    override fun onCompleted(list: MutableList<AutoSuggest>?, errorCode: ErrorCode) {
                                        // Any code other than NONE ends the stream with no value
                                        // rather than signalling a failure.
                                        if (errorCode != ErrorCode.NONE) {
                                            emitter.onComplete()
                                        } else {
                                            // A null list is treated as empty, and only
                                            // AutoSuggestPlace entries are kept. Each kept entry
                                            // becomes an address with an empty id, its title as
                                            // label and its position as coordinates.
                                            emitter.onSuccess((list ?: emptyList<AutoSuggest>()).filterIsInstance<AutoSuggestPlace>().map { item ->
                                                GenericAddress("", item.title, item.position.latitude, item.position.longitude, "here_address")
                                            })
                                        }
                                    }
                                })
                                // Disposing the subscription cancels the request that execute has
                                // already started.
                                emitter.setCancellable { it.cancel() }
                            }
                }
            } catch (e: Exception) {
                // Exceptions from building or executing the request also complete empty instead of
                // reaching the subscriber.
                emitter.onComplete()
            }
        }.toObservable()
    }

    override fun getSuggestions(query: String, beginHighlight: String?, endHighlight: String?): Observable<List<GenericAddress>> {
        val date = Date()
        // The date is captured when this method is called, so the logged value is the milliseconds
        // from the call until the response reaches the mapping.
        return HERERESTAPI.service.suggest(query).map {
            Logger.d(TAG, "here suggestions ${Date().time - date.time}")
            val list = mutableListOf<GenericAddress>()
            // Every level of the response may be null, and missing parts are skipped instead of
            // failing the mapping.
            it.response?.view?.forEach { item ->
                item?.result?.forEach { result ->
                    val label = result?.location?.address?.label
                    val locationId = result?.location?.locationId
                    val lat = result?.location?.displayPosition?.latitude
                    val long = result?.location?.displayPosition?.longitude
                    // Keep only results inside the served area
                    if (locationId != null && lat != null && long != null && label != null && lat < CITY_LATITUDE_MAX && lat > CITY_LATITUDE_MIN && long < CITY_LONGITUDE_MAX && long > CITY_LONGITUDE_MIN) {
                        // The bounds are strict, so a result lying exactly on CITY_LATITUDE_MAX or
                        // any other limit is dropped.
                        list.add(GenericAddress(locationId, label, lat, long, "here_address"))
                    }
                }
            }
            // The list may be empty when no result passes the checks.
            list
        }
    }


}

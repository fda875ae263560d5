/*
 * Each call builds a new HERE map marker at the configured city latitude and longitude, drawn with
 * the startingPoi image.
 */
package fr.torrolix.catp.ui.home

import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.mapping.MapMarker
import fr.torrolix.catp.config.CITY_LATITUDE
import fr.torrolix.catp.config.CITY_LONGITUDE
import fr.torrolix.catp.utils.startingPoi

internal object StartingPoiMarkerProvider : () -> MapMarker {
    override fun invoke(): MapMarker {
        val startingPoiCoordinates = GeoCoordinate(CITY_LATITUDE, CITY_LONGITUDE)
        return MapMarker(startingPoiCoordinates, startingPoi).apply {
            // The marker starts hidden, so callers must show it themselves.
            isVisible = false
        }
    }
}

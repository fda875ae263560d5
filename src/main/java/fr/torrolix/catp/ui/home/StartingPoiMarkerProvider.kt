package fr.torrolix.catp.ui.home

import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.mapping.MapMarker
import fr.torrolix.catp.utils.startingPoi

internal object StartingPoiMarkerProvider : () -> MapMarker {
    override fun invoke(): MapMarker {
        val startingPoiCoordinates = GeoCoordinate(43.927084, 2.146267)
        // Each call makes a new marker, hidden until isVisible is set true.
        return MapMarker(startingPoiCoordinates, startingPoi).apply {
            isVisible = false
        }
    }
}

/*
 * Pairs each Location with the animation value of the LocateCurrentPosition action given at
 * construction, giving a LocateResult.
 */
package fr.torrolix.catp.ui.map

import android.location.Location
import io.reactivex.functions.Function

class LocateResultFunction(private val action: MapAction.LocateCurrentPosition) : Function<Location, MapUiModel.LocateResult> {

    override fun apply(location: Location): MapUiModel.LocateResult {
        return MapUiModel.LocateResult(location, action.animation)
    }
}

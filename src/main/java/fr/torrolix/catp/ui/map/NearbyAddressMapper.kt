/*
 * Converts a Location into a NearbyAddressResult: the address keeps the fix's latitude and
 * longitude, takes the localized my-position label through the action's activity, and carries the
 * "here_address" tag.
 */
package fr.torrolix.catp.ui.map

import android.location.Location
import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.GenericAddress
import io.reactivex.functions.Function

internal class NearbyAddressMapper(private val action: MapAction.GetNearbyAddress) : Function<Location, MapUiModel.NearbyAddressResult> {
    override fun apply(it: Location): MapUiModel.NearbyAddressResult {
        val address = GenericAddress(
            "",
            action.activity.getString(R.string.itineraires_3_label_myposition),
            it.latitude, it.longitude, "here_address"
        )
        return MapUiModel.NearbyAddressResult(address)
    }
}

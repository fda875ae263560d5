/*
 * Wraps a list of itinerary responses in an ItineraryResult without filtering or reordering it.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.ItineraryResponse
import io.reactivex.functions.Function

object ItinerarySearchResultFunction : Function<List<ItineraryResponse>, MapUiModel.ItineraryResult> {

    override fun apply(itineraries: List<ItineraryResponse>): MapUiModel.ItineraryResult {
        return MapUiModel.ItineraryResult(itineraries)
    }

}

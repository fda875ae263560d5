/*
 * Wraps a list of POI categories in an UpdatePoiModel. ToggleFilterFunction uses it for its
 * real-time category fetch.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.PoiCategory
import io.reactivex.functions.Function

object UpdatePoiModelFunction : Function<List<PoiCategory>, MapUiModel.UpdatePoiModel> {
    override fun apply(categories: List<PoiCategory>): MapUiModel.UpdatePoiModel {
        return MapUiModel.UpdatePoiModel(categories)
    }
}

/*
 * Wraps the first POI category whose label equals the GetPoi action's label in GetPoiModel;
 * first() throws NoSuchElementException when none matches.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.PoiCategory
import io.reactivex.functions.Function

internal class SpecialPoiMapper(private val action: MapAction.GetPoi) : Function<List<PoiCategory>, MapUiModel.GetPoiModel> {
    override fun apply(it: List<PoiCategory>): MapUiModel.GetPoiModel {
        return MapUiModel.GetPoiModel(it.filter { it.label == action.label }.first())
    }
}

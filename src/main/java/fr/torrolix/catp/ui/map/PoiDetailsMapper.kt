/*
 * Splits a PoiWithCategory into its POI and its category and passes both to a ShowPoiDetails UI
 * model.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.PoiWithCategory
import io.reactivex.functions.Function

internal object PoiDetailsMapper : Function<PoiWithCategory, MapUiModel.ShowPoiDetails> {
    override fun apply(it: PoiWithCategory): MapUiModel.ShowPoiDetails {
        return MapUiModel.ShowPoiDetails(it.poi, it.poiCategory)
    }
}

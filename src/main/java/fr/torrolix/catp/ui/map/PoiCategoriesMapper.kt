/*
 * Gives each new POI category a default filter state in the translator's shared selectedFilters,
 * then returns the first element of doEach's result.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.config.selectedByDefaultFilters
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.utils.doEach
import io.reactivex.functions.Function

internal class PoiCategoriesMapper(private val translator: MapTranslator) : Function<List<PoiCategory>, PoiCategory> {
    override fun apply(it: List<PoiCategory>): PoiCategory {
        return it.doEach { poi ->
            if (!translator.selectedFilters.containsKey(poi.label) && poi.id.toInt() > 0) {
                translator.selectedFilters[poi.label] =
                    if (selectedByDefaultFilters.contains(poi.label)) {
                        FilterState.SELECTED
                    } else {
                        FilterState.UNSELECTED
                    }
            }
        }.first()
    }
}

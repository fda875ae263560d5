/*
 * Wraps a list of stations, as received, in an AllStationsNew UI model.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.Station
import io.reactivex.functions.Function

internal object StationsNewMapper : Function<List<Station>, MapUiModel.AllStationsNew> {
    override fun apply(it: List<Station>): MapUiModel.AllStationsNew {
        return MapUiModel.AllStationsNew(it)
    }
}

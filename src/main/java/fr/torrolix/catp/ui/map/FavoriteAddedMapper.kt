/*
 * Wraps a GenericAddress, as received, in a FavoriteAdded UI model for the map stream.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.GenericAddress
import io.reactivex.functions.Function

internal object FavoriteAddedMapper : Function<GenericAddress, MapUiModel.FavoriteAdded> {
    override fun apply(it: GenericAddress): MapUiModel.FavoriteAdded {
        return MapUiModel.FavoriteAdded(it)
    }
}

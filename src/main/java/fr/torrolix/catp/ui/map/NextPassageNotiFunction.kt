/*
 * Turns a NextPassage action into a NextPassageNoti model that carries only the action's station.
 */
package fr.torrolix.catp.ui.map

import io.reactivex.functions.Function

object NextPassageNotiFunction : Function<MapAction.NextPassage, MapUiModel.NextPassageNoti> {
    override fun apply(action: MapAction.NextPassage): MapUiModel.NextPassageNoti {
        return MapUiModel.NextPassageNoti(action.station)
    }
}

/*
 * Turns an InfoTraffic action into an InfoTrafficNoti model that carries only the action's
 * station.
 */
package fr.torrolix.catp.ui.map

import io.reactivex.functions.Function

object InfoTrafficNotiFunction : Function<MapAction.InfoTraffic, MapUiModel.InfoTrafficNoti> {
    override fun apply(action: MapAction.InfoTraffic): MapUiModel.InfoTrafficNoti {
        return MapUiModel.InfoTrafficNoti(action.station)
    }
}

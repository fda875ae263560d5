/*
 * Turns a GetCGU action into an API.service.getCGU request and wraps the response field of each
 * reply in a CGUModel.
 */
package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.rest.API
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object CguRequestMapper : Function<MapAction.GetCGU, Observable<MapUiModel.CGUModel>> {
    override fun apply(it: MapAction.GetCGU): Observable<MapUiModel.CGUModel> {
        return API.service.getCGU()
            .map { MapUiModel.CGUModel(it.response) }
    }
}

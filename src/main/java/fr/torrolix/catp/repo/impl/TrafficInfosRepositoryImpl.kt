/*
 * Fetches all traffic infos from the API on each call, with no caching; a null list in the
 * response becomes an empty list.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.TrafficInfosRepository
import fr.torrolix.catp.repo.model.TrafficInfo
import fr.torrolix.catp.repo.rest.API
import io.reactivex.Observable

class TrafficInfosRepositoryImpl: TrafficInfosRepository {

    override fun getAllTrafficInfos(): Observable<List<TrafficInfo>> {
        return API.service.getAllTrafficInfos()
                .map { it.response.trafficInfos ?: emptyList() }
    }
}

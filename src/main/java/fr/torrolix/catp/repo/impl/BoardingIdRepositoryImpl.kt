/*
 * Fetches the boarding ids for a station and line from the REST service, passing the line id
 * first, and hands callers only the boarding ids from the response.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.BoardingIdRepository
import fr.torrolix.catp.repo.model.BoardingId
import fr.torrolix.catp.repo.rest.API

import io.reactivex.Observable

object BoardingIdRepositoryImpl: BoardingIdRepository {

    override fun getBoardingIdsByStationLine(station: String, lineId: String): Observable<BoardingId> {
        return API.service.getBoardingIds(lineId, station).map { it.response.boardingIds }
    }

}

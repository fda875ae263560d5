/*
 * Declares a lookup of boarding identifiers for one station and line pair.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.BoardingId
import io.reactivex.Observable

interface BoardingIdRepository {
    fun getBoardingIdsByStationLine(station: String, lineId: String): Observable<BoardingId>
}

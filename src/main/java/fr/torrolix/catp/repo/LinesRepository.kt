/*
 * Declares line lookups (all lines, or the lines serving one station), line statuses, and per-line
 * subscribe and unsubscribe calls, each of which yields an optional string.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.Line
import fr.torrolix.catp.repo.model.LineStatus
import io.reactivex.Maybe
import io.reactivex.Observable

interface LinesRepository {
    fun getAllLines(): Observable<List<Line>>

    fun getAllStationLines(station: String): Observable<List<Line>>

    fun getLineStatus(): Maybe<List<LineStatus>>

    fun subscribe(lineId: String): Maybe<String>

    fun unSubscribe(lineId: String): Maybe<String>

    fun unSubscribeAll(): Maybe<String>
}

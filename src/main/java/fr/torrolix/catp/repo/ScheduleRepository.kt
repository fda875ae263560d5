/*
 * Declares a schedule lookup for one line, stop, direction and date, all passed as strings.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.ScheduleFull
import io.reactivex.Observable

interface ScheduleRepository {
    fun getSchedules(date: String, direction: String, lineId: String, stopId: String): Observable<ScheduleFull>
}

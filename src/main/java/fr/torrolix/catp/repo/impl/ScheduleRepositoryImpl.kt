/*
 * Fetches schedules for a date, direction, line and stop. It subscribes to the request on the IO
 * scheduler and emits only the reply's response field.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.ScheduleRepository
import fr.torrolix.catp.repo.model.ScheduleFull
import fr.torrolix.catp.repo.rest.API

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object ScheduleRepositoryImpl : ScheduleRepository {
    override fun getSchedules(date: String, direction: String, lineId: String, stopId: String): Observable<ScheduleFull> =
            API.service.getSchedules(date, direction, lineId, stopId)
            .subscribeOn(Schedulers.io())
            .map { it.response }
}

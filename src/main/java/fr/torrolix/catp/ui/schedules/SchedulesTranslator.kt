package fr.torrolix.catp.ui.schedules

import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.BoardingIdRepository
import fr.torrolix.catp.repo.LinesRepository
import fr.torrolix.catp.repo.RealTimeRepository
import fr.torrolix.catp.repo.ScheduleRepository
import fr.torrolix.catp.repo.StationsRepository
import fr.torrolix.catp.repo.TrafficInfosRepository
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.schedules.SchedulesActivity.Companion.Direction
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.AllNextPassages
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.AllSchedules
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.AllStationLines
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.AllStations
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.AllTrafficInfos
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.ConnectivityError
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.ConnectivityTimeout
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.Loading
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.StartLoadinLine
import fr.torrolix.catp.ui.schedules.SchedulesUIModel.StationInfo
import fr.torrolix.catp.utils.endWith
import fr.torrolix.grandlac.helper.Logger
import io.reactivex.Observable
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * Turns each SchedulesAction type into SchedulesUIModel events; injected repositories must be set
 * through inject() before reduce() runs.
 */
class SchedulesTranslator : BaseTranslator<SchedulesAction, SchedulesUIModel>() {

    @Inject
    lateinit var stationsRepository: StationsRepository
    @Inject
    lateinit var linesRepository: LinesRepository
    @Inject
    lateinit var scheduleRepository: ScheduleRepository
    @Inject
    lateinit var boardingIdRepository: BoardingIdRepository
    @Inject
    lateinit var realTimeRepository: RealTimeRepository
    @Inject
    lateinit var trafficInfosRepository: TrafficInfosRepository

    /**
     * Written by StationLinesRequest and StationInfoRequest handling and read by
     * NextPassagesRequest and SchedulesRequest, so one of the first two must come before either of
     * the last two.
     */
    var currentStation : Station? = null


    companion object {

        const val TAG = "SchedulesTranslator"

    }

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    /**
     * Every request type is handled on its own branch, and results of all branches interleave in
     * the order they arrive.
     */
    override fun Observable<SchedulesAction>.reduce(): Observable<SchedulesUIModel> {

        // By combining all such translations, the data that reaches our view is more organised (e.g loading, error, success).
        return Observable.mergeArray(
                getStations(ofType(SchedulesAction.StationsRequest::class.java)),
                getStationLines(ofType(SchedulesAction.StationLinesRequest::class.java)),
                getNextPassages(ofType(SchedulesAction.NextPassagesRequest::class.java)),
                getSchedules(ofType(SchedulesAction.SchedulesRequest::class.java)),
                getStationInfo(ofType(SchedulesAction.StationInfoRequest::class.java)),
                allTrafficInfos(ofType(SchedulesAction.TrafficInfosRequest::class.java))
        ).onErrorReturn { error ->
            Logger.e(TAG, error)
            // onErrorReturn emits this one model and then completes; sendAction then subscribes to
            // the actions again, so later actions still get a response.
            when {
                // No connection
                error is UnknownHostException || error is NoRouteToHostException || error is ConnectException -> {
                    ConnectivityError()
                }
                // Sudden disconnection
                error is SocketTimeoutException || error is SocketException -> {
                    ConnectivityTimeout()
                }

                else -> SchedulesUIModel.Error(error.message)
            }
        }
    }

    private fun getStations(requests: Observable<SchedulesAction.StationsRequest>): Observable<SchedulesUIModel> {
        return requests.flatMap {
            stationsRepository.getAllStations()
                    .map<SchedulesUIModel> { stations -> AllStations(stations) }
                    // When we request data, first respond with a 'loading' event,
                    // so the UI can show the loading animation.
                    .startWith(Loading(true))
                    // When we're done, respond with a 'loading done' event,
                    // so they UI can hide the loading animation.
                    .endWith(Loading(false))
        }
    }

    private fun getStationLines(requests: Observable<SchedulesAction.StationLinesRequest>): Observable<SchedulesUIModel> {
        return requests.flatMap {
            // Set before the lines are fetched, so the station is remembered even if that fetch
            // fails.
            currentStation = it.station
            linesRepository.getAllStationLines(it.station.name)
                    .map<SchedulesUIModel> { stationLines -> AllStationLines(stationLines) }
                    // When we request data, first respond with a 'loading' event,
                    // so the UI can show the loading animation.
                    .startWith(Loading(true))
                    // When we're done, respond with a 'loading done' event,
                    // so they UI can hide the loading animation.
                    .endWith(Loading(false))
        }
    }

    private fun getNextPassages(requests: Observable<SchedulesAction.NextPassagesRequest>): Observable<SchedulesUIModel> =
            requests.flatMap {
                // The !! throws if no station has been chosen yet.
                realTimeRepository.getRealTimeData(currentStation!!.stopId)
                        .map<SchedulesUIModel> { nextPassages -> AllNextPassages(nextPassages) }
                        .onErrorReturn {
                            SchedulesUIModel.Error("")
                        }
            }

    private fun getSchedules(requests: Observable<SchedulesAction.SchedulesRequest>): Observable<SchedulesUIModel> {
        return requests.flatMap {
            // For one request the UI sees Loading(true), then StartLoadinLine, then AllSchedules,
            // then Loading(false).
            getScheduleObservable(currentStation!!.name,it.lineId,it.date, it.direction)
                    // When we request data, first respond with a 'loading' event,
                    // so the UI can show the loading animation.
                    .startWith(Loading(true))
                    // When we're done, respond with a 'loading done' event,
                    // so they UI can hide the loading animation.
                    .endWith(Loading(false))
        }
    }

    private fun getScheduleObservable(station: String, lineId: String, date: String, direction: Direction): Observable<SchedulesUIModel> {
        // Holds the direction actually queried; AllSchedules carries it so the UI can see when the
        // fallback was taken.
        var newDirection = direction
        return boardingIdRepository.getBoardingIdsByStationLine(station, lineId)
                .flatMap { boardingIds ->
                    var stationId: String? = null
                    // Fall back to the other direction when the requested one has no boarding id.
                    when (direction) {
                        Direction.ALLER -> {
                            // Only the first boarding id of a direction is used.
                            stationId = boardingIds.aller?.firstOrNull()
                            if (stationId == null) {
                                stationId = boardingIds.retour?.firstOrNull()
                                newDirection = Direction.RETOUR
                            }
                        }
                        Direction.RETOUR -> {
                            stationId = boardingIds.retour?.firstOrNull()
                            if (stationId == null) {
                                stationId = boardingIds.aller?.firstOrNull()
                                newDirection = Direction.ALLER
                            }
                        }
                    }

                    // When neither direction has a boarding id, an empty station id is sent.
                    scheduleRepository.getSchedules(date, newDirection.value, lineId,stationId ?: "")
                            .map<SchedulesUIModel> { scheduleResult ->
                                AllSchedules(
                                        scheduleResult,
                                        boardingIds,
                                        newDirection
                                )
                            }
                            // When we request data, first respond with a 'loading' event,
                            // so the UI can show the loading animation.
                            .startWith(StartLoadinLine())
                }
    }

    private fun getStationInfo(requests: Observable<SchedulesAction.StationInfoRequest>): Observable<SchedulesUIModel> {
        return requests.flatMap {
            stationsRepository.getStationInfo(it.stationName)
                    .map { station ->
                        currentStation = station
                        StationInfo(station)
                    }
        }
    }

    private fun allTrafficInfos(requests: Observable<SchedulesAction.TrafficInfosRequest>): Observable<SchedulesUIModel> {
        return requests.flatMap {
            trafficInfosRepository.getAllTrafficInfos()
                    .map { trafficInfos -> AllTrafficInfos(trafficInfos) }
        }
    }

}

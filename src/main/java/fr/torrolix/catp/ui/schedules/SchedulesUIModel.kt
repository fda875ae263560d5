/*
 * States that can be pushed to the schedules screen: a general error with an optional message,
 * connectivity failure or timeout, and a loading flag. The remaining subclasses carry loaded data:
 * stations, a station's lines, next passages, schedules and traffic infos.
 */
package fr.torrolix.catp.ui.schedules

import fr.torrolix.catp.repo.model.BoardingId
import fr.torrolix.catp.repo.model.Line
import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.model.ScheduleFull
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.repo.model.TrafficInfo

sealed class SchedulesUIModel {

    class Error(val message: String?) : SchedulesUIModel()

    class ConnectivityError : SchedulesUIModel()

    class ConnectivityTimeout : SchedulesUIModel()

    /**
     * A single type carries both the start and the end of loading through its flag.
     */
    class Loading(val isLoading: Boolean) : SchedulesUIModel()

    class StartLoadinLine : SchedulesUIModel()

    class AllStations(val stations: List<Station>) : SchedulesUIModel()

    class AllStationLines(val stationLines: List<Line>) : SchedulesUIModel()

    class AllNextPassages(val nextPassages: List<RealtimeData>) : SchedulesUIModel()

    /**
     * Besides the schedule itself, the boarding id and the direction are returned with it.
     */
    class AllSchedules(val schedules: ScheduleFull, val boardingId: BoardingId, val directionBlock: SchedulesActivity.Companion.Direction) : SchedulesUIModel()

    class StationInfo(val station: Station) : SchedulesUIModel()

    class AllTrafficInfos(val trafficInfos: List<TrafficInfo>) : SchedulesUIModel()
}

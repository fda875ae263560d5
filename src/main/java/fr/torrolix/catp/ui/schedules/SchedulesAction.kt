/*
 * Requests the schedules screen can make, one subclass per kind of data; those with parameters
 * carry the station, line, date or direction to query.
 */
package fr.torrolix.catp.ui.schedules

import fr.torrolix.catp.repo.model.Station

sealed class SchedulesAction {

    class StationsRequest : SchedulesAction()

    class StationInfoRequest(val stationName: String) : SchedulesAction()

    class StationLinesRequest(val station: Station) : SchedulesAction()

    class NextPassagesRequest : SchedulesAction()

    class SchedulesRequest(val lineId: String, val date: String, val direction: SchedulesActivity.Companion.Direction) : SchedulesAction()

    class TrafficInfosRequest : SchedulesAction()
}

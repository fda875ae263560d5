/*
 * Lists the states the traffic-info translator can emit for rendering. Each subclass carries only
 * the data for one outcome: errors, loading, line or traffic lists, search results, the alert
 * screen, and subscription results. Because the class is sealed, a when over it can cover every
 * case.
 */
package fr.torrolix.catp.ui.trafficinfos

import fr.torrolix.catp.repo.model.Line
import fr.torrolix.catp.repo.model.TrafficInfo

sealed class TrafficInfosUIModel {
    class Error(val message: String?) : TrafficInfosUIModel()
    class ConnectivityError: TrafficInfosUIModel()
    class ConnectivityTimeout: TrafficInfosUIModel()
    class Loading(val isLoading: Boolean) : TrafficInfosUIModel()
    class AllTrafficInfos(val trafficInfos: List<TrafficInfo>) : TrafficInfosUIModel()
    class AllLines(val lines: List<Line>) : TrafficInfosUIModel()
    class SearchResult(val trafficInfos: List<TrafficInfo>) : TrafficInfosUIModel()
    class ManageAlertModel : TrafficInfosUIModel()
    class GetAllLinesResult(val lines: List<Line>) : TrafficInfosUIModel()
    /**
     * Because message has a default but position does not, a caller that omits message must pass
     * position by name.
     */
    class SubscribeLineModel(val success: Boolean, val message: String? = null, val position : Int) : TrafficInfosUIModel()
    class DiscribeLineModel(val success: Boolean, val message: String? = null, val position : Int) : TrafficInfosUIModel()
    class GetLinesStatus(val lines: List<Line>) : TrafficInfosUIModel()
    class UnSubscribeAll(val message: String) : TrafficInfosUIModel()
}

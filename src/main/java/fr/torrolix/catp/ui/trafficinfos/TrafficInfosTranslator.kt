/*
 * Turns the traffic-info screen's actions into UI models. reduce splits the action stream by
 * action type, sends each type through its own handler that calls the lines or traffic-infos
 * repository, and merges the models back into one stream. The repositories are injected fields, so
 * they must be set through inject before any handler runs; reading a lateinit field earlier
 * throws. The last loaded traffic-info list is kept in trafficInfos, which search filters locally
 * with no repository call. Errors from the merged stream become connectivity or generic error
 * models.
 */
package fr.torrolix.catp.ui.trafficinfos

import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.LinesRepository
import fr.torrolix.catp.repo.TrafficInfosRepository
import fr.torrolix.catp.repo.model.Line
import fr.torrolix.catp.repo.model.LineStatus
import fr.torrolix.catp.repo.model.TrafficInfo
import fr.torrolix.catp.repo.rest.PushAPI
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.utils.endWith
import fr.torrolix.grandlac.helper.Logger
import fr.torrolix.grandlac.utils.log
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject

class TrafficInfosTranslator : BaseTranslator<TrafficInfosAction, TrafficInfosUIModel>() {

    companion object {
        const val TAG = "TrafficInfosTranslator"
    }

    @Inject
    lateinit var linesRepository: LinesRepository
    @Inject
    lateinit var trafficInfosRepository: TrafficInfosRepository
    /**
     * Holds the last list emitted by allTrafficInfos. It is null until a load emits, so a Search
     * sent before any load yields an empty result.
     */
    private var trafficInfos: List<TrafficInfo>? = null

    override fun Observable<TrafficInfosAction>.reduce(): Observable<TrafficInfosUIModel> {
        // mergeArray subscribes to every branch at once, so models from different action types
        // interleave in the order they arrive.
        return Observable.mergeArray(
                ofType(TrafficInfosAction.AllTrafficInfos::class.java).allTrafficInfos(),
                ofType(TrafficInfosAction.AllLines::class.java).allLines(),
                ofType(TrafficInfosAction.Search::class.java).search(),
                ofType(TrafficInfosAction.ManageAlert::class.java).map { TrafficInfosUIModel.ManageAlertModel() },
                ofType(TrafficInfosAction.GetAllLine::class.java).getAllLines(),
                ofType(TrafficInfosAction.SubscribeLine::class.java).subscribeLine(),
                ofType(TrafficInfosAction.UnSubscribeLine::class.java).unSubscribeLine(),
                ofType(TrafficInfosAction.GetSubscriptionStatus::class.java).getSubStatus(),
                ofType(TrafficInfosAction.UnSubscribeAll::class.java).unsubscribeAll()
        ).onErrorReturn {
            // After any error the merged stream emits this one model and completes; sendAction then
            // subscribes to the actions again, so later actions still get a response.
            Logger.e(TAG, it)
            // ConnectException and NoRouteToHostException are subclasses of SocketException, so
            // the ConnectivityError branch must stay ahead of the SocketException branch or those
            // errors would be reported as timeouts.
            when (it) {
                is NoRouteToHostException,
                is UnknownHostException,
                is ConnectException -> TrafficInfosUIModel.ConnectivityError()
                is SocketException,
                is SocketTimeoutException -> TrafficInfosUIModel.ConnectivityTimeout()

                else -> TrafficInfosUIModel.Error(it.message)
            }
        }
    }

    override fun inject(component: RepositoryComponent) = component.inject(this)

    private fun Observable<TrafficInfosAction.AllTrafficInfos>.allTrafficInfos(): Observable<out TrafficInfosUIModel> {
        // flatMap starts a fetch for each AllTrafficInfos action, so overlapping requests can run
        // side by side. Each list overwrites the trafficInfos cache before it is wrapped.
        return flatMap {
            trafficInfosRepository
                    .getAllTrafficInfos()
                    .map<TrafficInfosUIModel> { trafficInfos = it; TrafficInfosUIModel.AllTrafficInfos(it) }
                    .startWith(TrafficInfosUIModel.Loading(true))
                    .endWith(TrafficInfosUIModel.Loading(false))
        }
    }

    /**
     * Unlike getAllLines, this wraps the lines as AllLines and adds no Loading models.
     */
    private fun Observable<TrafficInfosAction.AllLines>.allLines() = flatMap { linesRepository.getAllLines().map { TrafficInfosUIModel.AllLines(it) } }

    private fun Observable<TrafficInfosAction.Search>.search(): Observable<out TrafficInfosUIModel> {
        return flatMap {
            val result = when {
                // Empty text returns the whole cached list unfiltered. A null cache falls through
                // to the empty list whatever the text is.
                it.text == "" && trafficInfos != null -> trafficInfos!!
                // Matching is a case-insensitive substring test on lineId: the text "A1" becomes
                // "a1" and matches the line ids "a1" and "xa12", but not "a2".
                trafficInfos != null -> trafficInfos!!.filter { traffic ->
                    val lineId = traffic.line?.lineId.toString().toLowerCase()
                    // The search text is matched literally
                    val regex = Regex.escape(it.text.toLowerCase()).toRegex()
                    regex.containsMatchIn(lineId)
                }
                else -> emptyList()
            }
            // The result is emitted at once as a single model, with no Loading models around it.
            Observable.just(TrafficInfosUIModel.SearchResult(result))
        }
    }

    private fun Observable<TrafficInfosAction.GetAllLine>.getAllLines(): Observable<out TrafficInfosUIModel> {
        return flatMap {
            linesRepository.getAllLines().map { TrafficInfosUIModel.GetAllLinesResult(it) }
        }
    }

    private fun Observable<TrafficInfosAction.SubscribeLine>.subscribeLine(): Observable<out TrafficInfosUIModel> {
        return flatMap { action ->
            linesRepository.subscribe(action.lineId).flatMapObservable {
                // Only PushAPI.CODE_OK counts as success. Any other code is kept as apiCode, while
                // success leaves apiCode null, and position is carried through unchanged from the
                // action.
                val result = it == PushAPI.CODE_OK
                val apiCode = if (result) null else it
                Observable.just(TrafficInfosUIModel.SubscribeLineModel(result, apiCode, action.position))
            }
        }
    }

    private fun Observable<TrafficInfosAction.UnSubscribeLine>.unSubscribeLine(): Observable<out TrafficInfosUIModel> {
        return flatMap { action ->
            linesRepository.unSubscribe(action.lineId).flatMapObservable {
                val result = it == PushAPI.CODE_OK
                val apiCode = if (result) null else it
                // Follows the same rules as subscribeLine but reports through DiscribeLineModel.
                Observable.just(TrafficInfosUIModel.DiscribeLineModel(result, apiCode, action.position))
            }
        }
    }

    private fun Observable<TrafficInfosAction.GetSubscriptionStatus>.getSubStatus(): Observable<out TrafficInfosUIModel> {
        return flatMap { action ->
            val allLines = linesRepository.getAllLines().doOnError { it.log() }
            // zipWith pairs the status list with the lines list. If either request fails, the
            // zipped stream fails and the error goes on to reduce's onErrorReturn.
            linesRepository.getLineStatus()
                    .toObservable()
                    .doOnError { it.log() }
                    .zipWith(allLines, BiFunction<List<LineStatus>, List<Line>, List<Line>
                            > { statusList, lines ->
                        if (statusList.isNotEmpty()) {
                            // Each status is matched to at most one line, by its "LINE <id>" channel
                            val remaining = statusList.toMutableList()
                            lines.map { line ->
                                val status = remaining.firstOrNull { it.channelId == "LINE " + line.lineId }
                                remaining.remove(status)
                                // Only the exact string "1" marks a line as registered. A missing
                                // status gives false.
                                line.copy(registered = status?.registered == "1")
                            }
                        } else lines
                    })
                    .doOnError { it.log() }
                    .map<TrafficInfosUIModel> { TrafficInfosUIModel.GetLinesStatus(it) }
                    .startWith(TrafficInfosUIModel.Loading(true))
                    .endWith(TrafficInfosUIModel.Loading(false))
        }
    }

    private fun Observable<TrafficInfosAction.UnSubscribeAll>.unsubscribeAll(): Observable<out TrafficInfosUIModel> {
        return flatMap { action ->
            linesRepository.unSubscribeAll().flatMapObservable {
                // The repository's result is passed straight into the UnSubscribeAll model,
                // emitted after the Loading(true) model.
                Observable.just<TrafficInfosUIModel>(TrafficInfosUIModel.UnSubscribeAll(it))
            }
                    .startWith(TrafficInfosUIModel.Loading(true))
                    .endWith(TrafficInfosUIModel.Loading(false))
        }
    }
}

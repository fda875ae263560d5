/*
 * Keeps a singleton repository that fetches lines over REST, caches them in memory and in the
 * local database, and manages push-notification subscriptions for each line. getAllLines goes to
 * the network until one fetch has been stored, then replays the cached list. Each push call first
 * waits for the FCM token, builds its request arguments through PushHelper and calls PushAPI. A
 * successful subscribe, unsubscribe or unsubscribe-all then updates the in-memory linesRegistered
 * list.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.LinesRepository
import fr.torrolix.catp.repo.database.model.DBLine
import fr.torrolix.catp.repo.model.Line
import fr.torrolix.catp.repo.model.LineStatus
import fr.torrolix.catp.repo.rest.API
import fr.torrolix.catp.repo.rest.PushAPI
import fr.torrolix.catp.utils.contextApp
import fr.torrolix.grandlac.helper.PushHelper
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

object LinesRepositoryImpl : LinesRepository {
    /**
     * Both values are built on first access and then reused by every push request.
     */
    val appInfo: String by lazy { PushHelper.getAppInfo(contextApp) }
    val localInfo: String by lazy { PushHelper.getLocalinfo() }

    private val linesRegistered = mutableListOf<String>()
    /**
     * Becomes true only after the fetched list is in both `lines` and the database. If the insert
     * throws, it stays false and the next call fetches again.
     */
    private var linesSavedInMemory = AtomicBoolean(false)
    private var lines: List<Line>? = null

    override fun getAllLines(): Observable<List<Line>> {
        // Serve the cached lines once a REST call has filled them
        return if (linesSavedInMemory.get()) {
            // A null cache is served as an empty list.
            Observable.just(lines ?: listOf()).subscribeOn(Schedulers.io())
        } else {
            getAllLinesRest()
                .map {
                    lines = it
                    // Null fields are stored with defaults. For example, a line with null order
                    // and color is saved with order 0 and color "". This map runs downstream of
                    // the io subscribeOn in getAllLinesRest.
                    ScoopApplication.context.database.lineDao().insert(*it.map { line ->
                        DBLine(line.lineId, line.order ?: 0, line.name ?: "", line.color ?: "", line.realtime ?: "")
                    }.toTypedArray())
                    linesSavedInMemory.set(true)
                    lines ?: listOf()
                }
        }
    }

    /**
     * A response without lines yields an empty list rather than null.
     */
    private fun getAllLinesRest(): Observable<List<Line>> {
        return API.service.getAllLines()
            .subscribeOn(Schedulers.io())
            .map { it.response.lines ?: arrayListOf() }
    }


    /**
     * No subscribeOn is applied here, so the caller decides which thread this runs on.
     */
    override fun getAllStationLines(station: String): Observable<List<Line>> {
        return API.service.getAllStationLines(station)
            .map { it.response.lines ?: listOf() }
    }


    override fun subscribe(lineId: String): Maybe<String> {
        // If the token Maybe completes empty, flatMap completes empty too, and no request is sent.
        return PushHelper.getFCMToken().flatMap { fcmToken ->
            val terminalinfo = PushHelper.getTerminalinfo(contextApp, fcmToken)
            val securityinfo = PushHelper.getSecurityinfo(fcmToken)
            // The true flag marks a subscribe request; unSubscribe passes false for the same line.
            val channelsInfos = PushHelper.getChannelsInfos(true, lineId)
            val notifinfo = PushHelper.getNotifinfo(fcmToken)

            PushAPI.service.subscribe(
                appInfo,
                terminalinfo,
                securityinfo,
                localInfo,
                notifinfo,
                channelsInfos
            ).map { it.code ?: PushAPI.CODE_OK }
                .doOnSuccess {
                    // Subscribing to the same lineId twice adds it twice, because a list allows
                    // duplicates.
                    linesRegistered.add(lineId)
                }
        }
    }

    override fun unSubscribe(lineId: String): Maybe<String> {
        return PushHelper.getFCMToken().flatMap { fcmToken ->
            val pushSubscribedEmail = PushHelper.getPushSubscribedEmail()
            // Terminal info is keyed by the subscribed email when one exists, otherwise by the
            // token.
            val terminalinfo = PushHelper.getTerminalinfo(contextApp, pushSubscribedEmail ?: fcmToken)
            val securityinfo = PushHelper.getSecurityinfo(fcmToken, PushHelper.getPushSubscribedEmail())
            val channelsInfos = PushHelper.getChannelsInfos(false, lineId)
            val notifinfo = PushHelper.getNotifinfo(fcmToken)

            PushAPI.service.unSubscribe(
                appInfo,
                terminalinfo,
                securityinfo,
                localInfo,
                notifinfo,
                channelsInfos
            ).map { it.code ?: PushAPI.CODE_OK }
                .doOnSuccess {
                    // remove drops only the first matching entry, so a duplicated id stays in the
                    // list once.
                    if (linesRegistered.contains(lineId))
                        linesRegistered.remove(lineId)
                }

        }
    }

    /**
     * Reads the server-side status and leaves linesRegistered untouched. A missing list becomes
     * empty.
     */
    override fun getLineStatus(): Maybe<List<LineStatus>> {
        return PushHelper.getFCMToken().flatMap { fcmToken ->
            val pushSubscribedEmail = PushHelper.getPushSubscribedEmail()
            val terminalinfo = PushHelper.getTerminalinfo(contextApp, pushSubscribedEmail ?: fcmToken)
            val securityinfo = PushHelper.getSecurityinfo(fcmToken, PushHelper.getPushSubscribedEmail())
            val notifinfo = PushHelper.getNotifinfo(fcmToken)
            PushAPI.service.getSubscribeStatus(
                appInfo,
                terminalinfo,
                securityinfo,
                localInfo,
                notifinfo
            ).map { it.lineStatusList ?: listOf() }
        }
    }

    override fun unSubscribeAll(): Maybe<String> {
        return PushHelper.getFCMToken().flatMap { fcmToken ->
            val terminalinfo = PushHelper.getTerminalinfo(contextApp, fcmToken)
            val securityinfo = PushHelper.getSecurityinfo(fcmToken)
            val notifinfo = PushHelper.getNotifinfo(fcmToken)

            PushAPI.service.unSubscribeAll(
                appInfo,
                terminalinfo,
                securityinfo,
                localInfo,
                notifinfo
            ).map { it.code ?: PushAPI.CODE_OK }
                .doOnSuccess {
                    // On success, every locally recorded subscription is forgotten at once.
                    linesRegistered.clear()
                }
        }
    }
}

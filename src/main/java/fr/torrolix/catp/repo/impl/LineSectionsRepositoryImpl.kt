/*
 * Serves the list of line sections, fetching it once from the REST service and then replaying the
 * copy held in memory on later calls. On the first call the network response is mapped into
 * LineSection objects, with subscription, timing and errors logged, and the outer map stores the
 * result and raises the flag so later calls skip the network.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.LineSectionsRepository
import fr.torrolix.catp.repo.model.LineSection
import fr.torrolix.catp.repo.model.toLineSection
import fr.torrolix.catp.repo.rest.API
import fr.torrolix.catp.utils.logELib
import fr.torrolix.catp.utils.logLib
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

object LineSectionsRepositoryImpl : LineSectionsRepository {
    const val TAG = "LineSectionsRI"

    private var lineSections: List<LineSection>? = null
    /**
     * Set only after a fetch succeeds, so a failed fetch leaves the next call trying the network
     * again.
     */
    private val lineSectionsSavedInMemory = AtomicBoolean(false)

    override fun getLineSections(): Observable<List<LineSection>> =
            if (lineSectionsSavedInMemory.get())
                Observable.just(lineSections ?: emptyList())
                        .subscribeOn(Schedulers.io())
            else getJsonObjectLineSectionsRest()
                    .map {
                        lineSections = it
                        lineSectionsSavedInMemory.set(true)
                        lineSections ?: emptyList()
                    }

    private fun getJsonObjectLineSectionsRest(): Observable<List<LineSection>> {
        // Written when the request is subscribed and read on completion to log the elapsed
        // milliseconds.
        var timeStart: Long = 0
        return API.service
                .getLineSections()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    timeStart = System.currentTimeMillis()
                    "line sections subscription".logLib()
                }
                .doOnError(Throwable::logELib)
                .map { it.toLineSection() }
                .doOnComplete { ("line process took : ${System.currentTimeMillis() - timeStart}").logLib() }
                .doOnError(Throwable::logELib)
    }
}

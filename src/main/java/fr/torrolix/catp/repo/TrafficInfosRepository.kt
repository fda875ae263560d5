/*
 * Declares retrieval of all traffic information entries as one reactive list.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.TrafficInfo
import io.reactivex.Observable

interface TrafficInfosRepository {
    fun getAllTrafficInfos(): Observable<List<TrafficInfo>>
}

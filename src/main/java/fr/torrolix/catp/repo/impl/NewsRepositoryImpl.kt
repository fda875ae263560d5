/*
 * Fetches the app news text for a given ratio from the REST service, turning a missing value into
 * an empty string.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.NewsRepository
import fr.torrolix.catp.repo.rest.API
import io.reactivex.Observable

object NewsRepositoryImpl : NewsRepository {
    override fun getNewsApp(ratio: Int): Observable<String> {
        return API.service.getNewsApp(ratio).map { it.response.newsApp ?: "" }
    }

}

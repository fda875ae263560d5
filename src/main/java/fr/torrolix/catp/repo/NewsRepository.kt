/*
 * Declares retrieval of in-app news as a string for a given integer ratio.
 */
package fr.torrolix.catp.repo

import io.reactivex.Observable

interface NewsRepository {

    fun getNewsApp(ratio: Int): Observable<String>
}

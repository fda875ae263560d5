/*
 * Declares retrieval of all line sections as one reactive list.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.LineSection
import io.reactivex.Observable

interface LineSectionsRepository {
    fun getLineSections(): Observable<List<LineSection>>
}

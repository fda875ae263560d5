/*
 * Declares a single reactive lookup that returns contact details.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.Contact
import io.reactivex.Observable

interface ContactRepository {
    fun getContact(): Observable<Contact>
}

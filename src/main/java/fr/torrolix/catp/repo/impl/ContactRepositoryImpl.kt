/*
 * Fetches contact data from the REST service and unwraps each response down to its contact field.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.ContactRepository
import fr.torrolix.catp.repo.model.Contact
import fr.torrolix.catp.repo.rest.API

import io.reactivex.Observable

object ContactRepositoryImpl: ContactRepository {

    override fun getContact(): Observable<Contact> {
        return API.service.getContact().map { it.response.contact }
    }

}

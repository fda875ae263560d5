/*
 * Holds the push Retrofit service, built eagerly when this object is first touched, and two status
 * strings that callers can only read.
 */
package fr.torrolix.catp.repo.rest

import fr.torrolix.catp.ScoopApplication

/**
 * Api for push data and subscribtion
 */
object PushAPI {

    var CODE_OK: String = "ok"
        private set

    var CODE_NOK: String = "Not ok"
        private set

    val service: PushApiInterface =
        ScoopApplication.context.pushRetrofit.create(PushApiInterface::class.java)

}

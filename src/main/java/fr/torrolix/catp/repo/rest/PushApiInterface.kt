/*
 * Declares the push subscription endpoints as Retrofit POST calls that send all their inputs as
 * query parameters instead of a body. Every method takes the same five info strings, and the
 * subscribe-style calls add a channels string. Each call returns an RxJava Maybe carrying the
 * decoded reply.
 */
package fr.torrolix.catp.repo.rest

import fr.torrolix.catp.repo.model.ListStatus
import fr.torrolix.catp.repo.model.SubscribeReponse
import io.reactivex.Maybe
import retrofit2.http.POST
import retrofit2.http.Query

interface PushApiInterface {

    /**
     * Apis providing subscribe to alerts
     */
    @POST("/push/subscribe/channels")
    fun getSubscribeStatus(
        @Query("appinfo") appinfo: String, @Query("terminalinfo") terminalinfo: String,
        @Query("securityinfo") securityinfo: String, @Query("localinfo") localinfo: String,
        @Query("notifinfo") notifinfo: String): Maybe<ListStatus>

    @POST("push/subscribe/subscribe")
    fun unSubscribe(
        @Query("appinfo") appinfo: String, @Query("terminalinfo") terminalinfo: String,
        @Query("securityinfo") securityinfo: String, @Query("localinfo") localinfo: String,
        @Query("notifinfo") notifinfo: String,
        @Query("channels") channels: String): Maybe<SubscribeReponse>

    /**
     * Sends the channels string together with the five info strings; the caller builds its format.
     */
    @POST("push/subscribe/subscribe")
    fun subscribe(
        @Query("appinfo") appinfo: String, @Query("terminalinfo") terminalinfo: String,
        @Query("securityinfo") securityinfo: String, @Query("localinfo") localinfo: String,
        @Query("notifinfo") notifinfo: String,
        @Query("channels") channels: String): Maybe<SubscribeReponse>

    /**
     * Takes no channels parameter, so the request names no particular channels.
     */
    @POST("push/subscribe/unsubscribe")
    fun unSubscribeAll(
        @Query("appinfo") appinfo: String, @Query("terminalinfo") terminalinfo: String,
        @Query("securityinfo") securityinfo: String, @Query("localinfo") localinfo: String,
        @Query("notifinfo") notifinfo: String): Maybe<SubscribeReponse>
}

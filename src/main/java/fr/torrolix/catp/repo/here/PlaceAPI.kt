/*
 * Declares a Retrofit place search whose viewport and credentials have defaults, returning an
 * Observable of HEREPlace.
 */
package fr.torrolix.catp.repo.here

import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.here.model.HEREPlace
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface PlaceAPI {

    companion object {
        /**
         * Same box as mapview in HERERESTAPI, but longitude comes before latitude: west, south,
         * east, north.
         */
        const val MAX_VIEW_PORT = "2.021741,43.837084,2.270793,44.017084"
    }

    /**
     * Query comes after the parameters with defaults, so Kotlin callers must pass it by name, as
     * in search(query = text).
     */
    @GET("discover/search")
    fun search(@Query("X-Map-Viewport") viewport: String = MAX_VIEW_PORT,
               @Query("app_id") appId: String = ScoopApplication.context.getString(R.string.here_app_id),
               @Query("app_code") appCode: String = ScoopApplication.context.getString(R.string.here_app_token),
               @Query("q") query: String): Observable<HEREPlace>

}

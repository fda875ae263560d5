/*
 * Builds a Retrofit client for a geocode endpoint; service.suggest sends search text plus
 * credentials and a map view, and returns an Observable of the parsed response.
 */
package fr.torrolix.catp.repo.here

import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.here.model.HEREGeoCodeResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

object HERERESTAPI {
    interface HEREAPI {
        @GET("geocode.json")
        fun suggest(@Query("searchtext") query: String,
                    @Query("app_id") appId: String = ScoopApplication.context.getString(R.string.here_app_id),
                    @Query("app_code") appCode: String = ScoopApplication.context.getString(R.string.here_app_token),
                    @Query("mapview") mapview: String = "44.017084,2.021741;43.837084,2.270793"): Observable<HEREGeoCodeResponse>
    }

    /**
     * Built on first access, so ScoopApplication.context must be set before then.
     */
    val service by lazy {
        ScoopApplication.context.HERERetrofit.create(HEREAPI::class.java)
    }
}

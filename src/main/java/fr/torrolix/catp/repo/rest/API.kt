/*
 * Declares the backend's REST endpoints as a Retrofit interface and exposes one shared
 * implementation generated from it. Callers read API.service, call an endpoint and subscribe to
 * the RxJava Observable it returns. Most endpoints decode into a Response wrapper around the
 * model. Line sections, the station index and the raw line-section body are decoded without that
 * wrapper. Retrofit leaves nullable query arguments out of the URL when they are null. File
 * downloads go through a Retrofit Call instead of an Observable.
 */
package fr.torrolix.catp.repo.rest

import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.model.BoardingIdsResponse
import fr.torrolix.catp.repo.model.CGU
import fr.torrolix.catp.repo.model.ContactResponse
import fr.torrolix.catp.repo.model.ItineraryResponse
import fr.torrolix.catp.repo.model.LineSectionResponse
import fr.torrolix.catp.repo.model.LinesResponse
import fr.torrolix.catp.repo.model.NearestResponse
import fr.torrolix.catp.repo.model.PoiResponse
import fr.torrolix.catp.repo.model.PricesResponse
import fr.torrolix.catp.repo.model.ScheduleFull
import fr.torrolix.catp.repo.model.StationInfoResponse
import fr.torrolix.catp.repo.model.StationsIndexResponse
import fr.torrolix.catp.repo.model.ThemeResponse
import fr.torrolix.catp.repo.model.TrafficInfosResponse
import fr.torrolix.catp.repo.rest.model.NewsAppResponse
import fr.torrolix.catp.repo.rest.model.PlansResponse
import fr.torrolix.catp.repo.rest.model.RealTimeResponse
import fr.torrolix.catp.repo.rest.model.Response
import fr.torrolix.catp.repo.rest.model.SiriResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Namespace object holding the endpoint contract and the lazily built service; it keeps no other
 * state.
 */
object API {

    /**
     * Each method maps to one GET path resolved against the Retrofit base URL. Kotlin default
     * arguments apply only to Kotlin callers. Parameters left null are omitted from the query
     * string, so getIitineraries called with only start and end still sends count=5.
     */
    interface ScoopAPI {

        /**
         * Api for contact page
         */
        @GET("feed/Info/getContact.json")
        fun getContact(): Observable<Response<ContactResponse>>

        /**
         * Retourne les informations de stations
         */
        @GET("feed/Station/getBoardingIDs.json")
        fun getBoardingIds(@Query("line") line: String, @Query("station") station: String): Observable<Response<BoardingIdsResponse>>

        /**
         * Api informing about real time bus/tram
         */
        @GET("/feed/Realtime/getRealtimeWithErrors.json")
        fun getRealtime(
            @Query("stopPoint") stopPoint: Int,
            @Query("max") max: String? = null,
            @Query("line") line: String? = null
        ): Observable<Response<RealTimeResponse>>


        /**
         * Api informing about real time bus/tram
         */
        @GET("feed/SIRI/getSIRIWithErrors.json")
        fun getSIRI(
            @Query("stopPoint") stopPoint: String,
            @Query("max") max: String? = null,
            @Query("line") line: String? = null
        ): Observable<Response<SiriResponse>>

        /**
         * Api informing about stations
         */
        @GET("feed/Station/getNearest.json")
        fun getNearest(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double): Observable<Response<NearestResponse>>

        /**
         * Api informing about lines, stations, directions
         */
        @GET("feed/Horaire/getHoraire.json")
        fun getSchedules(
            @Query("date") date: String,
            @Query("direction") direction: String? = null,
            @Query("line") line: String? = null,
            @Query("stop_id") stopId: String? = null
        ): Observable<Response<ScheduleFull>>

        /**
         * Api informing about lines,
         */
        @GET("feed/Line/getAllLines.json")
        fun getAllLines(): Observable<Response<LinesResponse>>

        /**
         * Api informing about lines
         */
        @GET("feed/Line/getLineSections.json")
        fun getLineSectionsRaw(): Observable<ResponseBody>

        /**
         * Api informing about lines
         */
        @GET("feed/Line/getLineSections.json")
        fun getLineSections(): Observable<LineSectionResponse>

        /**
         * Api informing about news
         */
        @GET("feed/Info/getNewsApp.json")
        fun getNewsApp(@Query("ratio") ratio: Int): Observable<Response<NewsAppResponse>>

        /**
         * Api informing about theme
         */
        @GET("feed/Config/getTheme.json")
        fun getTheme(@Query("height") height: Int, @Query("ratio") ratio: Int): Observable<Response<ThemeResponse>>

        /**
         * Api informing about terms of use.
         */
        @GET("feed/Terms/getTermOfUse.json")
        fun getCGU(): Observable<Response<CGU>>

        /**
         * Api informing about traffic infos
         */
        @GET("feed/Info/getTrafficInfos.json")
        fun getAllTrafficInfos(@Query("multiline") multiLine: Int = 1): Observable<Response<TrafficInfosResponse>>

        /**
         * Api providing itinerary FROM POINT A TO POINT B
         */
        @GET("feed/Itinerary/getItineraries.json")
        fun getIitineraries(
            @Query("start") start: String,
            @Query("end") end: String,
            @Query("start_name") startName: String? = null,
            @Query("end_name") endName: String? = null,
            @Query("date") date: Long? = null,
            @Query("date_type") dateType: String? = null,
            @Query("count") count: Int? = 5
        ): Observable<Response<List<ItineraryResponse>>>

        /**
         * Api informing about station info
         */
        @GET("feed/Station/getStationInfo.json")
        fun getStationInfo(@Query("name") name: String): Observable<Response<StationInfoResponse>>

        /**
         * Api informing about lines for one station
         */
        @GET("feed/Line/getStationLines.json")
        fun getAllStationLines(@Query("station") station: String): Observable<Response<LinesResponse>>

        /**
         * Api informing about stations
         */
        @GET("feed/Station/getAllStations.json")
        fun getAllStations(): Observable<StationsIndexResponse>

        /**
         * Sends no query parameters; the whole price list comes back inside one Response wrapper.
         */
        @GET("feed/Info/getPriceListApp.json")
        fun getAllPrices(): Observable<Response<PricesResponse>>

        /**
         * Api providing plans
         */
        @GET("feed/Plan/getPlans.json")
        fun getAllPlans(): Observable<Response<PlansResponse>>

        /**
         * Api informing about pois
         */
        @GET("feed/Poi/getPOI.json")
        fun getPOI(): Observable<Response<PoiResponse>>

        /**
         * Overload of getPOI that adds a filter query built from ids. A call with no arguments
         * resolves to the unfiltered version, so both share one path and differ only by this
         * parameter.
         */
        @GET("feed/Poi/getPOI.json")
        fun getPOI(
            @Query("filter") ids: String
        ): Observable<Response<PoiResponse>>

        @Streaming
        @GET
        fun getFile(@Url url: String): Call<ResponseBody>


    }

    /**
     * Created on the first read and reused afterwards; Kotlin's default lazy is synchronized, so
     * concurrent first reads still build a single instance.
     */
    val service: API.ScoopAPI by lazy {
        // ScoopApplication.context and its retrofit must be ready before service is first read. If
        // creation throws, lazy stores no value and tries again on the next access.
        ScoopApplication.context.retrofit.create(API.ScoopAPI::class.java)
    }

}

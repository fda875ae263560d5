/*
 * Dagger module providing the application Context, a Room database and Retrofit clients for the
 * transit, HERE geocoder, HERE places and push services. All Retrofit instances share one lazily
 * built OkHttp client and one lenient Gson, so its query parameter, timeouts and caching apply to
 * every API. Listed endpoints are cached on disk for a week and served from it when offline.
 */
package fr.torrolix.catp.di

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Room
import android.arch.persistence.room.migration.Migration
import android.content.Context
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import fr.torrolix.catp.BuildConfig
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.config.HERE_GEOCODER_BASE_URL
import fr.torrolix.catp.config.HERE_GEOCODER_BASE_URL_PLACE
import fr.torrolix.catp.config.PUSH_BASE_URL
import fr.torrolix.catp.config.PUSH_BASE_URL_PROD
import fr.torrolix.catp.config.SCOOP_BASE_URL
import fr.torrolix.catp.repo.database.ScoopDatabase
import fr.torrolix.catp.repo.here.PlaceAPI
import fr.torrolix.catp.repo.rest.PushApiInterface
import fr.torrolix.catp.utils.isConnected
import fr.torrolix.grandlac.helper.Logger
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The running ScoopApplication is returned as the Context and given to Room.
 */
@Module
class ApplicationModule(private val application: ScoopApplication) {
    companion object {
        const val TAG = "DiAppModule"

        const val torrolixDatabase = "torrolix.db"

        const val HEADER_CACHE_CONTROL = "Cache-Control"
        const val HEADER_PRAGMA = "Pragma"

        /**
         * Substring patterns for isUrlCached; a URL matching any of them anywhere, query included,
         * gets the week-long caching.
         */
        val URLS_TO_CACHE = listOf("getPOI.json", "getAllLines.json", "getAllStations.json", "getLineSections")

        // max of 100MB and we spec a folder "http-cache"
        const val CACHE_SIZE = 100L * 1024 * 1024
        const val CONNECTION_TIMEOUT = 30L

        /**
         * Debug builds append a slash to the preprod push URL because Retrofit rejects base URLs
         * not ending in '/'.
         */
        val BASE_PUSH_URL = if (BuildConfig.BUILD_TYPE == "debug") "$PUSH_BASE_URL/" else PUSH_BASE_URL_PROD
    }

    /**
     * Update Db
     */
    val MIGRATION_5_6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            Logger.d(TAG, "Migration from old scoop to the new version")
        }
    }

    @Singleton
    @Provides
    fun provideApplicationContext(): Context = application

    @Singleton
    @Provides
    fun provideDatabase(): ScoopDatabase {
        // Without a registered migration path for a schema version change, Room drops and
        // recreates the tables, losing local data instead of failing to open.
        return Room.databaseBuilder(application, ScoopDatabase::class.java, torrolixDatabase)
                .fallbackToDestructiveMigration()
                .build()
    }


    /**
     * Lazy, so it may use cache and the interceptors declared below: they are read only on first
     * access, after construction. Application interceptors run in the order added, so the lang
     * parameter is on the URL before offlineCacheInterceptor checks it.
     */
    private val okhttp: OkHttpClient by lazy {

        // create interceptor for the OkHttp
        val httpDebugInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

        OkHttpClient
                .Builder()
                .addDebug(httpDebugInterceptor)
                // append the device language as a "lang" query parameter
                .addInterceptor { chain ->
                    val request = chain.request()
                    // For example, with a French locale getPOI.json?id=3 is sent as
                    // getPOI.json?id=3&lang=fr.
                    val url = request.url().newBuilder()
                            .addQueryParameter("lang", Locale.getDefault().language)
                            .build()
                    chain.proceed(request.newBuilder().url(url).build())
                }
                // Offline, listed URLs are read from the cache; responses of listed URLs are
                // rewritten to be cached for a week before they reach it.
                .addInterceptor(offlineCacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .cache(cache)
                .build()
    }

    /**
     * Lenient parsing accepts JSON that strict Gson would reject, such as unquoted names.
     */
    private val gson by lazy {
        GsonBuilder()
                .setLenient().create()
    }

    /**
     * For listed endpoints, replaces the server's Cache-Control with max-age=604800 (7 × 86400
     * seconds) so the cache treats them as fresh for a week; other responses pass through
     * unchanged.
     */
    private val cacheInterceptor by lazy {
        Interceptor { chain ->
            val response = chain.proceed(chain.request())

            // re-write response header to force use of cache
            val cacheControl = CacheControl.Builder()
                    .maxAge(7, TimeUnit.DAYS)
                    .build()

            // Uses the URL actually sent, lang included; getAllLines.json?lang=en still matches.
            if (isUrlCached(response.request().url()
                            .toString())) response.newBuilder().header(HEADER_CACHE_CONTROL, cacheControl.toString()).build()
            else response.newBuilder().build()
        }
    }

    /**
     * Offline, listed requests get max-stale of 7 days, so a stored response up to a week past
     * expiry can be served; if none is usable, the request still goes to the network.
     */
    private val offlineCacheInterceptor by lazy {
        Interceptor { chain ->
            var request = chain.request()

            if (!ScoopApplication.context.isConnected()) {
                // if there is no connectivity use cache
                if (isUrlCached(request.url()
                                .toString())) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.Builder()
                                    .maxStale(7, TimeUnit.DAYS)
                                    .build())
                            .build()

                }
            }

            chain.proceed(request)
        }
    }


    /**
     * Stored in http-cache under the app's cache directory, capped at CACHE_SIZE (104,857,600
     * bytes); OkHttp evicts old entries beyond that.
     */
    private val cache by lazy {
        Cache(File(ScoopApplication.context.cacheDir, "http-cache"), CACHE_SIZE)
    }

    /**
     * The three names select Retrofit instances differing only in base URL; calls are adapted to
     * RxJava2 types subscribed on Schedulers.io().
     */
    @Named("torrolix")
    @Singleton
    @Provides
    fun provideRetrofit(): Retrofit =
            Retrofit.Builder()
                    .baseUrl(SCOOP_BASE_URL)
                    .client(okhttp)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()

    @Named("here")
    @Singleton
    @Provides
    fun provideHereRetrofit(): Retrofit = Retrofit.Builder()
            .baseUrl(HERE_GEOCODER_BASE_URL)
            .client(okhttp)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()

    @Named("push")
    @Singleton
    @Provides
    fun providePushRetrofit(): Retrofit = Retrofit.Builder()
            .baseUrl(BASE_PUSH_URL)
            .client(okhttp)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()

    /**
     * Builds a separate Retrofit with the push settings instead of reusing the named one.
     */
    @Singleton
    @Provides
    fun providePushApi(): PushApiInterface = Retrofit.Builder()
            .baseUrl(BASE_PUSH_URL)
            .client(okhttp)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(PushApiInterface::class.java)

    @Singleton
    @Provides
    fun provideHEREPlaceApi(): PlaceAPI =
            Retrofit.Builder()
                    .baseUrl(HERE_GEOCODER_BASE_URL_PLACE)
                    .client(okhttp)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(PlaceAPI::class.java)


    /**
     * Hook for a debug interceptor; currently returns the builder unchanged.
     *
     * @param interceptor interceptor meant for debugging
     * @return Okhttp client builder
     */
    private fun OkHttpClient.Builder.addDebug(interceptor: Interceptor): OkHttpClient.Builder {
        return if (BuildConfig.DEBUG) {
            this
        } else {
            this
        }
    }

    /**
     * Hook for a network debug interceptor; currently returns the builder unchanged.
     *
     * @param interceptor interceptor meant for network debugging
     * @return Okhttp client builder
     */
    private fun OkHttpClient.Builder.addNetworkDebug(interceptor: Interceptor): OkHttpClient.Builder {
        return if (BuildConfig.DEBUG) {
            this
        } else {
            this
        }
    }

    /**
     * Substring test on the full URL, stopping at the first match: ...getLineSections?line=4
     * matches; a URL with none of the four patterns gives false.
     */
    internal fun isUrlCached(urlToCheck: String): Boolean {
        for (url in URLS_TO_CACHE) {
            if (urlToCheck.contains(url)) {
                return true
            }
        }
        return false
    }


}

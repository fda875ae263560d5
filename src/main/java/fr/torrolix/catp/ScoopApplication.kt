/*
 * Bootstraps the app process and holds shared static state. onCreate stores the instance in a
 * static context, turns on crash reporting, and fills the injected Retrofit, place API and
 * database fields from a Dagger component. It then sets up logging and the default date time zone,
 * and starts the HERE map engine asynchronously. The companion's lazy shared preferences read that
 * static context, so they must not be touched before onCreate runs. showDialog and hideDialog
 * share a single progress dialog and are synchronized on the companion.
 */
package fr.torrolix.catp

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.StrictMode
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.github.florent37.singledateandtimepicker.DateHelper
import com.here.android.mpa.common.MapEngine
import com.here.android.mpa.common.OnEngineInitListener
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import fr.torrolix.catp.config.TIMEZONE_DEFAULT
import fr.torrolix.catp.di.ApplicationComponent
import fr.torrolix.catp.di.ApplicationModule
import fr.torrolix.catp.di.DaggerApplicationComponent
import fr.torrolix.catp.di.DaggerRepositoryComponent
import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.di.RepositoryModule
import fr.torrolix.catp.repo.database.ScoopDatabase
import fr.torrolix.catp.repo.here.PlaceAPI
import fr.torrolix.catp.repo.model.Theme
import fr.torrolix.grandlac.App
import fr.torrolix.grandlac.helper.FeaturesHelper
import io.fabric.sdk.android.Fabric
import javax.inject.Inject
import javax.inject.Named
import retrofit2.Retrofit

class ScoopApplication : App() {


    /**
     * Built without locking on first access, which happens in injectMembers during onCreate.
     */
    private val appComponent: ApplicationComponent by lazy(LazyThreadSafetyMode.NONE) {
        DaggerApplicationComponent.builder().applicationModule(ApplicationModule(this)).build()
    }


    /**
     * The Named qualifiers pick one of three Retrofit instances, and the field target puts each
     * annotation on the backing field where Dagger looks for it.
     */
    @Inject
    @field:Named(value = "torrolix")
    lateinit var retrofit: Retrofit

    @Inject
    @field:Named(value = "here")
    lateinit var HERERetrofit: Retrofit

    @Inject
    @field:Named(value = "push")
    lateinit var pushRetrofit: Retrofit


    @Inject
    lateinit var placeAPI: PlaceAPI

    @Inject
    lateinit var database: ScoopDatabase

    /**
     * Built on first access as a separate component that does not go through appComponent.
     */
    val repoComponent: RepositoryComponent by lazy(LazyThreadSafetyMode.NONE) {
        DaggerRepositoryComponent.builder().repositoryModule(RepositoryModule).build()
    }


    override fun onCreate() {
        // Assigned before super.onCreate so that code reached from the parent's onCreate already
        // finds the companion context and sharePreference usable.
        context = this
        super.onCreate()

        //Create enabled Crashlytics core
        val crashlyticsCore = CrashlyticsCore.Builder().disabled(false).build()
        Fabric.with(this, Crashlytics.Builder().core(crashlyticsCore).build())
        Logger.d(TAG, "Fabric is enabled")
        FeaturesHelper.injectFabricParameter(true)

        // The lateinit fields are set only after this call; reading them earlier throws
        // UninitializedPropertyAccessException.
        injectMembers()
        initializeLeakDetection()
        Logger.addLogAdapter(AndroidLogAdapter())

        StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                        .build());

        DateHelper.setDefautTimeZone(TIMEZONE_DEFAULT)

        initHere()
    }

    private fun initHere() {
        // The callback runs later, so isMapInitialed reads false until the engine reports NONE.
        MapEngine.getInstance().init(this, { error ->
            if (error == OnEngineInitListener.Error.NONE) {
                isMapInitialed = true
            } else {
                isMapInitialed = false
                // The failure is only printed and the flag stays false, so callers must check the
                // flag before using the map.
                error.throwable.printStackTrace()
            }
        })
    }

    private fun injectMembers() {
        appComponent.inject(this)
    }

    private fun initializeLeakDetection() {

    }

    companion object {
        const val TAG = "SCOOP2Application"
        const val CGU_CODE = "fr.torrolix.scoop.cgu_code"
        const val FIRST_START_CODE = "fr.torrolix.scoop.first_start"
        const val SHARE_PREFERENCE = "fr.torrolix.scoop.share_preference"
        var dialog: ProgressDialog? = null
        lateinit var context: ScoopApplication
        var theme: Theme? = null
        var isMapInitialed: Boolean = false

        val sharePreference: SharedPreferences by lazy {
            context.getSharedPreferences(SHARE_PREFERENCE, Context.MODE_PRIVATE)
        }

        /**
         * Displays a ProgressDialog to the user during asynchronous tasks
         *
         * @param activity the activity that is currently being displayed
         */
        @Synchronized
        fun showDialog(activity: Activity) {
            // Returns early while a dialog is visible, so repeated calls never stack dialogs; a
            // stored dialog that is not showing gets replaced.
            if (dialog != null && dialog?.isShowing == true) {
                return
            }

            dialog = ProgressDialog(activity)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            dialog?.show()
            // Called after show so the custom layout replaces the content the dialog sets up when
            // it is first shown.
            dialog?.setContentView(R.layout.progress_dialog)
        }

        /**
         * Hides the progress dialog so users can interact with the screen once asynchronous operations have finished
         */
        @Synchronized
        fun hideDialog() {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            // Cleared even when nothing was showing, so the next showDialog always builds a fresh
            // dialog for the current activity.
            dialog = null
        }
    }
}

package fr.torrolix.catp.utils

import android.content.Context
import android.content.SharedPreferences
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.config.SHARED_PREFRENCES

object ScoopPreferences {


    private const val TIMES_TO_DISPLAY_RATIONAL : Int = 10

    private const val IS_FIRST_START : String = "is_first_start"
    private const val REJECTED_LOCATION_PERMISSION : String = "rejected_location_permission"

    private val preferences : SharedPreferences by lazy {
        ScoopApplication.context.getSharedPreferences(SHARED_PREFRENCES, Context.MODE_PRIVATE)
    }

    /**
     * Cached on first read, so setTutorialsShowed takes effect only in a new process.
     */
    val isFirstStart : Boolean by lazy {
        preferences.getBoolean(IS_FIRST_START,true)
    }

    // Read from the preferences on each access
    val numberOfRejectedLocationPermission : Int get() = preferences.getInt(REJECTED_LOCATION_PERMISSION,0)

    /**
     * Stores the stored count plus one.
     */
    fun newLocationPermissionDenied(){
        preferences.edit().putInt(REJECTED_LOCATION_PERMISSION,numberOfRejectedLocationPermission+1).apply()
    }

    fun clearPermission(){
        preferences.edit().putInt(REJECTED_LOCATION_PERMISSION,0).apply()
    }

    fun setTutorialsShowed(){
        preferences.edit().putBoolean(IS_FIRST_START,false).apply()
    }

    /**
     * True for stored counts 0 through 9, and false from the tenth recorded denial on.
     */
    fun shouldDisplayRational() : Boolean {
        return numberOfRejectedLocationPermission < TIMES_TO_DISPLAY_RATIONAL
    }

}

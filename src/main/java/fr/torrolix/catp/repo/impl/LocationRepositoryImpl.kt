/*
 * Supplies the device's last known location once fine location permission is granted. The public
 * method asks for the permission through RxPermissions. It then either delegates to the private
 * method, which wraps the fused provider's lastLocation task in an Observable, or fails with a
 * RuntimeException, optionally recording the denial in preferences.
 */
package fr.torrolix.catp.repo.impl

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.location.Location
import com.google.android.gms.location.LocationServices
import com.tbruyelle.rxpermissions2.RxPermissions
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.LocationRepository
import fr.torrolix.catp.utils.ScoopPreferences
import fr.torrolix.grandlac.helper.Logger
import fr.torrolix.grandlac.utils.log
import io.reactivex.Observable

class LocationRepositoryImpl : LocationRepository {
    companion object {
        const val TAG = "LocationRepositoryIml"

    }

    private val service = LocationServices.getFusedLocationProviderClient(ScoopApplication.context)

    override fun getLocalObservable(activity: Activity, requestPermissionIfNotGranted: Boolean,
                                    shouldCount: Boolean): Observable<Location> {
        return RxPermissions(activity).requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .flatMap { granted ->
                    if (granted.granted) {
                        getLocalObservable(activity).doOnError { Logger.e(TAG, it) }
                    } else {
                        // The count is opt-in, so callers that shouldn't affect the stored denial
                        // tally pass false.
                        if (shouldCount) ScoopPreferences.newLocationPermissionDenied()
                        Observable.error<Location>(RuntimeException("Permission ${Manifest.permission.ACCESS_FINE_LOCATION} Denied"))
                    }
                }.doOnError { it.log() }
    }

    /**
     * The lint check is suppressed because this is reached only from the granted branch of the
     * public method.
     */
    @SuppressLint("MissingPermission")
    private fun getLocalObservable(actvity: Activity): Observable<Location> {
        return Observable.create { emitter ->
            service.lastLocation.addOnFailureListener(actvity) { emitter.onError(it) }
                    .addOnSuccessListener(actvity) {
                        // Emits one location, then completes, so each subscription yields a single
                        // value.
                        emitter.onNext(it)
                        emitter.onComplete()
                    }

        }
    }


}

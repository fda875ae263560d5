/*
 * Declares a stream of device locations tied to an activity, with flags for requesting a missing
 * permission and for counting.
 */
package fr.torrolix.catp.repo

import android.app.Activity
import android.location.Location
import io.reactivex.Observable

interface LocationRepository {

    fun getLocalObservable(activity: Activity, requestPermissionIfNotGranted: Boolean = false, shouldCount: Boolean = false): Observable<Location>
}

package fr.torrolix.catp.ui.itinerary

import android.app.Activity
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.utils.startActivity

/**
 * Opens the itinerary screen; address may be null. With the subject "tarn", only the else branch
 * runs.
 */
fun startItinerary(activity: Activity, address: GenericAddress? = null) {
    // The customer name is fixed at build time
    val intent = when ("tarn") {
        "rochelle" -> ItineraryActivityWeb.getIntent(
            activity,
            "http://itinerary.example/"
        )

        "burlington" -> ItineraryActivityGoogleMap.getIntent(
            activity,
            address
        )

        "angouleme" -> ItineraryActivityGoogleMap.getIntent(
            activity,
            address
        )

        else -> ItineraryActivity.getIntent(
            activity,
            address
        )
    }

    intent.startActivity(activity)
}

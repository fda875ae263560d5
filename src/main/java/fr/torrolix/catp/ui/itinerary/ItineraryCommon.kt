package fr.torrolix.catp.ui.itinerary

import android.app.Activity
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.utils.startActivity

/**
 * Opens the itinerary screen; address may be null.
 */
fun startItinerary(activity: Activity, address: GenericAddress? = null) {
    // The customer name is fixed at build time
    val intent = when ("tarn") {
        else -> ItineraryActivity.getIntent(
            activity,
            address
        )
    }

    intent.startActivity(activity)
}

package fr.torrolix.catp.utils

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView
import com.google.maps.android.ui.IconGenerator
import fr.torrolix.catp.R

/**
 * Building this map evaluates all eight icons at once on first access, so contextApp must already
 * be set by then.
 */
val markers : Map<String, Bitmap> by lazy {
    mapOf(
            "around_label_lines" to markerBusLines,
            "around_label_stop" to markerStop,
            "around_filter_seller" to markerSale,
            "around_filter_railway_station" to markerGare,
            "around_filter_parking_car" to markerParking,
            "around_filter_parking_bike" to markerParkingBicycle,
            "around_filter_share_car" to markerYeloMobile,
            "around_filter_bike_rent" to markerBikeRent
    )
}

/**
 * Each icon is rendered once on first use and then shared for the life of the process.
 */
private val markerBusLines : Bitmap by lazy {
    val markerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_bus_lines,null)
    IconGenerator(contextApp).apply {
        setContentView(markerView)
        // A null background drops IconGenerator's default bubble frame, so the icon is only the
        // inflated layout.
        setBackground(null)
    }.makeIcon()
}

private val markerStop : Bitmap by lazy {
    val markerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_stop,null)
    IconGenerator(contextApp).apply {
        setContentView(markerView)
        setBackground(null)
    }.makeIcon()
}

private val markerSale : Bitmap by lazy {
    val markerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_sale,null)
    IconGenerator(contextApp).apply {
        setContentView(markerView)
        setBackground(null)
    }.makeIcon()
}

private val markerGare : Bitmap by lazy {
    val markerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_sncf,null)
    IconGenerator(contextApp).apply {
        setContentView(markerView)
        setBackground(null)
    }.makeIcon()
}

private val markerParking : Bitmap by lazy {
    val markerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_park,null)
    IconGenerator(contextApp).apply {
        setContentView(markerView)
        setBackground(null)

    }.makeIcon()
}

private val markerParkingBicycle : Bitmap by lazy {
    val markerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_park_bicycle,null)
    IconGenerator(contextApp).apply {
        setContentView(markerView)
        setBackground(null)
    }.makeIcon()
}

private val markerYeloMobile : Bitmap by lazy {
    val markerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_yelo_mobile,null)
    IconGenerator(contextApp).apply {
        setContentView(markerView)
        setBackground(null)
    }.makeIcon()
}

private val markerBikeRent : Bitmap by lazy {
    val markerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_yelo_mobile,null)
    // Reuses the yelo_mobile layout with the bike image swapped in. The view is freshly inflated,
    // so markerYeloMobile keeps its own image.
    markerView.findViewById<ImageView>(R.id.im_background).setImageResource((R.drawable.poi_velo))
    IconGenerator(contextApp).apply {
        setContentView(markerView)
        setBackground(null)
    }.makeIcon()
}

/*
 * Android view helpers that show a GenericAddress in search results (icon, type label and distance
 * text), plus great-circle distance functions. Distances start in greatCircleInKilometers,
 * greatCircleInMeters scales them, and distanceFormatted turns them into display text. Poi and
 * Station use the same metre distance for radius checks.
 */
package fr.torrolix.catp.utils

import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import fr.torrolix.catp.R
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.Poi
import fr.torrolix.catp.repo.model.Station

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

/**
 * Multiplying degrees by this factor gives radians.
 */
const val PI_RAD = Math.PI/180.0

fun ImageView.setAddressIcon(address: GenericAddress) {
    // A "here" address takes priority over the type lookup and gets a fixed drawable tinted with a
    // MULTIPLY colour filter.
    if (address.isHereAddress) {
        setImageResource(R.drawable.itineraire_poi_position)
        visibility = View.VISIBLE
        this.setColorFilter(ContextCompat.getColor(this.context, R.color.scoop_c4), PorterDuff.Mode.MULTIPLY)
    } else {
        val icon = addressesIcons[address.type]
        if (icon != null) {
            // The tint set in the here branch stays on the view, so it must be cleared or the POI
            // bitmap would be tinted too.
            this.colorFilter = null
            setImageBitmap(getPoiBitmap(icon))
            visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the icon's layout space, unlike GONE.
            visibility = View.INVISIBLE
        }
    }
}

fun TextView.setAddressType(address: GenericAddress) {
    // When several flags are true, the first match in this order wins, so a station is never
    // labelled as anything else.
    if (address.isStation) {
        this.setText(R.string.resultat_recherche_label_type1)
    } else if (address.isHereAddress) {
        this.setText(R.string.resultat_recherche_label_type2)
    } else if (address.isSeller) {
        this.setText(R.string.resultat_recherche_label_type3)
    } else if (address.isRailwayStation) {
        this.setText(R.string.resultat_recherche_label_type4)
    } else if (address.isCarParking) {
        this.setText(R.string.resultat_recherche_label_type5)
    } else if (address.isCarShare) {
        this.setText(R.string.resultat_recherche_label_type6)
    } else if (address.isBikeParking) {
        this.setText(R.string.resultat_recherche_label_type7)
    } else if (address.isBikeRent) {
        this.setText(R.string.resultat_recherche_label_type8)
    } else {
        this.setText(R.string.resultat_recherche_label_type2)
    }
}

fun TextView.setAddressDistanceToPosition(address: GenericAddress, latitude: Double, longitude: Double) {
    val distance = greatCircleInMeters(address.latitude, address.longitude, latitude, longitude)
    val text = distanceFormatted(distance)
    // Appends a separator, giving for example "1.5 km - ".
    this.text = text + " - "
}

/**
 * With 1534.0 this gives "1.5 km", and 999.9 gives "999 m" because toInt truncates. Null gives
 * "0m" with no space. The decimal separator follows the default locale.
 */
fun distanceFormatted(distance: Double?) =
        if (distance != null && distance >= 1000) "%.1f km".format(distance / 1000.0) else if (distance == null) "0m" else "%d m".format(distance.toInt())

/**
 * The radius is in metres, and the check is strict, so a point exactly at the radius is outside.
 */
fun Poi.isPoiInZone(lat: Double, lon: Double, radius: Double): Boolean {
    return greatCircleInMeters(this.lat, this.lon, lat, lon) < radius
}

fun Station.isPoiInZone(lat: Double, lon: Double, radius: Double): Boolean {
    return greatCircleInMeters(latitude, longitude, lat, lon) < radius
}

/**
 * Uses the spherical law of cosines with inputs in degrees. For (0,0) to (0,1), the cosine is
 * cos(1°), and acos gives 0.01745 rad, which times 6371.01 is about 111.2 km.
 */
fun greatCircleInKilometers(lat1: Double, long1: Double, lat2: Double, long2: Double): Double {
    val R = 6371.01 // km
    // Rounding can push the cosine slightly outside [-1, 1], which would make acos return NaN
    val cosine = (sin(lat1 * PI_RAD) * sin(lat2 * PI_RAD)
            + cos(lat1 * PI_RAD) * cos(lat2 * PI_RAD) * cos(long2 * PI_RAD - long1 * PI_RAD)).coerceIn(-1.0, 1.0)
    return (acos(cosine) * (R))
}

fun greatCircleInMeters(lat1: Double, long1: Double, lat2: Double, long2: Double): Double {
    return greatCircleInKilometers(lat1, long1, lat2, long2) * 1000
}

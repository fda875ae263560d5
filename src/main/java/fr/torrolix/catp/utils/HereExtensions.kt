/*
 * Builds HERE map markers and their images from point-of-interest categories and stations, and
 * offers bitmap and coordinate helpers. Category labels act as keys into the id and drawable maps.
 * Marker factories pack category id, label and item id into a backslash-joined description, which
 * getMarkerProperties splits back apart. A marker bitmap comes from the static `markers` lookup
 * when no count is given; otherwise an inflated count layout is rendered and cached per category
 * and count. All inflation and resource reads go through contextApp, and the start and end images
 * are built lazily on first access.
 */
package fr.torrolix.catp.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatTextView
import android.util.LruCache
import android.view.LayoutInflater
import android.widget.ImageView
import com.google.maps.android.ui.IconGenerator
import com.here.android.mpa.common.GeoCoordinate
import com.here.android.mpa.common.Image
import com.here.android.mpa.mapping.MapMarker
import fr.torrolix.catp.R
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.model.Poi
import fr.torrolix.catp.repo.model.PoiCategory
import fr.torrolix.catp.repo.model.Station

/* Label Id */
const val STATIONS_CATEGORY_ID = "-1"
/**
 * The station label doubles as its icon key, so STATIONS_CATEGORY_ICON looks up the same entries
 * in the icon maps.
 */
const val STATIONS_CATEGORY_LABEL = "around_label_stop"
const val STATIONS_CATEGORY_ICON = STATIONS_CATEGORY_LABEL

const val HERE_ADDRESS_CATEGORY_LABEL = "here_address"

/**
 * Read once when this file's top-level properties initialize, so ScoopApplication.context must
 * already be set before any member here is first used; poiDrawable reads resources at that same
 * moment.
 */
val contextApp = ScoopApplication.context

const val BIKE_PARKING_CATEGORY_ID = "4"
const val BIKE_PARKING_CATEGORY_LABEL = "around_filter_parking_bike"
const val BIKE_RENT_CATEGORY_ID = "5"
const val BIKE_RENT_CATEGORY_LABEL = "around_filter_bike_rent"
const val GARE_CATEGORY_ID = "2"
const val GARE_CATEGORY_LABEL = "around_filter_railway_station"
const val LINES_CATEGORY_ID = "-2"
const val LINES_CATEGORY_LABEL = "around_label_lines"
const val PARKING_CATEGORY_ID = "3"
const val PARKING_CATEGORY_LABEL = "around_filter_parking_car"
const val SALE_CATEGORY_ID = "1"
const val SALE_CATEGORY_LABEL = "around_filter_seller"
const val SHARE_CAR_CATEGORY_ID = "6"
const val SHARE_CAR_CATEGORY_LABEL = "around_filter_share_car"
/**
 * A single backslash character; the Kotlin literal escapes it.
 */
const val POI_DESCRIPTION_SEPERATOR = "\\"

/**
 * Keyed by category label; createRealTimeMarker uses it to choose the background image of count
 * markers.
 */
val icons: Map<String, Int> = mapOf(
        LINES_CATEGORY_LABEL to R.drawable.poi_lignes,
        STATIONS_CATEGORY_LABEL to R.drawable.poi_bus,
        SALE_CATEGORY_LABEL to R.drawable.poi_pointdevente,
        GARE_CATEGORY_LABEL to R.drawable.poi_gare,
        PARKING_CATEGORY_LABEL to R.drawable.poi_pr,
        BIKE_PARKING_CATEGORY_LABEL to R.drawable.poi_velo_p,
        BIKE_RENT_CATEGORY_LABEL to R.drawable.poi_velo,
        SHARE_CAR_CATEGORY_LABEL to R.drawable.poi_autopartage
)

val icons_filter: Map<String, Int> = mapOf(
        LINES_CATEGORY_LABEL to R.drawable.poi_filter_lignes,
        STATIONS_CATEGORY_LABEL to R.drawable.poi_filter_bus,
        SALE_CATEGORY_LABEL to R.drawable.poi_filter_pointdevente,
        GARE_CATEGORY_LABEL to R.drawable.poi_filter_gare,
        PARKING_CATEGORY_LABEL to R.drawable.poi_filter_pr,
        BIKE_PARKING_CATEGORY_LABEL to R.drawable.poi_filter_velo_p,
        BIKE_RENT_CATEGORY_LABEL to R.drawable.poi_filter_velo,
        SHARE_CAR_CATEGORY_LABEL to R.drawable.poi_filter_autopartage
)

val addressesIcons: MutableMap<String, String> = mutableMapOf()

/**
 * Maps each category label back to the numeric string id used in marker descriptions.
 */
val label_id: Map<String, String> = mapOf(
        LINES_CATEGORY_LABEL to LINES_CATEGORY_ID,
        STATIONS_CATEGORY_LABEL to STATIONS_CATEGORY_ID,
        SALE_CATEGORY_LABEL to SALE_CATEGORY_ID,
        GARE_CATEGORY_LABEL to GARE_CATEGORY_ID,
        PARKING_CATEGORY_LABEL to PARKING_CATEGORY_ID,
        BIKE_PARKING_CATEGORY_LABEL to BIKE_PARKING_CATEGORY_ID,
        BIKE_RENT_CATEGORY_LABEL to BIKE_RENT_CATEGORY_ID,
        SHARE_CAR_CATEGORY_LABEL to SHARE_CAR_CATEGORY_ID
)

/**
 * May be null; when present, its intrinsic size sets the padding of startingPoi and endingPoi.
 */
val poiDrawable = ResourcesCompat.getDrawable(contextApp.resources, R.drawable.poi_empty, null)
/**
 * One bitmap per distinct count, with no size limit or eviction.
 */
private val bicycleNumbers = HashMap<Int, Bitmap>()
/**
 * Holds at most two categories, each with up to five counts; evicting a category drops every count
 * bitmap cached under it.
 */
private val poiCache = LruCache<String, LruCache<Int, Bitmap>>(2)

fun getMarkerBicycler(bicycleRemaining: Int): Bitmap {
    return if (bicycleNumbers[bicycleRemaining] == null) {
        createMarkerBackgroundBicycler(bicycleRemaining).also { bicycleNumbers[bicycleRemaining] = it }
    } else {
        bicycleNumbers[bicycleRemaining]!!
    }
}

fun getRealTimePoiIcon(poiCategoryIcon: String, bicycleRemaining: Int): Bitmap {
    val iconCache = poiCache.get(poiCategoryIcon)
    return if (iconCache == null) {
        // The new inner cache is registered before the bitmap is created, so the first count for a
        // category is stored in it as well.
        val newCache = LruCache<Int, Bitmap>(5).also { poiCache.put(poiCategoryIcon, it) }
        createRealTimeMarker(poiCategoryIcon, bicycleRemaining).also { newCache.put(bicycleRemaining, it) }
    } else {
        // A category already in the cache but missing this count renders the bitmap once and
        // stores it for later calls.
        iconCache[bicycleRemaining] ?: createRealTimeMarker(poiCategoryIcon, bicycleRemaining).apply { iconCache.put(bicycleRemaining, this) }
    }
}

private fun createMarkerBackgroundBicycler(bicycleRemaining: Int): Bitmap {
    val customMarkerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_bicycler, null)
    val text = customMarkerView.findViewById<AppCompatTextView>(R.id.tv_count)
    text.text = bicycleRemaining.toString()

    val iconFactory = IconGenerator(contextApp)
    iconFactory.setContentView(customMarkerView)
    // A null background keeps IconGenerator from wrapping the inflated view in its default bubble
    // frame.
    iconFactory.setBackground(null)
    return iconFactory.makeIcon()
}

private fun createRealTimeMarker(poiCategoryIcon: String, bicycleRemaining: Int): Bitmap {
    val customMarkerView = LayoutInflater.from(contextApp).inflate(R.layout.marker_bicycler, null)
    val icon = icons[poiCategoryIcon]
    // A label missing from icons, or mapped to 0, leaves the layout's own background image
    // unchanged.
    if (icon != null && icon != 0) customMarkerView.findViewById<ImageView>(R.id.im_background).setImageResource(icon)
    customMarkerView.findViewById<AppCompatTextView>(R.id.tv_count).text = bicycleRemaining.toString()
    val iconFactory = IconGenerator(contextApp)

    iconFactory.setContentView(customMarkerView)
    iconFactory.setBackground(null)
    return iconFactory.makeIcon()
}

val startingPoi: Image by lazy {
    // The bitmap is padded at the bottom by half of poiDrawable's height, so it grows by that many
    // transparent rows below the icon.
    val src = ResourcesCompat.getDrawable(contextApp.resources, R.drawable.poi_position_1, null)!!.toBitmap()
    if (poiDrawable == null) src.getHereMarkerImage()
    else src.addPadding(b = poiDrawable.intrinsicHeight / 2).getHereMarkerImage()
}

val endingPoi: Image by lazy {

    // Tinted black, then padded on the left by half of poiDrawable's width and at the bottom by
    // half of its height.
    val src = ResourcesCompat.getDrawable(contextApp.resources, R.drawable.itineraire_arrivee, null)!!.toBitmap().applyColor(ContextCompat.getColor(contextApp, R.color.black))
    if (poiDrawable == null) src.getHereMarkerImage()
    else src.addPadding(l = poiDrawable.intrinsicWidth / 2, b = poiDrawable.intrinsicHeight / 2).getHereMarkerImage()
}

/**
 * For category id "5", label "around_filter_bike_rent" and poi id "42", the description is
 * 5\around_filter_bike_rent\42. A non-numeric availability becomes -1, which selects the static
 * icon.
 */
fun getPoiMapMarker(poi: Poi, poiCategory: PoiCategory): MapMarker? {
    return getMapMarker(
            poiCategory.label,
            poi.lat,
            poi.lon,
            poi.name,
            "${poiCategory.id}$POI_DESCRIPTION_SEPERATOR${poiCategory.label}$POI_DESCRIPTION_SEPERATOR${poi.id}",
            poi.available.toIntOrNull() ?: -1
    )
}

/**
 * Requires at least two parts. Parts from index 2 onward are concatenated without the separator,
 * so a description a\b\c\d yields the third value "cd".
 */
fun MapMarker.getMarkerProperties(): MarkerProperties? {
    description?.split(POI_DESCRIPTION_SEPERATOR)?.apply {
        val builder = StringBuilder()
        for (i in 2 until size) {
            builder.append(get(i))
        }
        return MarkerProperties(get(0), get(1), builder.toString())
    }
    return null
}

/**
 * No count is passed, so stations always get the static bitmap for the station label.
 */
fun getStationMapMarker(station: Station): MapMarker? {
    return getMapMarker(
            STATIONS_CATEGORY_ICON,
            station.latitude,
            station.longitude,
            station.name,
            "$STATIONS_CATEGORY_ID$POI_DESCRIPTION_SEPERATOR${STATIONS_CATEGORY_LABEL}$POI_DESCRIPTION_SEPERATOR${station.stopId}"
    )
}

private fun getMapMarker(poiCategoryIcon: String, latitude: Double, longitude: Double, title: String, description: String, bicycleRemaining: Int = -1): MapMarker {
    return MapMarker(GeoCoordinate(latitude, longitude), Image().apply { bitmap = getPoiBitmap(poiCategoryIcon, bicycleRemaining) }).apply {
        this.title = title
        this.description = description
    }
}

fun getPoiBitmap(poiCategoryIcon: String, bicycleRemaining: Int = -1): Bitmap? {
    return when {
        // -1 is the sentinel for "no real-time count"; any other value, including 0, renders a
        // count marker.
        bicycleRemaining == -1 -> markers[poiCategoryIcon]
        else -> getRealTimePoiIcon(poiCategoryIcon, bicycleRemaining)
    }
}

fun Drawable.toBitmap(): Bitmap {
    // The drawable's bitmap is copied into a mutable ARGB_8888 bitmap, so later drawing such as
    // applyColor does not touch the drawable's own bitmap.
    if (this is BitmapDrawable && bitmap != null) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true)
    }

    val bitmap: Bitmap?

    if (intrinsicWidth > 0 && intrinsicHeight > 0) {
        bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    } else {
        // Single color bitmap will be created of 1x1 pixel
        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    val canvas = Canvas(bitmap)
    // Bounds are set to the canvas size so that the drawable fills the whole target bitmap.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

fun Bitmap.getHereMarkerImage(): Image {
    return Image().apply { bitmap = this@getHereMarkerImage }
}

/**
 * Consumes values as latitude and longitude pairs: [48.1, 2.3, 48.2, 2.4, 48.3] gives two
 * coordinates, and the unpaired last value is dropped.
 */
fun List<Double>.getGeoCoordinatesList(): List<GeoCoordinate> {
    var aux: Double? = null
    val list = mutableListOf<GeoCoordinate>()

    for (value in this) {
        aux?.let {
            list.add(GeoCoordinate(it, value))
            aux = null
        } ?: run {
            aux = value
        }
    }

    return list
}

private fun Bitmap.addPadding(l: Int = 0, t: Int = 0, r: Int = 0, b: Int = 0): Bitmap {
    // The original is drawn offset by l and t, so the padding on the right and bottom stays
    // transparent. For example, a 40x60 bitmap with l=10 and b=20 becomes 50x80.
    val bmp = Bitmap.createBitmap(width + l + r, height + t + b, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    canvas.drawARGB(0, 255, 255, 255)
    canvas.drawBitmap(this, l.toFloat(), t.toFloat(), null)
    return bmp
}

/**
 * Apply a color to a bitmap
 *
 * @param color the color to apply
 */
fun Bitmap.applyColor(@ColorInt color: Int): Bitmap {
    // create a mutable bitmap
    var bitmap = this
    if (!bitmap.isMutable) {
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    }

    // set a color filter
    val p = Paint()
    // SRC_ATOP keeps each pixel's alpha and replaces its colour, so transparent areas stay
    // transparent while the opaque shape takes the given colour.
    val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    p.colorFilter = filter

    // apply the filter via canvas
    val canvas = Canvas(bitmap)
    // The bitmap is drawn onto a canvas backed by itself, so the tint lands in place; the input
    // itself is changed whenever it was already mutable.
    canvas.drawBitmap(bitmap, 0f, 0f, p)

    return bitmap
}

/*
 * Holds one place the app can show or save: a stop, a typed address or a point of interest, with
 * an id, name, coordinates and a type tag. It can be built from history or favorite database rows,
 * from a Station, or from a Parcel. The is-flags only compare the type tag to fixed strings.
 * Parceling works by order: writeToParcel and the Parcel constructor must list the fields in the
 * same sequence.
 */
package fr.torrolix.catp.repo.model

import android.os.Parcel
import android.os.Parcelable

import fr.torrolix.catp.repo.database.model.DBAddressFavorite
import fr.torrolix.catp.repo.database.model.DBAddressHistory

data class GenericAddress(val stopId: String,
                          val name: String,
                          val latitude: Double,
                          val longitude: Double,
                          val type: String) : Parcelable {
    /**
     * The tags are compared exactly and case-sensitively, and all of them differ, so at most one
     * of these flags is true for any address.
     */
    val isStation
        get() = type == "around_label_stop"

    val isHereAddress
        get() = type == "here_address"

    val isSeller: Boolean
        get() = type == "around_filter_seller"

    val isRailwayStation: Boolean
        get() = type == "around_filter_railway_station"

    val isCarParking: Boolean
        get() = type == "around_filter_parking_car"

    val isBikeParking: Boolean
        get() = type == "around_filter_parking_bike"

    val isBikeRent: Boolean
        get() = type == "around_filter_bike_rent"

    val isCarShare: Boolean
        get() = type == "around_filter_share_car"

    companion object {

        const val TYPE_ADDRESS_SUGGESTION = "fr.torrolix.type-address-suggestion"

        @JvmField
        val CREATOR = object : Parcelable.Creator<GenericAddress> {
            override fun createFromParcel(source: Parcel): GenericAddress {
                return GenericAddress(source)
            }

            override fun newArray(size: Int): Array<GenericAddress?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(dbAddress: DBAddressHistory) : this(
        dbAddress.stopId,
        dbAddress.name,
        dbAddress.latitude,
        dbAddress.longitude,
        dbAddress.type
    )

    constructor(dbAddress: DBAddressFavorite) : this(
        dbAddress.stopId,
        dbAddress.name,
        dbAddress.latitude,
        dbAddress.longitude,
        dbAddress.type
    )

    /**
     * A station always gets the stop tag, so isStation is true for the result.
     */
    constructor(station: Station) : this(
        station.stopId,
        station.name,
        station.latitude,
        station.longitude,
        "around_label_stop"
    )

    /**
     * The fields are read in the order writeToParcel writes them. A null string here throws
     * NullPointerException through !!.
     */
    constructor(source: Parcel) : this(
    source.readString()!!,
    source.readString()!!,
    source.readDouble(),
    source.readDouble(),
    source.readString()!!
    )

    override fun describeContents() = 0

    /**
     * If this order changes without the Parcel constructor changing too, unparceled fields get
     * swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(stopId)
        writeString(name)
        writeDouble(latitude)
        writeDouble(longitude)
        writeString(type)
    }

    /**
     * The type is dropped, so an address that is not a stop still becomes a Station.
     */
    fun toStation() = Station(stopId, name, latitude, longitude)
}

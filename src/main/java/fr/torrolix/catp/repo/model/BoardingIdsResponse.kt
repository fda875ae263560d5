/*
 * Wraps the single BoardingId that Gson reads from the "boarding_ids" field.
 */
package fr.torrolix.catp.repo.model

import com.google.gson.annotations.SerializedName

data class BoardingIdsResponse(
    @SerializedName("boarding_ids") val boardingIds: BoardingId
)

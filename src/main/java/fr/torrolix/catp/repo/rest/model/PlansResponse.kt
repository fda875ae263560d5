/*
 * Gson model for map listings, holding network plans and per-line plans as two optional lists that
 * default to null.
 */
package fr.torrolix.catp.repo.rest.model

import com.google.gson.annotations.SerializedName
import fr.torrolix.catp.repo.model.PlanLine
import fr.torrolix.catp.repo.model.PlanReseau

class PlansResponse(
    @SerializedName("plans_reseau")
    val plansReseau: List<PlanReseau>? = null,
    @SerializedName("plans_line")
    val plansLine: List<PlanLine>? = null
)

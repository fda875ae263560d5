/*
 * Closed set of screen states that the plan translator emits and the fragments render, so a when
 * expression over it can be exhaustive.
 */
package fr.torrolix.catp.ui.plan

import fr.torrolix.catp.repo.model.PlanLine
import fr.torrolix.catp.repo.model.PlanReseau

sealed class PlanUIModel {

    class Error(val message: String?) : PlanUIModel()
    class ConnectivityError : PlanUIModel()
    class ConnectivityTimeout: PlanUIModel()
    class Loading(val isLoading: Boolean) : PlanUIModel()
    class AllPlansReseau(val plansReseau: List<PlanReseau>) : PlanUIModel()
    class AllPlansLine(val plansLine: List<PlanLine>) : PlanUIModel()
}

/*
 * Sealed set of plan-screen requests; only DownloadPlanLine carries data, a URL.
 */
package fr.torrolix.catp.ui.plan

sealed class PlanAction {
    class InitPlansLine() : PlanAction()
    class InitPlansNetwork() : PlanAction()
    class DownloadPlanLine(val url: String) : PlanAction()

}

/*
 * Declares retrieval of the PlanLine and PlanReseau lists, each as a reactive emission.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.PlanLine
import fr.torrolix.catp.repo.model.PlanReseau
import io.reactivex.Observable

interface PlansRepository {
    fun getAllPlansLine(): Observable<List<PlanLine>>

    fun getAllPlansReseau(): Observable<List<PlanReseau>>
}

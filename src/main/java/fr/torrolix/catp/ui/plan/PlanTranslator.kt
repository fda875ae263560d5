/*
 * Turns the stream of plan actions into a stream of UI models by calling the injected plans
 * repository. reduce splits the actions by type and sends each one to a repository call. Each
 * result is wrapped in the matching model, and the two branches are merged. inject must run before
 * any action is reduced, since plansRepository is lateinit.
 */
package fr.torrolix.catp.ui.plan

import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.PlansRepository
import fr.torrolix.catp.ui.base.BaseTranslator

import io.reactivex.Observable

import java.net.UnknownHostException

import javax.inject.Inject

class PlanTranslator: BaseTranslator<PlanAction,PlanUIModel>() {

    @Inject
    lateinit var plansRepository: PlansRepository

    companion object {
        const val TAG="PlanTranslator"
    }

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    /**
     * Both action streams feed one UI stream. onErrorReturn emits a single model for an error,
     * and sendAction then subscribes to the actions again.
     */
    override fun Observable<PlanAction>.reduce(): Observable<PlanUIModel> {
        // Models from the network and line branches are emitted as each arrives, so they can
        // interleave in any order.
        return Observable.mergeArray(ofType(PlanAction.InitPlansNetwork::class.java).getAllPlansResau(),
                ofType(PlanAction.InitPlansLine::class.java).getAllPlansLine())
                .onErrorReturn {
                    it.printStackTrace()
                    // An UnknownHostException becomes ConnectivityError; any other error becomes
                    // Error with its message, which may be null.
                    return@onErrorReturn if(it is UnknownHostException) PlanUIModel.ConnectivityError() else PlanUIModel.Error(it.message)
                }


    }

    private fun Observable<PlanAction.InitPlansNetwork>.getAllPlansResau(): Observable<PlanUIModel>{
        // flatMap lets repeated InitPlansNetwork actions run concurrently; each list the
        // repository emits becomes one AllPlansReseau.
        return flatMap { plansRepository.getAllPlansReseau().map { PlanUIModel.AllPlansReseau(it) } }
    }
    private fun Observable<PlanAction.InitPlansLine>.getAllPlansLine(): Observable<PlanUIModel>{
        return flatMap { plansRepository.getAllPlansLine().map { PlanUIModel.AllPlansLine(it) } }
    }

}

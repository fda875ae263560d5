/*
 * Serves line and network plan lists from one remote endpoint and keeps each list in memory once
 * fetched. The two caches fill separately, so each getter may make its own request.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.PlansRepository
import fr.torrolix.catp.repo.model.PlanLine
import fr.torrolix.catp.repo.model.PlanReseau
import fr.torrolix.catp.repo.rest.API

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object PlansRepositoryImpl : PlansRepository {
    private var plansLine: List<PlanLine>? = null
    private var plansResau: List<PlanReseau>? = null

    override fun getAllPlansLine(): Observable<List<PlanLine>> {
        plansLine?.let {
            return Observable.just(it)
        }

        return API.service.getAllPlans()
                .map { it.response.plansLine ?: listOf() }
                .doOnNext { plansLine = it }
                .subscribeOn(Schedulers.io())
    }

    override fun getAllPlansReseau(): Observable<List<PlanReseau>> {
        plansResau?.let {
            return Observable.just(it)
        }

        return API.service.getAllPlans()
                .map { it.response.plansReseau ?: listOf() }
                .doOnNext { plansResau = it }
                .subscribeOn(Schedulers.io())
    }
}

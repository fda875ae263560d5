/*
 * Turns prices actions into UI models. Each InitAllPrices action is flat-mapped to a repository
 * fetch, and the returned list is wrapped in an AllPrices model. Failures are logged and mapped to
 * one of three error models. The repository arrives through field injection in inject, so inject
 * must run before any action is reduced.
 */
package fr.torrolix.catp.ui.prices

import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.PricesRepository
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.grandlac.helper.Logger
import io.reactivex.Observable
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject

class PricesTranslator: BaseTranslator<PricesAction, PricesUiModel>() {

    companion object {
        const val TAG = "PricesTranslator"
    }

    @Inject
    lateinit var pricesRepository: PricesRepository

    /**
     * Only InitAllPrices is handled; any other action yields nothing. After an error model
     * sendAction subscribes to the actions again, so a later request can still succeed.
     */
    override fun Observable<PricesAction>.reduce(): Observable<PricesUiModel> = Observable.mergeArray(
            ofType(PricesAction.InitAllPrices::class.java).allPrices().onErrorReturn {
                Logger.e(TAG, it)
                // ConnectException and NoRouteToHostException are SocketException subclasses, so
                // this branch must stay first or they would become timeouts. Anything outside
                // these types becomes Error with the throwable's message, which may be null.
                when (it) {
                is UnknownHostException, is NoRouteToHostException, is ConnectException -> PricesUiModel.ConnectivityError()
                is SocketTimeoutException, is SocketException -> PricesUiModel.ConnectivityTimeout()
                else -> PricesUiModel.Error(it.message)
            }
            }
    )

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    /**
     * flatMap lets fetches run side by side, so repeated InitAllPrices actions may emit their
     * results in any order.
     */
    private fun Observable<PricesAction.InitAllPrices>.allPrices(): Observable<PricesUiModel> = flatMap { allPricesObservable() }

    private fun allPricesObservable(): Observable<PricesUiModel.AllPrices> = pricesRepository.getAllPrices().map { PricesUiModel.AllPrices(it) }
}

package fr.torrolix.grandlac.mvp.home.mvvm

import fr.torrolix.grandlac.App
import fr.torrolix.grandlac.di.RepositoryComponent
import fr.torrolix.grandlac.helper.ConfigurationHelper
import fr.torrolix.grandlac.helper.LoginHelper
import fr.torrolix.grandlac.ui.base.BaseTranslator
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ProductMyTicketsDaoImpl
import fr.torrolix.ticketvirtuelle.library.database.daoimp.TorrolixTicketsDaoImpl
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Translator of the "my tickets" screens, shared by the holder and its three tabs. The validated
 * tickets go out as InUseResult; the tickets still to use, which no UI model carries, are kept in
 * toUse for the "remaining" tab.
 */
class HomeTranslator : BaseTranslator<Action, HomeUiModel>() {

    val toUse: BehaviorSubject<List<ProductMyTickets>> = BehaviorSubject.createDefault(listOf())

    /** The last validated tickets, for a tab built after they were sent. */
    var inUse: List<TorrolixTicket> = listOf()
        private set

    override fun Observable<Action>.reduce(): Observable<HomeUiModel> = flatMap { action ->
        when (action) {
            is Action.SendToUse -> {
                toUse.onNext(action.tickets)
                Observable.empty<HomeUiModel>()
            }
            is Action.SendInUse -> inUseResult(action.tickets)
            is Action.RefreshTicket -> Observable.just<HomeUiModel>(HomeUiModel.Refresh)
            is Action.SendError -> Observable.just<HomeUiModel>(HomeUiModel.Error(action.throwable ?: Throwable()))
            is Action.InitOffLine -> Observable.fromCallable { loadOffLine() }
                    .subscribeOn(Schedulers.io())
                    .flatMap { inUseResult(it) }
            is Action.ValidTicketAction -> Observable.just<HomeUiModel>(HomeUiModel.GotoValidTicket(action.event))
            is Action.FullTicketAction -> Observable.just<HomeUiModel>(HomeUiModel.GotoFullTicket(action.event))
        }
    }

    private fun inUseResult(tickets: List<TorrolixTicket>): Observable<HomeUiModel> {
        inUse = tickets
        return Observable.just(HomeUiModel.InUseResult(tickets))
    }

    /**
     * The wallet stored on the device: the tickets to use go to toUse, the validated ones are
     * returned. A database failure counts as an empty wallet.
     */
    private fun loadOffLine(): List<TorrolixTicket> {
        val network = ConfigurationHelper.getVirtuelTicketNetworkID().toString()
        toUse.onNext(try {
            ProductMyTicketsDaoImpl(App.getContext()).getAll(network)
        } catch (e: Exception) {
            listOf<ProductMyTickets>()
        })
        return try {
            TorrolixTicketsDaoImpl(App.getContext()).getAll(LoginHelper.getUserID(), network)
        } catch (e: Exception) {
            listOf()
        }
    }

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }
}

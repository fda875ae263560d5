package fr.torrolix.catp.ui.ticket

import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.HERERepository
import fr.torrolix.catp.repo.StationsRepository
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.ui.base.BaseTranslator

import com.google.gson.JsonSyntaxException

import fr.torrolix.grandlac.helper.Logger

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.inject.Inject

class TicketTranslator : BaseTranslator<TicketAction, TicketUiModel>() {

    @Inject lateinit var stationsRepository: StationsRepository
    @Inject lateinit var HERERepository: HERERepository

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    /**
     * Any error ends the merged stream after a single error model; sendAction then subscribes to
     * the actions again, so suggestions typed afterwards still get a response.
     */
    override fun Observable<TicketAction>.reduce(): Observable<TicketUiModel> = Observable.mergeArray( // on merge tous les flux et on collectera les actions simultanées
                init(ofType(TicketAction.Init::class.java)),
                suggestAddresses(ofType(TicketAction.Suggestion::class.java)))
            .onErrorReturn {
                Logger.e(TAG, it)
                // Order matters because the first matching branch wins. ConnectException and
                // NoRouteToHostException are SocketException subclasses, so they must come before
                // it or they would be reported as timeouts.
                when (it) {
                    // on n'est pas connecté à internet
                    is UnknownHostException -> TicketUiModel.ConnectivityError()
                    is NoRouteToHostException -> TicketUiModel.ConnectivityError()
                    is ConnectException -> TicketUiModel.ConnectivityError()
                    // vous avez une connexion internet mais elle est très très basse
                    is SocketTimeoutException -> TicketUiModel.ConnectivityTimeout()
                    is SocketException -> TicketUiModel.ConnectivityTimeout()
                    is JsonSyntaxException -> TicketUiModel.UnRecognizableResponse()
                    // Ici on ne doit pas omettre une exception !
                    // on a bien une réponse du server mais elle contient une erreur
                    // à parser dans le viewModel
                    else -> TicketUiModel.Error(it.message)
                }
            }

    /**
     * Init emits empty lists so the screen starts with no suggestions.
     */
    private fun init(inits: Observable<TicketAction.Init>): Observable<TicketUiModel> = inits.flatMap { Observable.just(TicketUiModel.Addresses(emptyList(), emptyList())) }

    /**
     * flatMap does not cancel older queries, so results for an earlier query may arrive after
     * those for a newer one.
     */
    private fun suggestAddresses(suggestions: Observable<TicketAction.Suggestion>): Observable<TicketUiModel> = suggestions.flatMap {
        val query = it.query
        val stations = stationsRepository.getAllStations()
                .map { it.filter { it.name.toUpperCase().contains(query.toUpperCase()) } }
        val addresses = HERERepository.getSuggestions(it.query)
        // zip waits for both sources and pairs their items in order. If either source fails, the
        // whole stream fails.
        Observable.zip(stations, addresses, BiFunction<List<Station>, List<GenericAddress>, TicketUiModel> {
            matchingStations, suggestedAddresses -> TicketUiModel.Addresses(matchingStations, suggestedAddresses)
        })
    }

    companion object {
        const val TAG = "SearchScreenT"
    }

}

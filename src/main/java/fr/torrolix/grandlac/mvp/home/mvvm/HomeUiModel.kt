package fr.torrolix.grandlac.mvp.home.mvvm

import fr.torrolix.grandlac.callback.ActivateTicketEvent
import fr.torrolix.grandlac.callback.OpenNewValidTicketDetails
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

/**
 * What the home translator tells the "my tickets" screens.
 */
sealed class HomeUiModel {
    class GotoFullTicket(val item: OpenNewValidTicketDetails) : HomeUiModel()

    class GotoValidTicket(val item: ActivateTicketEvent) : HomeUiModel()

    object Refresh : HomeUiModel()

    object NavigateToShop : HomeUiModel()

    class Error(val throwable: Throwable) : HomeUiModel()

    class Loading(val isLoading: Boolean) : HomeUiModel()

    /** Every validated ticket of the wallet, expired ones included. */
    class InUseResult(val ticket: List<TorrolixTicket>) : HomeUiModel()
}

package fr.torrolix.grandlac.mvp.home.mvvm

import fr.torrolix.grandlac.callback.ActivateTicketEvent
import fr.torrolix.grandlac.callback.OpenNewValidTicketDetails
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

/**
 * What the "my tickets" screens tell the home translator.
 */
sealed class Action {
    /** The tickets of the wallet still to use. */
    class SendToUse(val tickets: List<ProductMyTickets>) : Action()

    /** The validated tickets of the wallet. */
    class SendInUse(val tickets: List<TorrolixTicket>) : Action()

    class RefreshTicket : Action()

    class SendError(val throwable: Throwable? = null) : Action()

    /** The wallet could not be fetched: show the one stored on the device. */
    class InitOffLine : Action()

    class ValidTicketAction(val event: ActivateTicketEvent) : Action()

    class FullTicketAction(val event: OpenNewValidTicketDetails) : Action()
}

package fr.torrolix.grandlac.callback;

import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket;

/**
 * The user asks to show this validated ticket full screen.
 */
public class OpenNewValidTicketDetails {
    private final TorrolixTicket mTicket;

    public OpenNewValidTicketDetails(TorrolixTicket ticket) {
        this.mTicket = ticket;
    }

    public TorrolixTicket getmTicket() {
        return mTicket;
    }
}

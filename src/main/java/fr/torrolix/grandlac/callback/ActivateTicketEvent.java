package fr.torrolix.grandlac.callback;

import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket;

/**
 * The user asks to validate (punch) this ticket.
 */
public class ActivateTicketEvent {
    private final TorrolixTicket mItem;

    public ActivateTicketEvent(TorrolixTicket item) {
        this.mItem = item;
    }

    public TorrolixTicket getmItem() {
        return mItem;
    }
}

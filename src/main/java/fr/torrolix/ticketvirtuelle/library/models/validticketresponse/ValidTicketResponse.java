/*
 * Wraps the punched ticket. getMyValidTicket passes getTicket() to its listener without storing
 * it.
 */
package fr.torrolix.ticketvirtuelle.library.models.validticketresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

/**
 * The answer of Ticket/punchTicket.json: the ticket with its validation window opened.
 */
public class ValidTicketResponse extends ResponseGeneric<ValidTicketResponse.Content> {

    /**
     * A null Content makes the answer empty, but a null ticket inside it still reaches the
     * listener.
     */
    public static class Content {
        @Expose
        @SerializedName("ticket")
        private TorrolixTicket ticket;

        public TorrolixTicket getTicket() {
            return ticket;
        }
    }
}

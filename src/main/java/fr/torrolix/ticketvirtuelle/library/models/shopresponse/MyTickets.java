package fr.torrolix.ticketvirtuelle.library.models.shopresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's holding of one product: its id, how many trips of it are left, and the dates of its
 * last validation.
 */
public class MyTickets implements Serializable {

    @Expose
    @SerializedName("ticketId")
    private String ticketId;

    @Expose
    @SerializedName("userQuantity")
    private int userQuantity;

    @Expose
    @SerializedName("ticketInfo")
    private TicketInfo ticketInfo;

    /**
     * The id to validate one of these tickets with.
     */
    public String getTicketId() {
        return ticketId;
    }

    public int getUserQuantity() {
        return userQuantity;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }
}

package fr.torrolix.ticketvirtuelle.library.models.shopresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The dates of a ticket, formatted yyyy-MM-dd'T'HH:mm:ssZ: its current validation window
 * (startDate to endDate), the end of the ticket itself, and the zone they are shown in.
 */
public class TicketInfo implements Serializable {

    @Expose
    @SerializedName("startDate")
    private String startDate;

    @Expose
    @SerializedName("endDate")
    private String endDate;

    @Expose
    @SerializedName("ticketEndDate")
    private String ticketEndDate;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTicketEndDate() {
        return ticketEndDate;
    }

    public String getTimezone() {
        return timezone;
    }
}

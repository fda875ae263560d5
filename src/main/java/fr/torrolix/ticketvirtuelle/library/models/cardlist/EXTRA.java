/*
 * Maps one card object of the saved-cards answer to text fields, keeping the server's upper-case
 * keys NUM and EXP as field names.
 */
package fr.torrolix.ticketvirtuelle.library.models.cardlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved payment card: its id, masked number and expiry.
 */
public class EXTRA {

    @Expose
    @SerializedName("cardId")
    private String cardId;

    @Expose
    @SerializedName("NUM")
    private String NUM;

    @Expose
    @SerializedName("EXP")
    private String EXP;

    public String getCardId() {
        return cardId;
    }

    public String getNUM() {
        return NUM;
    }

    public String getEXP() {
        return EXP;
    }
}

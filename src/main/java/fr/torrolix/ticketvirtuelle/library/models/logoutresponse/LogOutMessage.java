package fr.torrolix.ticketvirtuelle.library.models.logoutresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the server says of a closed session.
 */
public class LogOutMessage {

    @Expose
    @SerializedName("message")
    private String message;
}

package fr.torrolix.ticketvirtuelle.library.models.userresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The account's profiles, the one asked for first, and the server's time in seconds.
 */
public class UserResponse {

    @Expose
    @SerializedName("users")
    private List<User> users;

    @Expose
    @SerializedName("timestamp")
    private int timestamp;

    public List<User> getUsers() {
        return users;
    }

    public int getTimestamp() {
        return timestamp;
    }
}

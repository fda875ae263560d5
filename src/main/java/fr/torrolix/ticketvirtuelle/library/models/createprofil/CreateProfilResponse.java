/*
 * Reads the profile-creation answer, whose "response" holds the created account under "user", as
 * the same User model the database stores.
 */
package fr.torrolix.ticketvirtuelle.library.models.createprofil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

/**
 * The answer of Account/createProfile.json: the new profile.
 */
public class CreateProfilResponse extends ResponseGeneric<CreateProfilResponse.Content> {

    public static class Content {
        @Expose
        @SerializedName("user")
        private User user;

        public User getUser() {
            return user;
        }
    }
}

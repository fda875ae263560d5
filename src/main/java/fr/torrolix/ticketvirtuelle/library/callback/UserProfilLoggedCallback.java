package fr.torrolix.ticketvirtuelle.library.callback;

import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

import java.util.List;

/**
 * The answer of a login: the profiles of the account, first the one logged in, with the server's
 * timestamp; or an error message.
 */
public interface UserProfilLoggedCallback {

    void successUserProfilLogged(List<User> users, int timestamp);

    void errorUserProfilLogged(String message);
}

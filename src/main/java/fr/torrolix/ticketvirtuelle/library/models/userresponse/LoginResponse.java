package fr.torrolix.ticketvirtuelle.library.models.userresponse;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

/**
 * The answer of Account/login.json, getUser.json and update.json.
 */
public class LoginResponse extends ResponseGeneric<UserResponse> {
}

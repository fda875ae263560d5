package fr.torrolix.ticketvirtuelle.library.models.logoutresponse;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

/**
 * The answer of Account/logout.json.
 */
public class LogOutResponse extends ResponseGeneric<LogOutMessage> {
}

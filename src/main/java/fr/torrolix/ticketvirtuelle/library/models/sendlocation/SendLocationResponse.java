package fr.torrolix.ticketvirtuelle.library.models.sendlocation;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Intelligence/sendGeolocation.json.
 */
public class SendLocationResponse extends CommonResponse {
}

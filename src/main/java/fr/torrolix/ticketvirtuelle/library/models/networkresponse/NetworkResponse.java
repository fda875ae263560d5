package fr.torrolix.ticketvirtuelle.library.models.networkresponse;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Networks/getNetworks.json.
 */
public class NetworkResponse extends CommonResponse {
}

package fr.torrolix.ticketvirtuelle.library.models.profilstatusresponse;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Networks/getProfileStatus.json.
 */
public class ProfileStatusResponse extends CommonResponse {
}

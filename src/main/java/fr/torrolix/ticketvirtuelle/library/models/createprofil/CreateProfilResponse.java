package fr.torrolix.ticketvirtuelle.library.models.createprofil;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Account/createProfile.json.
 */
public class CreateProfilResponse extends CommonResponse {
}

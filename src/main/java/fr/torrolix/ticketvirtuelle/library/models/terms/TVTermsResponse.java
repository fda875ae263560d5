package fr.torrolix.ticketvirtuelle.library.models.terms;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Terms/getTermsOfUse.json.
 */
public class TVTermsResponse extends CommonResponse {
}

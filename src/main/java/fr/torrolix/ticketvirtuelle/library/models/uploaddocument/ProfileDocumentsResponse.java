package fr.torrolix.ticketvirtuelle.library.models.uploaddocument;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Document/getDocuments.json.
 */
public class ProfileDocumentsResponse extends CommonResponse {
}

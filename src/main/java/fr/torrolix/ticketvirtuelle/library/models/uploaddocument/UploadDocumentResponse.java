package fr.torrolix.ticketvirtuelle.library.models.uploaddocument;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Media/uploadDocument.json.
 */
public class UploadDocumentResponse extends CommonResponse {
}

package fr.torrolix.ticketvirtuelle.library.models.uploadpicture;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Media/uploadMedia.json.
 */
public class ResponseUploadPicture extends CommonResponse {
}

/*
 * Wraps the stored picture's URL in the generic answer; uploadMedia hands its listener only
 * getUrl().
 */
package fr.torrolix.ticketvirtuelle.library.models.uploadpicture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

/**
 * The answer of Media/uploadMedia.json: the address of the stored picture.
 */
public class ResponseUploadPicture extends ResponseGeneric<ResponseUploadPicture.Content> {

    /**
     * A null url still counts as a full answer, since only a null Content is treated as empty.
     */
    public static class Content {
        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

/*
 * Wraps the stored proof document in the generic answer. uploadDocument hands its listener this
 * Content itself, not the Document.
 */
package fr.torrolix.ticketvirtuelle.library.models.uploaddocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.Document;

/**
 * The answer of Media/uploadDocument.json: the stored document.
 */
public class UploadDocumentResponse extends ResponseGeneric<UploadDocumentResponse.Content> {

    /**
     * Holds the Document as the server sends it. The upload answer is passed on without being
     * saved to the database.
     */
    public static class Content {
        @Expose
        @SerializedName("document")
        private Document document;

        public Document getDocument() {
            return document;
        }
    }
}

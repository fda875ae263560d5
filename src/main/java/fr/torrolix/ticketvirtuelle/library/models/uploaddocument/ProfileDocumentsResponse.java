/*
 * Wraps the network's document kinds in the generic answer; getDocuments in RestWSCalls passes
 * Content.getDocuments() to its listener.
 */
package fr.torrolix.ticketvirtuelle.library.models.uploaddocument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.DocumentType;
import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

import java.util.List;

/**
 * The answer of Document/getDocuments.json: the kinds of proof documents of the network.
 */
public class ProfileDocumentsResponse extends ResponseGeneric<ProfileDocumentsResponse.Content> {

    /**
     * Only a null Content counts as an empty answer, so a null documents list still reaches the
     * listener as null.
     */
    public static class Content {
        @Expose
        @SerializedName("documents")
        private List<DocumentType> documents;

        public List<DocumentType> getDocuments() {
            return documents;
        }
    }
}

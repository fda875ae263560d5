package fr.torrolix.ticketvirtuelle.library.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A server answer: its content of type T under "response" on success, its error otherwise.
 */
public class ResponseGeneric<T> extends CommonResponse {

    @Expose
    @SerializedName("response")
    private T response;

    public T getResponse() {
        return response;
    }
}

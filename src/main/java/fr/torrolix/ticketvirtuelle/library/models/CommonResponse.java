/*
 * Holds an optional error object from a response; error stays null until set.
 */
package fr.torrolix.ticketvirtuelle.library.models;

public class CommonResponse {
    private CommonError error;

    public CommonError getError() {
        return error;
    }

    public void setError(CommonError error) {
        this.error = error;
    }

}

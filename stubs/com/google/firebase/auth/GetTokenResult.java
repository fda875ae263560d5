/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth, not served in its support-library era): an id token.
 */
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

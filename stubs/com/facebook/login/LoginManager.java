/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login): Facebook sign-in is a remote service and is not
 * rebuilt. logOut drops the current token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}

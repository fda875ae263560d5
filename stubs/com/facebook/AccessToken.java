/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook): Facebook sign-in is a remote service and is not rebuilt.
 * There is no token until a login sets one; the app has no Facebook login, so there is none.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}

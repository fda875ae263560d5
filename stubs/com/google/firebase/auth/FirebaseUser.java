/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth, not served in its support-library era): the signed-in
 * user. getIdToken hands out an unsigned JWT (header {"alg":"none","typ":"JWT"}, payload {"email","user_id","iat","exp"}
 * in seconds, valid one hour, base64url without padding, empty signature), so a server can read who it is; it fails
 * with a FirebaseException "ERROR_USER_TOKEN_EXPIRED" once this user is no longer signed in.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String email;
    private final String uid;

    FirebaseUser(String email, String uid) {
        this.email = email;
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public String getUid() {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        FirebaseUser current = FirebaseAuth.getInstance().getCurrentUser();
        if (current == null || !current.uid.equals(uid)) {
            return Tasks.forException(new FirebaseException("ERROR_USER_TOKEN_EXPIRED"));
        }
        try {
            long now = System.currentTimeMillis() / 1000;
            String payload = new JSONObject().put("email", email).put("user_id", uid).put("iat", now)
                    .put("exp", now + 3600).toString();
            return Tasks.forResult(new GetTokenResult(base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload) + "."));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** Changes this signed-in user's password; it fails once the user is no longer signed in. */
    public Task<Void> updatePassword(String password) {
        FirebaseUser current = FirebaseAuth.getInstance().getCurrentUser();
        if (current == null || !current.uid.equals(uid)) {
            return Tasks.forException(new FirebaseException("ERROR_USER_TOKEN_EXPIRED"));
        }
        FirebaseAuth.getInstance().keepPassword(email, password);
        return Tasks.forResult(null);
    }
}

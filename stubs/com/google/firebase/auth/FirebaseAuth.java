/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth, not served in its support-library era): sign-in is
 * a remote service and is not rebuilt. Accounts are kept on the device (SharedPreferences "firebase_auth"): the first
 * sign-in of an e-mail keeps a SHA-256 of its password and a new uid; a later sign-in must give the same password.
 * The signed-in e-mail is kept until signOut.
 */
package com.google.firebase.auth;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class FirebaseAuth {
    private final SharedPreferences prefs;

    private FirebaseAuth(Context context) {
        prefs = context.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(AppGlobals.getInitialApplication());
    }

    public FirebaseUser getCurrentUser() {
        String email = prefs.getString("current", null);
        return email == null ? null : new FirebaseUser(email, prefs.getString("uid:" + email, ""));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new FirebaseException("ERROR_INVALID_CREDENTIAL"));
        }
        String hash = sha256(password);
        String kept = prefs.getString("password:" + email, null);
        if (kept != null && !kept.equals(hash)) {
            return Tasks.forException(new FirebaseException("ERROR_WRONG_PASSWORD"));
        }
        String uid = prefs.getString("uid:" + email, UUID.randomUUID().toString());
        prefs.edit().putString("password:" + email, hash).putString("uid:" + email, uid).putString("current", email).apply();
        final FirebaseUser user = new FirebaseUser(email, uid);
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    /** Keeps a new password for the e-mail; later sign-ins must give it. */
    void keepPassword(String email, String password) {
        prefs.edit().putString("password:" + email, sha256(password)).apply();
    }

    public void signOut() {
        prefs.edit().remove("current").apply();
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for Firebase (com.google.firebase, not served in its support-library era): the base of Firebase errors.
 */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}

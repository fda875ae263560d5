/*
 * Holds string constants only, with no logic. Every reader and writer refers to the constant, so
 * changing a value here changes the key all of them use at once.
 */
package fr.torrolix.grandlac.config;

/**
 * Keys of the ticket part: bundle arguments and the preferences of the login state.
 */
public class Config {

    /**
     * This is a bundle argument key, kept apart from the PREF_ keys that follow.
     */
    public static final String MY_VALID_TICKET = "fr.torrolix.ticket.my_valid_ticket";

    public static final String PREF_STAY_CONNECTED = "user.stay_connected";
    public static final String PREF_USER_CONNECTED = "user.connected";
    public static final String PREF_USER_TOKEN = "user.token";
    public static final String PREF_USER_ID = "user.id";
    public static final String PREF_USER_EMAIL = "user.email";
    public static final String PREF_USER_FIREBASE_TOKEN = "user.firebase_token";
    public static final String PREF_USER_FACEBOOK = "user.facebook";
    /**
     * The server timestamp and the device timestamp sit under separate keys, so both can be stored
     * side by side.
     */
    public static final String PREF_TIMESTAMP_SERVER = "timestamp.server";
    public static final String PREF_TIMESTAMP = "timestamp.device";
}

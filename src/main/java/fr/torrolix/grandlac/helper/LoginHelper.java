/*
 * Keeps the signed-in user's session in shared preference entries accessed through
 * PreferenceTicketHelper, and resolves the full user record from the local database by the stored
 * user id. A session is written by setUserProfilConnected. That happens either directly or after
 * updateUserDataFormWS fetches the logged profile from the web service. The session is torn down
 * by signOut, which calls markAsDisconnected to remove those entries and clear the database data.
 * The connection checks read the same entries together with the Firebase auth state. Methods
 * without a Context parameter use App.getContext().
 */
package fr.torrolix.grandlac.helper;

import android.content.Context;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import fr.torrolix.grandlac.App;
import fr.torrolix.grandlac.config.Config;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback;
import fr.torrolix.ticketvirtuelle.library.database.DatabaseHelper;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.UserDaoImpl;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;
import fr.torrolix.ticketvirtuelle.library.helpers.PreferenceTicketHelper;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.LoginResponse;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserParent;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.sql.SQLException;
import java.util.List;

import retrofit2.Call;

public class LoginHelper {

    /**
     * Both the stay-connected flag and the connected flag are set even when user is null. Only a
     * non-null user writes its token, id, mail and parent flag, and the push association is called
     * after those identity entries are written.
     */
    public static void setUserProfilConnected(User user) {
        PreferenceTicketHelper.getInstance(App.getContext()).putBooleanPreference(Config.PREF_STAY_CONNECTED, true);

        PreferenceTicketHelper.getInstance(App.getContext()).putBooleanPreference(Config.PREF_USER_CONNECTED, true);

        if (user != null) {
            PreferenceTicketHelper.getInstance(App.getContext()).putStringPreference(Config.PREF_USER_TOKEN, user.getUserToken());
            PreferenceTicketHelper.getInstance(App.getContext()).putStringPreference(Config.PREF_USER_ID, user.getUserId());
            PreferenceTicketHelper.getInstance(App.getContext()).putStringPreference(Config.PREF_USER_EMAIL, user.getUserMail());
            // A null parent value counts as not a parent, so the stored flag is false unless
            // getParent() is exactly true.
            boolean isParent = user.getParent() != null && user.getParent().booleanValue() ? true : false;
            PreferenceTicketHelper.getInstance(App.getContext()).putBooleanPreference("user.isparent", isParent);
            PushHelper.associateUIDWithPushToken();
        }
    }

    /**
     * Reads the literal key "user.isparent", which setUserProfilConnected writes and
     * markAsDisconnected removes; all three places must use the same key.
     */
    public static boolean isParent() {
        return PreferenceTicketHelper.getInstance(App.getContext()).getBooleanPreference("user.isparent");
    }

    public static void setTimestamp(Context context, int timestamp) {
        // The int server timestamp is widened to long for storage.
        PreferenceTicketHelper.getInstance(context).putLongPreference(Config.PREF_TIMESTAMP_SERVER, timestamp);
    }

    public static void setFireBaseToken(Context context, String tokenInstanceID) {
        PreferenceTicketHelper.getInstance(context).putStringPreference(Config.PREF_USER_FIREBASE_TOKEN, tokenInstanceID);
    }

    /**
     * Stores the Firebase token and the server timestamp as two separate entries; the variants
     * below without a Context do the same through App.getContext().
     */
    public static void setFireBaseToken(Context context, String tokenInstanceID, int timestamp) {
        setFireBaseToken(context, tokenInstanceID);
        setTimestamp(context, timestamp);
    }

    public static void setFireBaseToken(String tokenInstanceID, int timestamp) {
        setFireBaseToken(App.getContext(), tokenInstanceID);
        setTimestamp(App.getContext(), timestamp);
    }

    public static void setTimestamp(int timestamp) {
        setTimestamp(App.getContext(), timestamp);
    }

    public static void setFireBaseToken(String tokenInstanceID) {
        setFireBaseToken(App.getContext(), tokenInstanceID);
    }

    /**
     * Full connection check that needs several things at once. A user record must exist in the
     * database for the stored id, the connected flag must be set, and the Firebase checks of
     * isConnectedStep1 must pass. The stored token and id must also be non-empty. The database
     * lookup runs before the boolean conditions are evaluated.
     */
    public static boolean isConnectedStep2(Context context) {
        boolean isUserConnected = PreferenceTicketHelper.getInstance(context).getBooleanPreference(Config.PREF_USER_CONNECTED);
        String userToken = PreferenceTicketHelper.getInstance(context).getStringPreference(Config.PREF_USER_TOKEN);
        String userId = PreferenceTicketHelper.getInstance(context).getStringPreference(Config.PREF_USER_ID);

        if (getConnectedUser() == null) {
            return false;
        }

        return isUserConnected && isConnectedStep1(context) && !userToken.isEmpty() && !userId.isEmpty();
    }

    /**
     * Checks only the Firebase side: a non-empty stored Firebase token and a current user on the
     * auth reference from DataHelper. It does not look at the user entries.
     */
    public static boolean isConnectedStep1(Context context) {
        String prefTokenFirebase = PreferenceTicketHelper.getInstance(context).getStringPreference(Config.PREF_USER_FIREBASE_TOKEN);
        if (prefTokenFirebase.isEmpty()) {
            return false;
        }
        if (DataHelper.getFirebaseAuthReference().getCurrentUser() == null) {
            return false;
        }

        return true;
    }

    public static User getConnectedUser() {
        return getConnectedUser(App.getContext());
    }

    public static boolean isConnectedWithFacebook() {
        return (AccessToken.getCurrentAccessToken() == null) ? true : false;
    }

    /**
     * Récupere les donnees de l'utilisateur connecte.
     *
     * @return User utilisateur, si aucun utilisateur n'est connecte retourne null
     */
    public static User getConnectedUser(Context context) {
        // A missing or empty stored id returns null without opening the database.
        String userID = PreferenceTicketHelper.getInstance(context).getStringPreference(Config.PREF_USER_ID);

        if (userID != null && !userID.isEmpty()) {
            try {
                UserDaoImpl userDao = new UserDaoImpl(context);

                // Several rows may match the id, and only the first is returned. A null list, an
                // empty list or a SQLException all lead to null.
                List<User> listUser = userDao.getUsersByUserId(userID);
                if (listUser != null && listUser.size() > 0) {
                    return listUser.get(0);
                }
            } catch (SQLException e) {
                e.printStackTrace(System.err);
            }
        }

        return null;
    }

    /**
     * Returns null when the DAO throws SQLException, logging it under the tag Parent.
     */
    public static UserParent getParentUser(User user) {
        try {
            UserDaoImpl userDao = new UserDaoImpl(App.getContext());
            return userDao.getParentUser(user);
        } catch (SQLException ex) {
            Log.e("Parent", ex.getMessage(), ex);
        }

        return null;
    }

    /**
     * Same DAO lookup as getParentUser, but the exception is printed to standard error instead of
     * the Android log.
     */
    public static UserParent getUserParent(User user) {
        try {
            UserDaoImpl userDao = new UserDaoImpl(App.getContext());

            return userDao.getParentUser(user);
        } catch (SQLException e) {
            e.printStackTrace(System.err);
        }

        return null;
    }

    public static UserParent getUserParent() {
        // When no user is connected, the null from getConnectedUser is passed on to the DAO.
        return getUserParent(getConnectedUser());
    }

    /**
     * Queries getOtherUsersByUserId with the stored id. Returns null when the id is missing or
     * empty, or when the query throws.
     */
    public static List<User> getOtherUsers(Context context) {
        String userID = PreferenceTicketHelper.getInstance(context).getStringPreference(Config.PREF_USER_ID);

        if (userID != null && !userID.isEmpty()) {
            try {
                UserDaoImpl userDao = new UserDaoImpl(context);

                return userDao.getOtherUsersByUserId(userID);
            } catch (SQLException e) {
                e.printStackTrace(System.err);
            }
        }

        return null;
    }

    public static void updateUserDataFormWS() {
        // Refreshes the profile without a listener; the returned Call is dropped.
        updateUserDataFormWS(null);
    }

    public static String getUserToken() {
        return PreferenceTicketHelper.getInstance(App.getContext()).getStringPreference(Config.PREF_USER_TOKEN);
    }

    public static String getUserID() {
        return PreferenceTicketHelper.getInstance(App.getContext()).getStringPreference(Config.PREF_USER_ID);
    }

    public static String getUserFirebaseToken() {
        return PreferenceTicketHelper.getInstance(App.getContext()).getStringPreference(Config.PREF_USER_FIREBASE_TOKEN);
    }

    public static String getUserMail() {
        String mail = PreferenceTicketHelper.getInstance(App.getContext()).getStringPreference(Config.PREF_USER_EMAIL);

        // Falls back to the database record when the stored mail is null or empty. The result can
        // still be null or empty if no user record is found.
        if (mail == null || mail.isEmpty()) {
            User userConnected = getConnectedUser();
            if (userConnected != null) {
                mail = userConnected.getUserMail();
            }
        }
        return mail;
    }

    /**
     * Sends the stored user id, the Firebase token and the configured network id (as a string) to
     * the configured virtual ticket URL. On success with at least one user, the first user is
     * saved as the session and then passed to the listener. A null or empty list reports onError
     * with an empty message, and a service error passes its message through. The Call is returned
     * so the caller holds the request.
     */
    public static Call<LoginResponse> updateUserDataFormWS(final CompletListener listener) {
        String url = ConfigurationHelper.getVirtuelTicketURL();
        String token = PreferenceTicketHelper.getInstance(App.getContext()).getStringPreference(Config.PREF_USER_ID);
        String firebaseToken = PreferenceTicketHelper.getInstance(App.getContext()).getStringPreference(Config.PREF_USER_FIREBASE_TOKEN);
        String networkID = String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID());

        Call<LoginResponse> call = RestWSCalls.getLoggedProfileUserFromWS(App.getContext(), url, token, firebaseToken, networkID, new UserProfilLoggedCallback() {
            @Override
            public void successUserProfilLogged(List<User> listUsers, int timestamp) {
                if (listUsers != null && listUsers.size() > 0) {
                    setUserProfilConnected(listUsers.get(0));

                    if (listener != null) {
                        listener.onComplete(listUsers.get(0));
                    }
                } else {
                    if (listener != null) {
                        listener.onError("");
                    }
                }
            }

            @Override
            public void errorUserProfilLogged(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        return call;
    }

    /**
     * Removes the connected flag, Facebook flag, token, Firebase token, id and parent flag, then
     * clears the local database data. The stay-connected flag, the email and the server timestamp
     * are left in place.
     */
    public static void markAsDisconnected() {
        PreferenceTicketHelper.getInstance(App.getContext()).removeEntry(Config.PREF_USER_CONNECTED);
        PreferenceTicketHelper.getInstance(App.getContext()).removeEntry(Config.PREF_USER_FACEBOOK);

        PreferenceTicketHelper.getInstance(App.getContext()).removeEntry(Config.PREF_USER_TOKEN);
        PreferenceTicketHelper.getInstance(App.getContext()).removeEntry(Config.PREF_USER_FIREBASE_TOKEN);
        PreferenceTicketHelper.getInstance(App.getContext()).removeEntry(Config.PREF_USER_ID);
        PreferenceTicketHelper.getInstance(App.getContext()).removeEntry("user.isparent");

        DatabaseHelper.getInstance(App.getContext()).clearDatabaseData();
    }

    public static void signOut(final CompletListener callback) {
        // Whether the remote sign-out succeeds or fails, the Facebook login is logged out and the
        // local session is wiped in the same order. The caller learns the outcome only through
        // onComplete or onError, and onError receives an empty message rather than the original
        // error.
        DataHelper.SignOutUser(new CompletListener() {
            @Override
            public void onComplete(Object... args) {
                LoginManager.getInstance().logOut();
                markAsDisconnected();

                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String error) {
                LoginManager.getInstance().logOut();
                markAsDisconnected();

                if (callback != null) {
                    callback.onError("");
                }
            }
        });
    }

    /**
     * Marks the session as a Facebook login; markAsDisconnected removes this flag.
     */
    public static void setFacebookProfile() {
        PreferenceTicketHelper.getInstance(App.getContext()).putBooleanPreference(Config.PREF_USER_FACEBOOK, true);
    }

    public static boolean isFacebookUser() {
        return PreferenceTicketHelper.getInstance(App.getContext()).getBooleanPreference(Config.PREF_USER_FACEBOOK);
    }

    public static boolean hasProfilPicture() {
        User user = getConnectedUser(App.getContext());

        // True only when a user record exists and its picture URL is non-null and non-empty.
        return user != null && user.getUserPictureUrl() != null && !user.getUserPictureUrl().isEmpty();
    }
}

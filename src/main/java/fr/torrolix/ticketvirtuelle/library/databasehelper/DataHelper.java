package fr.torrolix.ticketvirtuelle.library.databasehelper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;

/**
 * The account behind the ticket session: the signed-in Firebase user.
 */
public class DataHelper {

    public static FirebaseAuth getFirebaseAuthReference() {
        return FirebaseAuth.getInstance();
    }

    /**
     * The signed-in user, or null.
     */
    public static FirebaseUser getCurrentUser() {
        return getFirebaseAuthReference().getCurrentUser();
    }

    /**
     * Signs the Firebase user out, then tells the listener.
     */
    public static void SignOutUser(CompletListener listener) {
        getFirebaseAuthReference().signOut();
        if (listener != null) {
            listener.onComplete();
        }
    }
}

package fr.torrolix.grandlac.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.GetTokenResult;

import fr.torrolix.grandlac.App;
import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.config.Config;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.database.DatabaseHelper;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;
import fr.torrolix.ticketvirtuelle.library.helpers.PreferenceTicketHelper;
import fr.torrolix.ticketvirtuelle.library.helpers.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * Watches activity and memory callbacks to spot a return from background. On that return it
 * refreshes the Firebase token and user data, allowing one refresh at a time.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private static final String TAG = "oooooooooooo";

    /**
     * Variable qui permet de deffinir si l'app est en background ou pas
     */
    protected static Boolean isInBackground = true;

    /**
     * Variable static permet d'assurer qu'un seul refresh de token est en cours
     */
    protected static Boolean refreshingToken = false;

    /**
     * Equals date2 minus date1, so it is negative when date2 is earlier. TimeUnit.convert
     * truncates: 90000 ms in MINUTES gives 1.
     */
    public static long getDateDiff(long date1, long date2, TimeUnit timeUnit) {
        long diffInMillies = date2 - date1;
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }

    public static Boolean isRefreshingToken() {
        return refreshingToken;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Refreshes only when the token is unlocked, the app was in background and the user is
     * connected. Clearing isInBackground stops later resumes from starting the refresh again.
     */
    @Override
    public void onActivityResumed(final Activity activity) {
        // On est dans la situation ou l'application étais en background
        if (App.isTokenUnlocked() &&
                isInBackground &&
                PreferenceTicketHelper.getInstance(App.getContext()).getBooleanPreference(Config.PREF_USER_CONNECTED)
                ) {

            synchronized (isInBackground) {
                isInBackground = false;
            }

            // on n'effectue pas plusieurs refresh en parallèle
            if (!refreshingToken) {
                // on met a jours le token de firebase si il existe
                if (AppUtils.isConnectedTointernet(App.getContext()) &&
                        DataHelper.getFirebaseAuthReference() != null && DataHelper.getFirebaseAuthReference().getCurrentUser() != null) {
                    // on declare que le REFRESHTOKEN est en cours
                    refreshingToken = true;


                    // Migration du user id
                    String userId = LoginHelper.getUserID();
                    // The user id migration runs only for a non-null, non-empty id, and before the
                    // token request.
                    if (userId != null && !userId.isEmpty())
                        DatabaseHelper.getInstance(App.getContext()).migrateFrom15(userId);

                    // FIREBASE se charge du refresh du token s'il est expiré
                    DataHelper.getFirebaseAuthReference().getCurrentUser().getIdToken(true)
                            .addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                                @Override
                                public void onSuccess(GetTokenResult result) {
                                    // The token is stored only at step 1, and user data is
                                    // reloaded only at step 2. Every path below resets
                                    // refreshingToken, and it stays true until one of these
                                    // callbacks runs.
                                    String idToken = result.getToken();

                                    // Store FIREBASE TOKEN
                                    if(LoginHelper.isConnectedStep1(App.getContext())) {
                                        LoginHelper.setFireBaseToken(App.getContext(), idToken);
                                    }

                                    if(LoginHelper.isConnectedStep2(App.getContext())) {

                                        // on met a jours les données utilisateur
                                        LoginHelper.updateUserDataFormWS(new CompletListener() {
                                                                             @Override
                                                                             public void onComplete(Object... objects) {
                                                                                 // On free le refresh des token
                                                                                 refreshingToken = false;
                                                                             }

                                                                             @Override
                                                                             public void onError(String messageError) {
                                                                                refreshingToken = false;
                                                                             }
                                                                         });
                                    }else{
                                        // No web service update follows, so the refresh lock is
                                        // released right away.
                                        refreshingToken = false;
                                    }

                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            // Only failures whose message contains "EXPIRED" disconnect the user
                            // and redirect. Any other failure only releases the lock and logs.
                            if(e instanceof FirebaseException && e.getMessage().contains("EXPIRED")){
                                // TOKEN EXPIRË
                                //     -> DECO
                                //        -> event: token invalide
                                LoginHelper.markAsDisconnected();

                                // Notifie l'utilisateur que le token est invalide => reconnexion prévu
                                if(activity != null && activity instanceof BaseActivityView){
                                    // This is the activity whose resume started the refresh.
                                    BaseActivityView baseActivityView = (BaseActivityView)activity;
                                    baseActivityView.displaySnakeBar(activity.getString(R.string.common_error_token_invalide));
                                    if(activity instanceof FragmentActivity){
                                        // Permet de rediriger sur la page de connexion si besoins
                                        RedirectionTickethelper.openInitFragment(((FragmentActivity)activity).getSupportFragmentManager(),baseActivityView);
                                    }
                                }
                            }

                            // On free le refresh des token
                            refreshingToken = false;

                            // Une erreur est arrivé lors du rafresh du token
                            Log.e("FIREBASE", e.getMessage(), e);
                        }
                    });
                }
            }
        }
    }

    /**
     * This runs on every pause, including a move between two activities. So the next resume of any
     * activity can start a refresh again.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // on détecte que l'Activité est en background
        synchronized (isInBackground) {
            isInBackground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN means every UI of the app is hidden.
        if (level == TRIM_MEMORY_UI_HIDDEN ) { // equivaut à level=20 => l'application est passé en background

            // On ne peux pas utiliser le last timestamp si la svg a le même que la courante
            if(PreferenceTicketHelper.getInstance(App.getContext()).getBooleanPreference(Config.PREF_USER_CONNECTED)) {
                String currentS = TimeUtils.geTcurrentTimeStap();

                // The current time is saved only when it is later than the server timestamp. For
                // example, with server 1000 and current 1200, 1200 is stored; with server 1300,
                // PREF_TIMESTAMP keeps its old value. A non-numeric timestamp string throws
                // NumberFormatException.
                if (PreferenceTicketHelper.getInstance(App.getContext()).getLongPreference(Config.PREF_TIMESTAMP_SERVER) < Long.parseLong(currentS)) {
                    PreferenceTicketHelper.getInstance(App.getContext()).putLongPreference(Config.PREF_TIMESTAMP, Long.parseLong(currentS));
                }

                // force le prochain refresh
                isInBackground = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}

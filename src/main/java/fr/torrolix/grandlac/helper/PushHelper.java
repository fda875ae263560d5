package fr.torrolix.grandlac.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

import fr.torrolix.catp.repo.rest.PushAPI;
import fr.torrolix.grandlac.App;
import io.reactivex.Maybe;

/**
 * Builds the JSON query parameters of the push API (appinfo, terminalinfo, securityinfo,
 * localinfo, notifinfo, channels) and hands out the device's FCM token.
 */
public class PushHelper {

    private static final String TAG = "PushHelper";
    private static final String PREFERENCES = "fr.torrolix.grandlac.push";
    private static final String PREF_SUBSCRIBED_EMAIL = "push.subscribed_email";

    /**
     * The channel of a line's alerts, as the push server reports it back.
     */
    public static final String LINE_CHANNEL_PREFIX = "LINE ";

    public static String getAppInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e);
        }
        return json("appid", context.getPackageName(), "version", version, "os", "android");
    }

    public static String getLocalinfo() {
        return json("lang", Locale.getDefault().getLanguage(), "country", Locale.getDefault().getCountry(),
                "timezone", TimeZone.getDefault().getID());
    }

    /**
     * The terminal is named by the subscribed email once one is associated, else by the token.
     */
    public static String getTerminalinfo(Context context, String terminalId) {
        return json("id", terminalId, "model", Build.MODEL, "osversion", Build.VERSION.RELEASE);
    }

    public static String getSecurityinfo(String token) {
        return getSecurityinfo(token, null);
    }

    public static String getSecurityinfo(String token, String email) {
        return json("token", token, "email", email);
    }

    public static String getNotifinfo(String token) {
        return json("type", "fcm", "token", token);
    }

    /**
     * The line's channel, "LINE &lt;lineId&gt;", mapped to "1" (subscribe) or "0" (unsubscribe).
     */
    public static String getChannelsInfos(boolean subscribe, String lineId) {
        return json(LINE_CHANNEL_PREFIX + lineId, subscribe ? "1" : "0");
    }

    /**
     * Emits the FCM token, or the error of the token request.
     */
    public static Maybe<String> getFCMToken() {
        return Maybe.create(emitter -> FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(Runnable::run, result -> emitter.onSuccess(result.getToken()))
                .addOnFailureListener(Runnable::run, emitter::onError));
    }

    /**
     * The email that names this terminal on the push server, null until one is associated.
     */
    public static String getPushSubscribedEmail() {
        return preferences().getString(PREF_SUBSCRIBED_EMAIL, null);
    }

    /**
     * Tells the push server that the logged-in user's email now names this terminal (token kept
     * in notifinfo), then remembers that email.
     */
    public static void associateUIDWithPushToken() {
        final String email = LoginHelper.getUserMail();
        if (email == null || email.isEmpty()) {
            return;
        }
        final Context context = App.getContext();
        getFCMToken()
                .flatMap(token -> PushAPI.INSTANCE.getService().subscribe(getAppInfo(context),
                        getTerminalinfo(context, email), getSecurityinfo(token, email), getLocalinfo(),
                        getNotifinfo(token), new JSONObject().toString()))
                .subscribe(response -> preferences().edit().putString(PREF_SUBSCRIBED_EMAIL, email).apply(),
                        error -> Logger.e(TAG, error));
    }

    private static SharedPreferences preferences() {
        return App.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        return object.toString();
    }
}

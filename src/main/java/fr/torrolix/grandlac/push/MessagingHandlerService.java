/*
 * Receives Firebase Cloud Messaging pushes and posts one system notification per push. The
 * notification text is the "message" data value, and tapping the notification opens
 * VirtuelTicketActivity. On Android O and later a channel whose ID is the app name is created
 * before each post. A seconds-based timestamp serves as both the notification ID and the
 * PendingIntent request code.
 */
package fr.torrolix.grandlac.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.torrolix.catp.ui.ticket.VirtuelTicketActivity;
import fr.torrolix.grandlac.R;

import java.util.Map;

/**
 * Turns each incoming data push into a local notification that opens the ticket screens.
 */
public class MessagingHandlerService extends FirebaseMessagingService {

    private static final String TAG = "MessagingHandlerS";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> remoteData = remoteMessage.getData();
        if (remoteData == null) {
            return;
        }

        // The notification is posted before the "ticket" key is checked, so a push without that
        // key still notifies and only logs a warning; a missing "message" gives null content text.
        showNotificationFromService(
                remoteData.get("message"),
                getTicketHomeIntentForNotification());

        if (!remoteData.containsKey("ticket")) {
            Log.w(TAG, "Un recognized push message, Expected to have ticket as key");
        }
    }

    @NonNull
    private Intent getTicketHomeIntentForNotification() {
        return new Intent(this, VirtuelTicketActivity.class);
    }

    private void showNotificationFromService(String message, Intent intent) {

        // use system current time as notification id.
        int notificationId = (int) (System.currentTimeMillis() / 1000);

        // Using the per-second ID as request code keeps PendingIntents from different seconds
        // distinct, since the system reuses a PendingIntent whose intent and request code both
        // match.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent, 0);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;

        // change for Oreo device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel ID is the app name string; the name and description append their
            // suffixes without a space.
            String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.app_name);
            String name = NOTIFICATION_CHANNEL_ID + "notification channel";
            String description = NOTIFICATION_CHANNEL_ID + "notification";
            // On O and later the channel's importance governs sound and vibration, so with
            // IMPORTANCE_LOW the sound and vibration set on the builder below are not used there.
            NotificationChannel mNotificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            mNotificationChannel.setDescription(description);
            mNotificationChannel.enableLights(true);
            mNotificationChannel.setLightColor(getResources().getColor(R.color.tickets_colorPrimary));
            // Creating a channel whose ID already exists does not duplicate it, so running this on
            // every push is allowed.
            notificationManager.createNotificationChannel(mNotificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        } else {
            // Before O no channel exists, so the builder's own sound and vibration settings take
            // effect.
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // The vibrate pattern waits 500 ms, then vibrates for 1000 ms; auto-cancel removes the
        // notification once it is tapped.
        notificationBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.launcher)
                .setSound(soundUri)
                .setVibrate(new long[]{500, 1000})
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}

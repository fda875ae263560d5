/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, not served in its support-library era): the
 * push service is remote and is not rebuilt. A push arrives as the intent the manifest declares
 * (action com.google.firebase.MESSAGING_EVENT): its extras, less "from", become the message data and
 * onMessageReceived is called.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!"from".equals(key) && extras.get(key) != null) data.put(key, String.valueOf(extras.get(key)));
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Turns incoming Firebase data messages into notifications that open one screen of the app.
 * onMessageReceived picks a target Intent by which key the data map holds and passes it, with the
 * "message" text, to showNotificationFromService. That method wraps the Intent in an immutable
 * PendingIntent and posts it on the PUSH_CHANEL_ID channel, creating the channel first on Android
 * O and later. All three Intents carry the same no-animation, foreground and clear-top flags.
 */
package fr.torrolix.catp.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import fr.torrolix.catp.R
import fr.torrolix.catp.navigationdrawer.NavDrawerItem
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.ui.ticket.VirtuelTicketActivity
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosActivity
import fr.torrolix.catp.utils.KEY_REDIRECTION_PUSH_ID
import fr.torrolix.catp.utils.NAVIGATION_POSITION
import fr.torrolix.catp.utils.PUSH_CHANEL_ID

class FCMessagingService : FirebaseMessagingService() {

    /**
     * Built on first use, then reused for every ticket push this service instance handles; the !!
     * holds because MENU_VIRTUEL_TICKET_HOME is declared with a non-null view ID.
     */
    private val ticketHomeIntentForNotification: Intent by lazy {
        VirtuelTicketActivity.getIntent(this@FCMessagingService, NavDrawerItem.MENU_VIRTUEL_TICKET_HOME.viewId!!).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    companion object {
        private const val TAG: String = "MessagingHandlerS"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        remoteMessage!!.from

        remoteMessage.data?.let {
            val titleStr = it["message"] ?: ""
            // Keys are checked in this order, so a payload with both "id" and "ticket" opens
            // traffic infos; a missing "message" gives an empty body.
            when {
                it.containsKey("id") -> showNotificationFromService(titleStr, getInfoTraficIntentForNotification(it["id"] ?: ""))
                it.containsKey("ticket") -> showNotificationFromService(titleStr, ticketHomeIntentForNotification)
                else -> {
                    showNotificationFromService(titleStr, scoopHomeIntentForNotification)
                    // Payloads with "home" land here on purpose; any other unmatched payload also
                    // opens home but is logged.
                    if (!it.containsKey("home")) {
                        Log.w(TAG, "Unrecognized push message, Redirect by default to Home")
                    }
                }
            }
        }

    }

    /**
     * A getter, so each access builds a fresh Intent telling HomeActivity to select the home
     * drawer entry.
     */
    private val scoopHomeIntentForNotification: Intent
        get() = Intent(this, HomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra(NAVIGATION_POSITION, NavDrawerItem.MENU_HOME.id)
        }

    /**
     * Selects the alert drawer entry and forwards the push "id", which is an empty string when the
     * key was absent.
     */
    private fun getInfoTraficIntentForNotification(id: String): Intent {
        return Intent(this, TrafficInfosActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            putExtra(NAVIGATION_POSITION, NavDrawerItem.MENU_ALERT.id)
            putExtras(Bundle().apply {
                putString(KEY_REDIRECTION_PUSH_ID, id)
            })
        }
    }

    private fun showNotificationFromService(titleStr: String, intent: Intent) {

        // Whole seconds, truncated to Int, serve as both notification ID and PendingIntent request
        // code; for example 1,700,000,000,999 ms gives 1,700,000,000.
        val notificationId = (System.currentTimeMillis() / 1000).toInt()

        // Creating a channel whose ID already exists does not reset its importance, so repeating
        // this per notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels()
        }

        val pendingIntent = PendingIntent.getActivity(this, notificationId,
                intent, PendingIntent.FLAG_IMMUTABLE)

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, PUSH_CHANEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(titleStr).setSmallIcon(R.drawable.launcher)
                .setSound(soundUri)
                .setVibrate(longArrayOf(500, 1000))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)


        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build())
    }

    /**
     * On Android O and later these channel settings, rather than the builder's sound and
     * vibration, decide how the notification alerts.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun setupChannels() {
        val name = "Push chanel"
        val descriptionText = "Commercial push"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(PUSH_CHANEL_ID, name, importance)
        mChannel.description = descriptionText
        mChannel.enableLights(true)
        mChannel.lightColor = Color.RED
        mChannel.setShowBadge(true)
        mChannel.enableVibration(true)
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
    }
}

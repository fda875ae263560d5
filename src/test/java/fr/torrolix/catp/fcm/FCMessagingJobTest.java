/*
 * Sends push intents to FCMessagingService the way the manifest routes them, then checks the one
 * notification each push posts and the screen that opens when it is tapped. The push helper runs
 * this whole path for one extra key and value and returns the started activity's intent. The test
 * calls it once with a traffic id and once with a ticket, so the helper must reset the
 * notification state between calls.
 */
package fr.torrolix.catp.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import fr.torrolix.catp.R;
import fr.torrolix.catp.ui.ticket.VirtuelTicketActivity;
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import fr.torrolix.catp.ServerTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes delivered as the manifest declares them (MESSAGING_EVENT), and the notifications they post. */
@RunWith(ServerTestRunner.class)
public class FCMessagingJobTest {

    private static Intent push(String key, String value) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("message", "Ligne " + value).putExtra(key, value);
        // The test fails here unless the manifest maps MESSAGING_EVENT for this package to
        // FCMessagingService, so the delivery route is checked along with the handling.
        assertEquals(FCMessagingService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared so that the count of exactly 1 below still holds on
        // the second push.
        nm.cancelAll();
        Robolectric.buildService(FCMessagingService.class, event).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Ligne " + value, shadowOf(n).getContentText().toString());
        PendingIntent open = n.contentIntent;
        // Firing the content intent records the started activity on the shadow application, and
        // the next line reads that record back.
        open.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void trafficAndTicketPushesOpenTheirScreens() throws Exception {
        Intent traffic = push("id", "7");
        assertEquals(TrafficInfosActivity.class.getName(), traffic.getComponent().getClassName());
        Intent ticket = push("ticket", "1");
        assertEquals(VirtuelTicketActivity.class.getName(), ticket.getComponent().getClassName());
        // -1 comes back when the extra is missing, so a ticket intent without a NavigationPosition
        // fails here.
        assertEquals(R.id.navigation_drawer_tickets_home, ticket.getIntExtra("NavigationPosition", -1));
    }
}

/*
 * Drives TrafficInfosActivity under Robolectric against the shared replacement server. It checks
 * the traffic-info list when filtered by line and when expanded by a click, the notifications
 * banner that leads to the app settings, and the line-alert switches. The effect of those switches
 * is read back from the lines repository's statuses and from shared preferences. Each test builds
 * the activity, polls with until while loading finishes in the background, and lays out the
 * RecyclerView by hand so its rows exist before they are read or clicked. The server clock is
 * fixed before each test, and the repository's in-memory flag is reset after it.
 */
package fr.torrolix.catp.ui.trafficinfos;

import static fr.torrolix.catp.ui.schedules.SchedulesJobTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import fr.torrolix.catp.R;
import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.di.RepositoryModule;
import fr.torrolix.catp.repo.model.LineStatus;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.stream.Collectors;
import fr.torrolix.catp.repo.impl.LinesRepositoryImpl;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.ReplacementServer;

/** Traffic infos and line alerts from TrafficInfosActivity, against the replacement server. */
@RunWith(ServerTestRunner.class)
public class TrafficInfosJobTest {
    private Context app;

    @Before
    public void clock() {
        // With a fixed instant, which disruptions count as current no longer depends on the day
        // the tests run, so the item counts asserted below stay stable.
        ReplacementServer.shared().setClock(Clock.fixed(Instant.parse("2025-03-03T08:00:00Z"), ZoneId.of("Europe/Paris")));
        app = RuntimeEnvironment.getApplication();
    }

    /** LinesRepositoryImpl is an object: its lines cache would outlive this test in the shared sandbox. */
    @After
    public void forgetCachedLines() throws Exception {
        // The private field is looked up by name, so renaming it in LinesRepositoryImpl makes
        // every teardown throw NoSuchFieldException; setting the flag to false makes the next test
        // load lines again instead of reusing them.
        Field cached = LinesRepositoryImpl.class.getDeclaredField("linesSavedInMemory");
        cached.setAccessible(true);
        ((AtomicBoolean) cached.get(LinesRepositoryImpl.INSTANCE)).set(false);
    }

    /**
     * Without a measure and layout pass the RecyclerView creates no child views and getChildAt
     * returns null; the raw ints carry no MeasureSpec mode bits, so both dimensions are measured
     * as UNSPECIFIED.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(1000, 2000);
        rv.layout(0, 0, 1000, 2000);
    }

    @Test
    public void trafficInfosFilteredExpandedAndNotificationsBanner() {
        // Disabling notifications is what makes the no-notification banner visible, which the end
        // of this test asserts.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        TrafficInfosActivity a = Robolectric.buildActivity(TrafficInfosActivity.class,
                new Intent(app, TrafficInfosActivity.class).putExtra("line_request", "2")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_trafficinfos);
        // Items arrive from the server in the background, so the count is polled rather than read
        // once.
        until(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("2", ((EditText) a.findViewById(R.id.et_select_line)).getText().toString());
        layout(rv);
        assertEquals("2", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_line_number)).getText().toString());
        assertEquals("Travaux", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_station_name)).getText().toString());
        // The click expands the row inside the same adapter rather than opening another screen, so
        // the item count grows from 1 to 2.
        rv.getChildAt(0).performClick();
        assertEquals(2, rv.getAdapter().getItemCount()); // the HTML description under its row
        ((EditText) a.findViewById(R.id.et_select_line)).setText("");
        until(() -> rv.getAdapter().getItemCount() == 3); // lines 1, 2, 3: the 2020 detour is over

        assertEquals(View.VISIBLE, a.findViewById(R.id.no_notification_layout).getVisibility());
        a.findViewById(R.id.btn_active_notification).performClick();
        // Robolectric records the started intent instead of launching it, so its action can be
        // compared directly.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }

    private static List<String> subscribed() {
        return RepositoryModule.INSTANCE.provideLinesRepository().getLineStatus().blockingGet().stream()
                .filter(s -> "1".equals(s.getRegistered())).map(LineStatus::getChannelId).collect(Collectors.toList());
    }

    /** Line alerts opened and switched on: their list of lines, laid out. */
    private static RecyclerView alertsOn(TrafficInfosActivity a) {
        a.findViewById(R.id.btn_manage_alert).performClick();
        // The alert screen appears only after the click is handled, so its master switch is polled
        // for before it is used.
        until(() -> a.findViewById(R.id.btn_switch) != null);
        ((CompoundButton) a.findViewById(R.id.btn_switch)).setChecked(true);
        RecyclerView rv = a.findViewById(R.id.rv_alerts);
        // After the master switch is on, the test waits until the alerts list holds 4 lines and
        // only then lays it out.
        until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        layout(rv);
        return rv;
    }

    @Test
    public void lineAlertsSubscribeAndMasterSwitchOff() {
        TrafficInfosActivity a = Robolectric.buildActivity(TrafficInfosActivity.class, new Intent(app, TrafficInfosActivity.class)).setup().get();
        RecyclerView rv = alertsOn(a);
        ((CompoundButton) rv.getChildAt(1).findViewById(R.id.btn_switch_item)).setChecked(true);
        // Each toggle waits for its result before the next one, so the repository is never checked
        // halfway between two changes.
        until(() -> subscribed().contains("LINE 2"));
        ((CompoundButton) rv.getChildAt(2).findViewById(R.id.btn_switch_item)).setChecked(true);
        until(() -> subscribed().size() == 2);
        ((CompoundButton) rv.getChildAt(1).findViewById(R.id.btn_switch_item)).setChecked(false);
        until(() -> subscribed().equals(List.of("LINE 3")));
        // The default of false means this passes only if true was actually written.
        assertTrue(app.getSharedPreferences(AlertFragment.SUBSCRIPTION_SHARE, 0).getBoolean(AlertFragment.SUBSCRIPTION_ON, false));

        ((CompoundButton) a.findViewById(R.id.btn_switch)).setChecked(false);
        until(() -> subscribed().isEmpty());
        // Here the default is true, so the check passes only if false was stored, and not merely
        // because the key is absent.
        assertFalse(app.getSharedPreferences(AlertFragment.SUBSCRIPTION_SHARE, 0).getBoolean(AlertFragment.SUBSCRIPTION_ON, true));
    }

    @Test
    public void aFailedSubscriptionLeavesLaterOnesAnswered() {
        TrafficInfosActivity a = Robolectric.buildActivity(TrafficInfosActivity.class, new Intent(app, TrafficInfosActivity.class)).setup().get();
        RecyclerView rv = alertsOn(a);
        ReplacementServer server = ReplacementServer.shared();
        // The port is kept so the server comes back at the same base URL that the app's client
        // still points to.
        int port = java.net.URI.create(server.base()).getPort();
        // With the server stopped, the subscription for the row at position 1 fails and the app
        // shows its connection error text.
        server.stop();
        try {
            ((CompoundButton) rv.getChildAt(1).findViewById(R.id.btn_switch_item)).setChecked(true);
            until(() -> shows(a.getWindow().getDecorView(), "Connection error!!"));
        } finally {
            server.start(port);
        }
        ((CompoundButton) rv.getChildAt(2).findViewById(R.id.btn_switch_item)).setChecked(true);
        until(() -> subscribed().equals(List.of("LINE 3")));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string
     * exactly; contentEquals compares character content, so styled CharSequence text still
     * matches.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}

/*
 * Drives the schedules activity end to end under Robolectric against the shared replacement
 * server, using `until` to pump the main looper so results from background loads get delivered.
 * The first test fixes the server clock and opens the screen for a stop passed as an intent extra.
 * It then checks the next passages, the traffic badge, the date picker with line selection, the
 * direction swap, and a stop chosen through the search screen's result. The second test stops the
 * server before the screen opens, so the first load fails, then restarts it on the same port and
 * checks that a later stop change still loads its lines. Both tests use the one shared server, so
 * it must be running again before a test ends.
 */
package fr.torrolix.catp.ui.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;
import fr.torrolix.catp.R;
import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.adapter.GenericAdapter;
import fr.torrolix.catp.repo.model.GenericAddress;
import fr.torrolix.catp.ui.search.SearchPointsOfInterestActivity;
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosActivity;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.ReplacementServer;

/** Schedules from its entry point (the stop's name as extra, or the search screen) against the replacement server. */
@RunWith(ServerTestRunner.class)
public class SchedulesJobTest {

    /**
     * Checks done first, so a condition that already holds returns at once without idling.
     * Otherwise it asserts the 10 s deadline, idles the main looper so callbacks posted from
     * worker threads run, and sleeps 20 ms before checking again.
     */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Interruption is rethrown unchecked so the helper needs no throws clause.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    @Test
    public void stopNextPassagesTimetableTrafficBadgeAndSearch() {
        // With the server's clock pinned to a fixed instant in the Paris zone, the passages and
        // timetable it returns do not depend on when the test runs.
        ReplacementServer.shared().setClock(Clock.fixed(Instant.parse("2025-03-03T08:00:00Z"), ZoneId.of("Europe/Paris")));
        SchedulesActivity a = Robolectric.buildActivity(SchedulesActivity.class,
                SchedulesActivity.getIntent(RuntimeEnvironment.getApplication(), "Gare")).setup().get();
        RecyclerView next = a.findViewById(R.id.rv_next_passages);
        Spinner lines = a.findViewById(R.id.spinner_select_line);
        // Both lists load independently, so the wait covers both: at least one passage and exactly
        // three spinner entries for this stop.
        until(() -> next.getAdapter().getItemCount() > 0 && lines.getCount() == 3);
        // The screen is expected to show at most ten upcoming passages.
        assertTrue(next.getAdapter().getItemCount() <= 10);
        assertEquals("1 : 1", lines.getItemAtPosition(1).toString());

        // the traffic badge of a passage of line 1 or 3 (traffic info 8) opens Traffic infos for that line
        next.measure(1000, 1000);
        // A RecyclerView creates no child views until it has been measured and laid out, so
        // getChildAt(0) below depends on this pass.
        next.layout(0, 0, 1000, 1000);
        // The first passage's line label is kept to compare with the extra of the activity that
        // the badge starts.
        String line = ((TextView) next.getChildAt(0).findViewById(R.id.rv_circle_view)).getText().toString();
        next.getChildAt(0).findViewById(R.id.label_see_info).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow's queue.
        Intent traffic = shadowOf(a).getNextStartedActivity();
        assertEquals(TrafficInfosActivity.class.getName(), traffic.getComponent().getClassName());
        assertEquals(line, traffic.getStringExtra("line_request"));

        // a Monday to come, through the picker, then line 1 in the morning: rows grouped by hour
        a.findViewById(R.id.tv_select_date).performClick();
        // Today's date, taken from the device clock rather than the server's fixed clock.
        Calendar monday = Calendar.getInstance();
        // Adds a day before each check, so the Monday is always strictly in the future: run on a
        // Monday, it lands seven days later.
        do monday.add(Calendar.DAY_OF_MONTH, 1); while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        // The click on the date label is expected to have shown a DatePickerDialog, which is the
        // latest dialog the shadow recorded.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Position 1 is the "1 : 1" entry asserted above.
        lines.setSelection(1);
        // Raw cast: each adapter row pairs an hour label with that hour's passages.
        GenericAdapter<Pair<String, List<?>>> rows = (GenericAdapter) ((RecyclerView) a.findViewById(R.id.rv_schedules)).getAdapter();
        until(() -> rows.getItemCount() > 0);
        // The first group is hour "05", so the groups start early in the morning.
        assertEquals("05", rows.getList().get(0).getFirst());
        // Each label parses as an integer hour, and none is later than 11.
        for (Pair<String, List<?>> row : rows.getList()) assertTrue(Integer.parseInt(row.getFirst()) <= 11);
        // The current direction is captured in a local so the lambda below can compare against it.
        String there = ((TextView) a.findViewById(R.id.tv_direction)).getText().toString();
        a.findViewById(R.id.im_stop).performClick();
        // The stop button is expected to switch direction, which shows up as a change in the
        // direction label.
        until(() -> !there.equals(((TextView) a.findViewById(R.id.tv_direction)).getText().toString()));

        // another stop from the search screen
        a.findViewById(R.id.tv_station_name).performClick();
        // The station name opens the search screen and does not finish this activity.
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchPointsOfInterestActivity.class.getName(), search.getComponent().getClassName());
        // receiveResult hands the search screen's answer to this activity as if it had returned: a
        // GenericAddress for stop "201".
        shadowOf(a).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("poi_address", new GenericAddress("201", "Plateau Nord", 43.97, 2.15, "around_label_stop")));
        until(() -> lines.getCount() == 2 && lines.getItemAtPosition(1).toString().equals("2 : 2"));
        assertEquals("Plateau Nord", ((TextView) a.findViewById(R.id.tv_station_name)).getText().toString());
        assertTrue(a.findViewById(R.id.swipe_layout).isEnabled()); // pull to refresh reloads that stop
    }

    @Test
    public void aFailedLoadLeavesLaterRequestsAnswered() {
        // Holds the shared server so it can be stopped and later restarted.
        ReplacementServer server = ReplacementServer.shared();
        // The port comes from the server's base URI, so start(port) brings the server back at the
        // address the app is already configured for.
        int port = java.net.URI.create(server.base()).getPort();
        // With the server down before setup, the activity's first load fails.
        server.stop();
        SchedulesActivity a;
        try {
            a = Robolectric.buildActivity(SchedulesActivity.class,
                    SchedulesActivity.getIntent(RuntimeEnvironment.getApplication(), "Gare")).setup().get();
            String error = a.getString(R.string.horaires_prochains_passages_results_horaires_error_server);
            // Waits until the error view shows the server-error string from the app's resources.
            until(() -> error.equals(((TextView) a.findViewById(R.id.tv_erreur_text)).getText().toString()));
        } finally {
            // Runs in finally, so the shared server is back up for later tests even if the wait
            // above times out.
            server.start(port);
        }
        // Clicking the station name starts the search screen, and its intent is answered at once
        // on the next line.
        a.findViewById(R.id.tv_station_name).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("poi_address", new GenericAddress("201", "Plateau Nord", 43.97, 2.15, "around_label_stop")));
        Spinner lines = a.findViewById(R.id.spinner_select_line);
        // The same two-entry spinner as in the first test shows that the load after the failure is
        // still answered.
        until(() -> lines.getCount() == 2 && lines.getItemAtPosition(1).toString().equals("2 : 2"));
    }
}

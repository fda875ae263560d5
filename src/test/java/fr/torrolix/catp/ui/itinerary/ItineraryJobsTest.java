/*
 * Runs the journey planner activity end to end against the replacement server, with the fused
 * location shadow applied to every test. The test fills in the departure from the device position
 * and the destination through a faked search-screen result, swaps the two, then picks an arrival
 * time through the real date and time dialog. It then checks that the results are ordered and fit
 * the time, and that choosing one draws its route and lists its steps. Polling comes from
 * SearchJobsTest.waitFor, and the helpers read labels, count map polylines and find the picker
 * widgets.
 */
package fr.torrolix.catp.ui.itinerary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.here.android.mpa.mapping.MapContainer;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapObject;
import com.here.android.mpa.mapping.MapPolyline;

import fr.torrolix.catp.R;
import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.repo.model.GenericAddress;
import fr.torrolix.catp.ui.search.SearchPointsOfInterestActivity;
import fr.torrolix.catp.utils.DisplayExtensionsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static fr.torrolix.catp.ui.search.SearchJobsTest.waitFor;

import fr.torrolix.catp.ShadowFusedLocation;
import fr.torrolix.catp.ui.search.SearchJobsTest;
import org.robolectric.annotation.Config;

/** The journey planner (screens.md J3) from the real activity, against the replacement server. */
@RunWith(ServerTestRunner.class)
@Config(shadows = ShadowFusedLocation.class)
public class ItineraryJobsTest {

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The search screen is asked for, and answers with the place chosen there. */
    private static void choose(ItineraryActivity a, int field, GenericAddress place) {
        // Clicking the field must start the search screen for a result; the chosen place is then
        // fed back as its OK answer under the "poi_address" extra.
        a.findViewById(field).performClick();
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchPointsOfInterestActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("poi_address", place));
    }

    /**
     * Counts polylines depth first. It descends only into visible containers, but counts every
     * polyline it reaches whatever that polyline's own visibility.
     */
    private static int polylines(List<MapObject> objects) {
        int n = 0;
        for (MapObject o : objects) {
            if (o instanceof MapContainer && o.isVisible()) n += polylines(((MapContainer) o).getAllMapObjects());
            if (o instanceof MapPolyline) n++;
        }
        return n;
    }

    @Test
    public void planAJourney() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built with the activity's own intent factory, passing null for its second argument.
        ItineraryActivity a = Robolectric.buildActivity(ItineraryActivity.class, ItineraryActivity.getIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // The device location is set after setup, before the nearby button asks for it.
        SearchJobsTest.locateAt(43.9302, 2.1688);
        a.findViewById(R.id.btn_nearby).performClick();
        // The departure label switches to "Ma position" once the location answer has arrived.
        waitFor(() -> text(a, R.id.station_departure).equals("Ma position"));
        choose(a, R.id.station_destination, new GenericAddress("101", "Les Cèdres", 43.918, 2.09, "around_label_stop"));
        // With both ends set, the search button is enabled.
        assertTrue(a.findViewById(R.id.iv_bt_text).isEnabled());
        a.findViewById(R.id.iv_stations_extchage).performClick();
        assertEquals("Les Cèdres", text(a, R.id.station_departure));
        assertEquals("Ma position", text(a, R.id.station_destination));

        // arrive by 09:00 next Monday, chosen through the picker
        Calendar monday = Calendar.getInstance();
        // Moves to the next Monday, one to seven days ahead and never today. With DAY_OF_WEEK
        // Sunday=1 through Saturday=7, Monday gives (2+5)%7=0, so it adds 7 days; Tuesday gives
        // 8%7=1, so 6 days; Sunday gives 6, so 1 day.
        monday.add(Calendar.DAY_OF_MONTH, 7 - (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        a.findViewById(R.id.itinerary_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker day = find(picker.getWindow().getDecorView(), DatePicker.class);
        // Month is passed straight from Calendar, which is zero-based, as DatePicker expects.
        day.updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(9);
        time.setCurrentMinute(0);
        // The dialog's positive button applies both pickers. The expected label is built from the
        // same calendar set to 09:00.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        monday.set(Calendar.HOUR_OF_DAY, 9);
        monday.set(Calendar.MINUTE, 0);
        assertEquals(DisplayExtensionsKt.formatDateTime(monday.getTime()), text(a, R.id.itinerary_time));
        // Switches the chosen time to mean arrive-by, so results must end no later than it.
        a.findViewById(R.id.is_time_arrival).performClick();

        a.findViewById(R.id.iv_bt_text).performClick();
        RecyclerView results = a.findViewById(R.id.itinerary_all_results);
        // Waits for more than one result, both in the adapter and laid out as children, so the
        // rows can be read.
        waitFor(() -> results.getAdapter().getItemCount() > 1 && results.getChildCount() > 1);
        List<String> arrivals = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            arrivals.add(((TextView) results.getChildAt(i).findViewById(R.id.tv_arrival_time)).getText().toString());
        }
        List<String> sorted = new ArrayList<>(arrivals);
        // Sorting with null uses the strings' natural order. The displayed arrival times must
        // already be in that order.
        sorted.sort(null);
        assertEquals(sorted, arrivals);
        // The latest arrival is compared as a string with the itinerary time label and must not
        // come after it.
        assertTrue(arrivals.toString(), arrivals.get(arrivals.size() - 1).compareTo(text(a, R.id.itinerary_time)) <= 0);

        // the first one: its lines on the map, its steps listed
        results.getChildAt(0).findViewById(R.id.click_holder).performClick();
        // The switcher's second child is the selected journey's detail view.
        waitFor(() -> ((ViewSwitcher) a.findViewById(R.id.switcher)).getDisplayedChild() == 1);
        MapFragment map = (MapFragment) a.getFragmentManager().findFragmentById(R.id.map_fragment);
        // The chosen journey shows three route lines on the map and three steps in its list.
        assertEquals(3, polylines(map.getMap().getMapObjects()));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.itinerary_selected)).getAdapter().getItemCount());
    }

    /**
     * Depth-first search returning the first view of that type, the root included, or null if none
     * exists.
     */
    private static <V> V find(android.view.View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

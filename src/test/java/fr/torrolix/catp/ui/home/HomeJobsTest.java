package fr.torrolix.catp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.MapContainer;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;

import fr.torrolix.catp.R;
import fr.torrolix.catp.ScoopApplication;
import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.ui.itinerary.ItineraryActivity;
import fr.torrolix.catp.ui.realtime.StationRealTimeDialogFragment;
import fr.torrolix.catp.ui.schedules.SchedulesActivity;
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosActivity;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;

/**
 * The home screen's jobs, each from the real HomeActivity against the replacement server.
 */
@RunWith(ServerTestRunner.class)
public class HomeJobsTest {
    private HomeActivity home;

    @After
    public void tearDown() {
        ReplacementServer.shared().setClock(Clock.systemUTC());
    }

    private HomeActivity start() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> marker("Centre") != null && marker("Agence Mobilité") != null);
        return home;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MapFragment mapFragment() {
        return (MapFragment) home.getFragmentManager().findFragmentById(R.id.map_fragment);
    }

    private static List<MapMarker> markers(List<MapObject> objects, boolean visibleOnly, List<MapMarker> out) {
        for (MapObject o : objects) {
            if (visibleOnly && !o.isVisible()) continue;
            if (o instanceof MapContainer) markers(((MapContainer) o).getAllMapObjects(), visibleOnly, out);
            else if (o instanceof MapMarker) out.add((MapMarker) o);
        }
        return out;
    }

    /** The marker of that title, if one is shown. */
    private MapMarker marker(String title) {
        for (MapMarker m : markers(mapFragment().getMap().getMapObjects(), true, new ArrayList<>())) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    private void tap(MapMarker marker) {
        mapFragment().getMapGesture().tapAt(marker.getCoordinate());
    }

    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i), new ArrayList<>()).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void poiLayersStopsAndFilters() {
        start();
        // The defaults: sellers and stops shown, the other categories hidden; the lines have no filter
        assertNull(marker("Gare de Valmont"));
        assertNull(marker("Parking Centre"));
        RecyclerView list = home.findViewById(R.id.mapFilterChecklist);
        assertEquals(7, list.getAdapter().getItemCount());
        RecyclerView chips = home.findViewById(R.id.filterChipsView);
        assertEquals(List.of("Points de vente", "Arrêts"), texts(chips, new ArrayList<>()));
        // A real-time category is loaded again when it is shown
        MapMarker before = markers(mapFragment().getMap().getMapObjects(), false, new ArrayList<>()).stream()
                .filter(m -> "Parking Centre".equals(m.getTitle())).findFirst().get();
        row(list, "Parkings relais").performClick();
        waitFor(() -> marker("Parking Centre") != null && marker("Parking Centre") != before);
        assertEquals(3, chips.getAdapter().getItemCount());
        row(list, "Points de vente").performClick();
        waitFor(() -> marker("Agence Mobilité") == null);
        assertNotNull(marker("Centre"));
    }
}

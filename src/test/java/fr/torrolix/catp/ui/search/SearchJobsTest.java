/*
 * Exercises the stop and address search activity under Robolectric, with a fused-location shadow,
 * against the replacement server and the app's repository singletons. Helpers set the device
 * position, poll the main looper, read the address_name text of each laid-out row, find a pager
 * tab's view by fragment class, and fire an item of an anchor's popup menu. The tests cover
 * choosing a place and returning it, the "nearby" stop, the history and favourites tabs including
 * favourites-only mode, and a later search after a nearest-stop lookup fails while the server is
 * stopped. History and favourites are read back through RepositoryModule.INSTANCE to check what
 * the screen stored.
 */
package fr.torrolix.catp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ViewSwitcher;
import android.widget.TextView;

import fr.torrolix.catp.R;
import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.ShadowFusedLocation;
import fr.torrolix.catp.di.RepositoryModule;
import fr.torrolix.catp.repo.AddressHistoryRepository;
import fr.torrolix.catp.repo.model.GenericAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import stubserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The search screen's jobs (screens.md J1, J2) from the real activity, against the replacement server. */
@RunWith(ServerTestRunner.class)
@Config(shadows = ShadowFusedLocation.class)
public class SearchJobsTest {

    @Before
    public void allowLocation() {
        // Fine location is granted before each test, so location reads made by the screen are
        // permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The device's position. */
    public static void locateAt(double latitude, double longitude) {
        // Builds a GPS fix time-stamped now and hands it to the LocationManager shadow as the
        // device's current location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * Runs at most 200 rounds of idle plus a 50 ms sleep, about 10 s. It then idles once more and
     * asserts, so a condition that becomes true only on that last idle still passes, and one that
     * stays false fails with "timed out".
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Reads laid-out children rather than adapter items, and returns an empty list while no
        // adapter is set. Every row must have an address_name view: the section headers do too, as
        // the expected list below shows.
        for (int i = 0; rv.getAdapter() != null && i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.address_name)).getText().toString());
        }
        return out;
    }

    static SearchPointsOfInterestActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(SearchPointsOfInterestActivity.class, intent).setup().get();
    }

    @Test
    public void searchAPlace() {
        SearchPointsOfInterestActivity a = open(SearchPointsOfInterestActivity.getIntent(RuntimeEnvironment.getApplication(), false, false, false));
        RecyclerView rv = a.findViewById(R.id.rv_suggestion);
        ((TextView) a.findViewById(R.id.suggestionsEditText)).setText("gare");
        // Five rows: two section headers, one station and two addresses, as the next assertion
        // spells out.
        waitFor(() -> rows(rv).size() == 5);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals("[Suggestion de stations, Gare, Suggestion d'adresses, 1 Avenue de la Gare, 81000 Valmont, 25 Avenue de la Gare, 81000 Valmont]", rows(rv).toString());
        // Child 4 is the second address, "25 Avenue de la Gare".
        rv.getChildAt(4).performClick();
        // Choosing a row is expected to finish the screen with RESULT_OK and the chosen address
        // under "poi_address".
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        GenericAddress chosen = shadowOf(a).getResultIntent().getParcelableExtra("poi_address");
        assertEquals("25 Avenue de la Gare, 81000 Valmont", chosen.getName());
        // The choice is also written to the search history, where the newest entry is expected at
        // index 0.
        assertEquals(chosen.getName(), RepositoryModule.INSTANCE.historyRepository().getSearchHistory(null, false).blockingFirst().get(0).getName());

        // stops only (as Schedules asks): "nearby" answers the stop nearest to the device
        locateAt(43.9224, 2.1201);
        // The first flag set to true opens the screen as Schedules does, restricted to stops.
        SearchPointsOfInterestActivity stops = open(SearchPointsOfInterestActivity.getIntent(RuntimeEnvironment.getApplication(), true, false, false));
        stops.findViewById(R.id.btn_nearby).performClick();
        // "nearby" resolves the simulated fix to the closest stop and finishes with it, without
        // any typed text.
        waitFor(stops::isFinishing);
        GenericAddress nearest = shadowOf(stops).getResultIntent().getParcelableExtra("poi_address");
        assertEquals("Saint-Roch", nearest.getName());
        assertTrue(nearest.isStation());
    }

    static View tab(SearchPointsOfInterestActivity a, Class<?> type) {
        // Each pager tab is a fragment of the activity's support manager. This returns the view of
        // the first one of the given class and throws when none matches.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new IllegalStateException("no " + type.getSimpleName());
    }

    static void menu(View anchor, int item) {
        // The click on the anchor shows the popup. The item must be visible in it, and the
        // shadow's recorded listener is then called with that item, as a tap on it would be.
        anchor.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(item).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void historyAndFavourites() {
        AddressHistoryRepository history = RepositoryModule.INSTANCE.historyRepository();
        // Both entries, a stop and an address, are saved and waited on before the screen opens, so
        // the history tab loads two rows.
        history.saveHistory(new GenericAddress("100", "Centre", 43.9271, 2.1463, "around_label_stop")).blockingFirst();
        history.saveHistory(new GenericAddress("NT_4", "8 Place du Marché, 81000 Valmont", 43.9259, 2.1407, "here_address")).blockingFirst();
        SearchPointsOfInterestActivity a = open(SearchPointsOfInterestActivity.getIntent(RuntimeEnvironment.getApplication(), false, false, false));
        RecyclerView historyList = tab(a, HistoryTabFragment.class).findViewById(R.id.addresses);
        View favourites = tab(a, FavoritesTabFragment.class);
        waitFor(() -> rows(historyList).size() == 2);
        // With no favourites, the tab shows "Aucun favori" and its switcher shows its second
        // child.
        assertEquals("Aucun favori", ((TextView) favourites.findViewById(R.id.tv_no_data)).getText().toString());
        assertEquals(1, ((ViewSwitcher) favourites.findViewById(R.id.switcher)).getDisplayedChild());

        // a history row saved as a favourite, then removed from the history
        int centre = rows(historyList).indexOf("Centre");
        menu(historyList.getChildAt(centre).findViewById(R.id.address_menu), R.id.saveItem);
        RecyclerView favouriteList = favourites.findViewById(R.id.addresses);
        waitFor(() -> rows(favouriteList).equals(Collections.singletonList("Centre")));
        // The same child index still points at "Centre", because saving it as a favourite left the
        // history list unchanged.
        menu(historyList.getChildAt(centre).findViewById(R.id.address_menu), R.id.removeItem);
        waitFor(() -> rows(historyList).equals(Collections.singletonList("8 Place du Marché, 81000 Valmont")));
        // Finished so that the next open starts a fresh activity instance.
        a.finish();

        // favourites mode, as Home opens it: no search box, the edit menu removes them all
        a = open(SearchPointsOfInterestActivity.getIntent(RuntimeEnvironment.getApplication(), false, true, true));
        assertEquals(View.GONE, a.findViewById(R.id.suggestionsEditText).getVisibility());
        // In this mode the pager starts on page 1, the favourites tab.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.container)).getCurrentItem());
        RecyclerView list = tab(a, FavoritesTabFragment.class).findViewById(R.id.addresses);
        waitFor(() -> rows(list).size() == 1);
        menu(a.findViewById(R.id.btn_edit), R.id.removeAll);
        // The remove-all item is expected to empty the list and the favourites store, and the next
        // line checks the store.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(RepositoryModule.INSTANCE.favoriteRepository().getSearchFavorite(null, false).blockingFirst().isEmpty());
        // Removing all favourites leaves the history alone: it still holds the one entry left
        // after "Centre" was removed.
        assertEquals(1, history.getSearchHistory(null, false).blockingFirst().size());
    }

    @Test
    public void aFailedLookupLeavesLaterSearchesAnswered() {
        locateAt(43.9224, 2.1201);
        // blockingFirst waits for the first answer, so the stations request completes before the
        // server is stopped.
        RepositoryModule.INSTANCE.provideStationsRepository().getAllStations(null).blockingFirst(); // the stops known before
        SearchPointsOfInterestActivity a = open(SearchPointsOfInterestActivity.getIntent(RuntimeEnvironment.getApplication(), true, false, false));
        ReplacementServer server = ReplacementServer.shared();
        // Same port reuse as in the schedules test, so the app's configured address stays valid.
        int port = java.net.URI.create(server.base()).getPort();
        server.stop();
        try {
            a.findViewById(R.id.btn_nearby).performClick();
            // The failed lookup is reported in a dialog, and the wait is for one to be showing.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The server is restarted in finally, so later tests find it up even if the wait
            // fails.
            server.start(port);
        }
        // The error dialog is dismissed before using the search box again.
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView rv = a.findViewById(R.id.rv_suggestion);
        ((TextView) a.findViewById(R.id.suggestionsEditText)).setText("gare");
        // A typed search after the failure is still answered with the "Gare" station.
        waitFor(() -> rows(rv).contains("Gare"));
        // The failed nearby lookup must not have finished the screen with a result.
        assertFalse(a.isFinishing());
    }
}

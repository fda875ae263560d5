/*
 * Drives the real home screen end to end against the replacement server, with each test building a
 * fresh HomeActivity through start() and then polling with waitFor until the asynchronous map,
 * server and database work shows up. The helpers walk the map's object tree for visible markers,
 * tap them through the map gesture, find list rows by their text, and read the next started intent
 * from the Robolectric shadow. They cover map layers and filters, the stop real-time popup,
 * point-of-interest details, the terms gate, locating the user, the drawer, search results and the
 * ticket counter. The shared `home` field always points at the activity from the latest start.
 */
package fr.torrolix.catp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
import fr.torrolix.catp.ShadowFusedLocation;
import fr.torrolix.catp.ui.itinerary.ItineraryActivity;
import fr.torrolix.catp.ui.realtime.StationRealTimeDialogFragment;
import fr.torrolix.catp.ui.schedules.SchedulesActivity;
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosActivity;

import com.google.firebase.auth.FirebaseAuth;

import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback;
import fr.torrolix.ticketvirtuelle.library.database.DatabaseHelper;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;

/**
 * The home screen's jobs, each from the real HomeActivity against the replacement server.
 */
@RunWith(ServerTestRunner.class)
public class HomeJobsTest {
    /**
     * Replaced on every start(), so helpers such as mapFragment() and nextStarted() read whichever
     * activity was built last.
     */
    private HomeActivity home;

    /**
     * Puts the server's clock back on system UTC, because
     * stopMarkerOpensTheRealTimePopupAndItsButtons fixes it and the server is shared across tests.
     */
    @After
    public void tearDown() {
        ReplacementServer.shared().setClock(Clock.systemUTC());
    }

    private HomeActivity start() {
        // setup() takes the activity through create, start and resume, so the map fragment and its
        // layers begin loading here.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The stop "Centre" and the seller "Agence Mobilité" are both visible by default, so
        // seeing both means the first server loads have reached the map.
        waitFor(() -> marker("Centre") != null && marker("Agence Mobilité") != null);
        return home;
    }

    /**
     * Polls the condition on the test thread and fails once 15 seconds of wall time have passed.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the main looper's clock by 20 ms so posted and delayed UI tasks
            // run, then sleeps 10 ms of real time so background threads answering from the server
            // can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // After the condition holds, this drains whatever those last tasks queued, so assertions
        // see a settled UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MapFragment mapFragment() {
        return (MapFragment) home.getFragmentManager().findFragmentById(R.id.map_fragment);
    }

    /**
     * Flattens the map's object tree depth first into `out`. With visibleOnly, a hidden container
     * is skipped along with its whole subtree, so a marker counts as shown only if every enclosing
     * layer is visible too.
     */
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
        // Returns the first visible marker whose title matches exactly, or null. Callers rely on
        // the null to assert that a category is hidden.
        for (MapMarker m : markers(mapFragment().getMap().getMapObjects(), true, new ArrayList<>())) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    private void tap(MapMarker marker) {
        // Taps at the marker's coordinate through the map's gesture handler instead of calling the
        // marker, so the activity's own tap handling decides what opens.
        mapFragment().getMapGesture().tapAt(marker.getCoordinate());
    }

    private static View row(RecyclerView rv, String text) {
        // Only searches laid-out children, so the row must be on screen. A row matches if any
        // TextView anywhere inside it has exactly that text.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i), new ArrayList<>()).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(View v, List<String> out) {
        // Collects every TextView's text depth first, in layout order, which is why the chip list
        // can be compared to an ordered list.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private Intent nextStarted() {
        // Idles the main looper first so a click's posted startActivity has run.
        // getNextStartedActivity also consumes the intent, and returns null if none was started.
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
        // Seven filter categories are listed, while only the two default ones appear as chips.
        assertEquals(7, list.getAdapter().getItemCount());
        RecyclerView chips = home.findViewById(R.id.filterChipsView);
        assertEquals(List.of("Points de vente", "Arrêts"), texts(chips, new ArrayList<>()));
        // A real-time category is loaded again when it is shown
        MapMarker before = markers(mapFragment().getMap().getMapObjects(), false, new ArrayList<>()).stream()
                .filter(m -> "Parking Centre".equals(m.getTitle())).findFirst().get();
        // The parking marker is looked up among all objects, hidden ones included, since its layer
        // is off by default. get() fails if the hidden layer does not already hold it. Checking
        // its row must then produce a visible marker of that title that is a different object,
        // proving the category was fetched again and not just unhidden.
        row(list, "Parkings relais").performClick();
        waitFor(() -> marker("Parking Centre") != null && marker("Parking Centre") != before);
        // One more chip for the newly shown category: two defaults plus parkings makes three.
        assertEquals(3, chips.getAdapter().getItemCount());
        row(list, "Points de vente").performClick();
        // Unchecking sellers removes "Agence Mobilité", while the stop "Centre" from another
        // category must stay.
        waitFor(() -> marker("Agence Mobilité") == null);
        assertNotNull(marker("Centre"));
    }

    private StationRealTimeDialogFragment popup() {
        // The popup is found by its fragment tag. It is null until a stop tap has shown it.
        return (StationRealTimeDialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    private View popupButton(int id) {
        // All four action buttons live in the popup list's first row.
        return popup().getRecyclerView().getChildAt(0).findViewById(id);
    }

    @Test
    public void stopMarkerOpensTheRealTimePopupAndItsButtons() {
        // A fixed server clock makes the real-time passages the server returns the same on every
        // run.
        ReplacementServer.shared().setClock(Clock.fixed(Instant.parse("2026-12-15T09:00:00Z"), ZoneId.of("Europe/Paris")));
        start();
        tap(marker("Centre"));
        // Both conditions are needed: the fragment appears before its list is filled from the
        // server.
        waitFor(() -> popup() != null && popup().getRecyclerView().getChildCount() > 0);
        List<String> shown = texts(popup().getRecyclerView(), new ArrayList<>());
        // Lines "1" and "2" serving the stop, and the stop's title shown in quotes.
        assertTrue(shown.toString(), shown.containsAll(List.of("1", "2", "\" Centre \"")));
        // Tapping a stop also copies its name into the home search field.
        assertEquals("Centre", ((TextView) home.findViewById(R.id.home_search_input)).getText().toString());

        // Each button is clicked and its intent consumed before the next, so nextStarted() always
        // returns the intent that button started.
        popupButton(R.id.im_next_passage).performClick();
        Intent schedules = nextStarted();
        assertEquals(SchedulesActivity.class.getName(), schedules.getComponent().getClassName());
        assertEquals("Centre", schedules.getStringExtra("STATION_NAME"));
        popupButton(R.id.im_info_trafic).performClick();
        assertEquals(TrafficInfosActivity.class.getName(), nextStarted().getComponent().getClassName());
        popupButton(R.id.im_itinerary).performClick();
        assertEquals(ItineraryActivity.class.getName(), nextStarted().getComponent().getClassName());
        popupButton(R.id.im_favorites).performClick();
        // The favourites button answers with an AlertDialog confirming the addition. Its text must
        // be the favoris_add string.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())
                .contains(home.getString(R.string.favoris_add)));
        // The favourite is read back from the app database as a stop-type entry, blocking on the
        // io scheduler. get(0) fails if nothing was saved.
        assertEquals("Centre", ScoopApplication.Companion.getContext().database.searchFavoriteDao()
                .loadByTypeAll("around_label_stop").subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet().get(0).getName());
    }

    @Test
    public void poiMarkerShowsItsDetailsAndBackClosesThem() {
        start();
        MapMarker poi = marker("Agence Mobilité");
        // A non-stop marker opens the details panel instead of the real-time popup.
        tap(poi);
        View panel = home.findViewById(R.id.view_poi_details_panel);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // The map is recentred on the tapped point, within 1e-6 degrees.
        assertEquals(poi.getCoordinate().getLatitude(), mapFragment().getMap().getCenter().getLatitude(), 1e-6);
        // The description WebView's recorded load data is Base64-encoded, so it is decoded before
        // checking for the address text.
        String html = new String(android.util.Base64.decode(
                shadowOf((android.webkit.WebView) home.findViewById(R.id.view_poi_description)).getLastLoadData().data, 0));
        assertTrue(html, html.contains("2 Place du Marché"));
        // Back closes the panel first; the activity itself must not finish.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void termsGateUntilAcceptedAndAgainWhenTheyChange() {
        start();
        // On a first start nothing is stored yet, so the latest dialog is the terms gate.
        android.app.Dialog cgu = ShadowDialog.getLatestDialog();
        assertTrue(cgu.isShowing());
        android.widget.CheckBox box = cgu.findViewById(R.id.checkbox);
        View ok = cgu.findViewById(R.id.tv_ok);
        // The OK button follows the checkbox both ways, enabled only while it is checked.
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        assertTrue(ok.isEnabled());
        box.setChecked(false);
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        ok.performClick();
        assertFalse(cgu.isShowing());
        android.content.SharedPreferences prefs = ScoopApplication.Companion.getSharePreference();
        // Accepting stores the current terms version as a long, read here with 0 as the default
        // when absent.
        long accepted = prefs.getLong("fr.torrolix.scoop.cgu_code", 0);
        // The stored code is the start of the terms' day in the Europe/Paris zone, in epoch
        // seconds.
        assertEquals(java.time.LocalDate.parse("2024-06-01").atStartOfDay(ZoneId.of("Europe/Paris")).toEpochSecond(), accepted);

        start();
        // With the current code already stored, a second start opens no new dialog, so the latest
        // dialog is still the first one.
        assertTrue(ShadowDialog.getLatestDialog() == cgu);
        // One second older than the current code counts as changed terms, so the third start must
        // show a new dialog.
        prefs.edit().putLong("fr.torrolix.scoop.cgu_code", accepted - 1).commit();
        start();
        assertTrue(ShadowDialog.getLatestDialog() != cgu && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The location permission granted, and the device at that position. */
    private static void allowLocationAt(double latitude, double longitude) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted before the activity checks them.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Feeds the fix into the shadowed LocationManager. ShadowFusedLocation is applied on the
        // tests that need the fused provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    @Config(shadows = ShadowFusedLocation.class)
    public void locateMeCentresTheMapOnThePosition() {
        allowLocationAt(43.9301, 2.1502);
        start();
        // With permission granted, the rationale banner stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.view_rational_permission).getVisibility());
        home.findViewById(R.id.centerCurrentLocationFAB).performClick();
        // Centring follows an asynchronous location request, so the centre is polled until it
        // matches both coordinates within 1e-6.
        waitFor(() -> {
            GeoCoordinate centre = mapFragment().getMap().getCenter();
            return centre != null && Math.abs(centre.getLatitude() - 43.9301) < 1e-6 && Math.abs(centre.getLongitude() - 2.1502) < 1e-6;
        });
    }

    @Test
    @Config(shadows = ShadowFusedLocation.class)
    public void locatedPositionShowsAgainAfterAPause() {
        allowLocationAt(43.9301, 2.1502);
        // The controller is kept so the activity can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        waitFor(() -> marker("Centre") != null);
        home.findViewById(R.id.centerCurrentLocationFAB).performClick();
        waitFor(() -> mapFragment().getMap().getPositionIndicator().isVisible());
        // The position indicator must still be shown after a pause and resume cycle.
        screen.pause().resume();
        assertTrue(mapFragment().getMap().getPositionIndicator().isVisible());
    }

    @Test
    public void locateMeWithoutPermissionShowsTheBanner() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        start();
        View banner = home.findViewById(R.id.view_rational_permission);
        // Without a granted location permission, the banner shows from the start.
        assertEquals(View.VISIBLE, banner.getVisibility());
        home.findViewById(R.id.btn_active_position).performClick();
        // The banner's button opens this app's details screen in the system settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

    }

    @Test
    @Config(shadows = ShadowFusedLocation.class)
    public void locateMeDeniedThenAllowedStillCentresTheMap() {
        start();
        home.findViewById(R.id.centerCurrentLocationFAB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the runtime permission request as a started activity for result,
        // carrying the requested names in the platform's extras. Only fine location is asked for.
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(List.of(android.Manifest.permission.ACCESS_FINE_LOCATION), List.of(asked));
        // The denial is answered with the same intent and the platform's result extras, as the
        // system dialog would return it.
        shadowOf(home).receiveResult(ask.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {android.content.pm.PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
        // After the denial the map centre latitude is 43.927084, not the device position.
        assertEquals(43.927084, mapFragment().getMap().getCenter().getLatitude(), 1e-6);
        // Allowed afterwards in the settings, the next tap centres the map
        allowLocationAt(43.9301, 2.1502);
        home.findViewById(R.id.centerCurrentLocationFAB).performClick();
        // The second tap now finds the permission granted and centres on the simulated fix.
        waitFor(() -> Math.abs(mapFragment().getMap().getCenter().getLatitude() - 43.9301) < 1e-6);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndContactLongPressPreparesTheEmail() throws Exception {
        start();
        RecyclerView menu = home.findViewById(R.id.rv_menu_item);
        List<String> opened = new ArrayList<>();
        // Clicks every drawer item in order. Each one is scrolled into view first, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = nextStarted();
            // Each result is recorded as the class name without the package prefix, or as the data
            // string for an intent without a component, or as null when nothing started.
            opened.add(started == null ? null : started.getComponent() == null ? started.getDataString() : started.getComponent().getClassName().replace("fr.torrolix.catp", ""));
        }
        // The first three entries must be in this order; the rest only need to be present.
        assertEquals(List.of(".ui.itinerary.ItineraryActivity", ".ui.schedules.SchedulesActivity",
                ".ui.trafficinfos.TrafficInfosActivity"), opened.subList(0, 3));
        assertTrue(opened.toString(), opened.containsAll(List.of(".ui.ticket.VirtuelTicketActivity",
                ".ui.search.SearchPointsOfInterestActivity", ".ui.plan.PlanActivity", ".ui.prices.PricesActivity",
                ".ui.transportondemand.TransportOnDemandActivity", ".ui.yeloselfservice.YeloSelfServiceActivity",
                "yelomobile://yelomobile", ".ui.contact.ContactActivity", ".ui.cgv.CGVActivity")));

        // This preference value is set so it can be found later in the shared diagnostic text.
        home.getSharedPreferences(fr.torrolix.ticketvirtuelle.library.helpers.PreferenceTicketHelper.GENERAL_PREFERENCES,
                Context.MODE_PRIVATE).edit().putInt("technical_check", 1).commit();
        row(menu, home.getString(R.string.menu_button_contact)).performLongClick();
        // The long press prepares its email asynchronously, so the test waits until an intent is
        // pending before consuming it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        android.net.Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attachment.getScheme());
        // The attachment is a content URI, and the read grant flag lets the receiving mail app
        // open it.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Read as the mail app reads it (left open: closing a descriptor needs java.io opened to Robolectric)
        String shared = new String(home.getContentResolver().openInputStream(attachment).readAllBytes());
        assertTrue(shared, shared.contains("technical_check = 1"));
    }

    @Test
    public void searchAndFavouritesPutTheChosenPlaceOnTheMap() {
        start();
        // Clicking the search field starts the search screen for a result.
        home.findViewById(R.id.home_search_input).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(fr.torrolix.catp.ui.search.SearchPointsOfInterestActivity.class.getName(), search.intent.getComponent().getClassName());
        home.findViewById(R.id.iv_favoris).performClick();
        // The favourites icon starts the same kind of request, checked by an equal request code.
        assertEquals(search.requestCode, shadowOf(home).getNextStartedActivityForResult().requestCode);

        // A result with the here_address type only puts the place on the map: its name fills the
        // field, a visible marker sits at its latitude, and the map centres there.
        shadowOf(home).receiveResult(search.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("poi_address",
                new fr.torrolix.catp.repo.model.GenericAddress("", "Place de la Mairie", 43.9183, 2.1458, "here_address")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Place de la Mairie", ((TextView) home.findViewById(R.id.home_search_input)).getText().toString());
        assertTrue(markers(mapFragment().getMap().getMapObjects(), true, new ArrayList<>()).stream()
                .anyMatch(m -> m.getCoordinate().getLatitude() == 43.9183));
        assertEquals(43.9183, mapFragment().getMap().getCenter().getLatitude(), 1e-6);

        // A result with the stop type instead opens the stop's real-time popup.
        shadowOf(home).receiveResult(search.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("poi_address",
                new fr.torrolix.catp.repo.model.GenericAddress("100", "Centre", 43.9271, 2.1463, "around_label_stop")));
        waitFor(() -> popup() != null && popup().getRecyclerView().getChildCount() > 0);
        assertEquals("Centre", ((TextView) home.findViewById(R.id.home_search_input)).getText().toString());
    }

    /** Waits for a ticket-server call's listener; its results. */
    private static Object[] ok(java.util.function.Consumer<CompletListener> call) {
        // A one-slot array lets the anonymous listener store its results for the polling lambda. A
        // null slot means no answer yet.
        Object[][] answer = new Object[1][];
        call.accept(new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                answer[0] = results;
            }

            @Override
            public void onError(String message) {
                // Any server error fails the test immediately, thrown from whichever thread
                // delivers it.
                throw new AssertionError(message);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void toolbarShowsTheCountOfTicketsToValidate() throws Exception {
        // DatabaseHelper's static instance field is set to null through reflection, dropping
        // whatever an earlier test left there.
        java.lang.reflect.Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        String url = ConfigurationHelper.getVirtuelTicketURL();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("dora@example.org", "secret");
        // The signed-in user's ID token is fetched without a forced refresh and handed to
        // LoginHelper before the profile call.
        String token = DataHelper.getCurrentUser().getIdToken(false).getResult().getToken();
        LoginHelper.setFireBaseToken(token);
        // The profile callback is adapted to CompletListener so ok() can wait on it. The first
        // user returned becomes the connected profile.
        User user = (User) ok(l -> RestWSCalls.getLoggedProfileUserFromWS(ctx, url, null, token, "1", new UserProfilLoggedCallback() {
            @Override
            public void successUserProfilLogged(List<User> users, int timestamp) {
                l.onComplete(users.get(0));
            }

            @Override
            public void errorUserProfilLogged(String message) {
                l.onError(message);
            }
        }))[0];
        LoginHelper.setUserProfilConnected(user);
        // Payment is accepted only for this one order, then switched back off.
        ReplacementServer.shared().setPaymentAccepted(true);
        ok(l -> RestWSCalls.placeOrder(url, user.getUserId(), user.getUserToken(),
                List.of(new PanierItem("12", "", "1", "", false)), null, null, null, null, false, null, l));
        ReplacementServer.shared().setPaymentAccepted(false);
        // The wallet is fetched once more so the ticket data are in place before the home screen
        // starts.
        ok(l -> RestWSCalls.getWallet(ctx, url, user, user.getUserToken(), "1", l));

        start();
        TextView count = home.findViewById(R.id.tv_ticket_count);
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_ticket).getVisibility());
        assertEquals(View.VISIBLE, count.getVisibility());
        // The toolbar shows the ticket icon and a count of 10 tickets to validate.
        assertEquals("10", count.getText().toString());
    }
}

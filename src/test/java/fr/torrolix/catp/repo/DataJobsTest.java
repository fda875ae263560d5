/*
 * Calls each repository from RepositoryModule.INSTANCE and blocks on its first emission, then
 * compares the result with the fixed data the replacement server answers. Some tests also read the
 * Room database through the Application, to see what a repository call stored. Two tests switch
 * the network off or stop the shared server. They restart it on the same port in a finally block,
 * because later tests and test classes still use that base URL. The itinerary test compares
 * millisecond times with MONDAY_9H by dividing them by 1000.
 */
package fr.torrolix.catp.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.torrolix.catp.ScoopApplication;
import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.di.RepositoryModule;
import fr.torrolix.catp.repo.database.ScoopDatabase;
import fr.torrolix.catp.repo.model.GenericAddress;
import fr.torrolix.catp.repo.model.ItineraryResponse;
import fr.torrolix.catp.repo.model.LineStatus;
import fr.torrolix.catp.repo.model.RealtimeData;
import fr.torrolix.catp.repo.model.ScheduleFull;
import fr.torrolix.catp.repo.model.Station;
import fr.torrolix.catp.repo.rest.API;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import io.reactivex.observers.TestObserver;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import stubserver.ReplacementServer;
import org.junit.runner.RunWith;

/**
 * Each job of the data layer, through the app's Application (its Retrofit clients and Room database come from
 * DaggerApplicationComponent) and the repositories of its RepositoryModule, against the replacement server.
 */
@RunWith(ServerTestRunner.class)
public class DataJobsTest {
    private static final RepositoryModule REPOS = RepositoryModule.INSTANCE;
    /** Monday 2025-03-03 09:00 in Europe/Paris, in seconds. */
    private static final long MONDAY_9H = 1740988800L;

    /**
     * The database is the Application's own instance, so these reads see the rows that the
     * repository calls have written.
     */
    private static ScoopDatabase db() {
        return ScoopApplication.Companion.getContext().database;
    }

    /**
     * Keeps list order, so the assertions that use it also check the order of what the
     * repositories return.
     */
    private static <T, R> List<R> map(List<T> list, java.util.function.Function<T, R> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    @Test
    public void stops() {
        StationsRepository stations = REPOS.provideStationsRepository();
        // A null filter gives all 26 stations, and the Room table holds the same 26 rows once the
        // call has returned.
        assertEquals(26, stations.getAllStations(null).blockingFirst().size());
        assertEquals(26, db().stationDao().loadFlowableAll().blockingFirst().length);
        // Only Gare matches the lower-case query "gar", so this search does not depend on letter
        // case.
        assertEquals(Collections.singletonList("Gare"), map(stations.getAllStations("gar").blockingFirst(), Station::getName));
        assertEquals("Saint-Roch", stations.getNearestStations(43.9224, 2.1201).blockingFirst().getName());
    }

    @Test
    public void poisAndCategories() {
        PoiRepository pois = REPOS.providePoiRepository();
        assertEquals("around_filter_seller", pois.getPOI().blockingFirst().get(0).getLabel());
        // Filtering by the category id list ["2"] leaves one entry, and that entry's id is 2.
        assertEquals(Collections.singletonList("2"), map(pois.getPOIForCategorie(Collections.singletonList("2")).blockingFirst(), c -> c.getId()));
        assertEquals("Agence Mobilité", pois.getPOIDetails("1", 11).blockingFirst().getPoi().getName());
    }

    @Test
    public void linesBoardingIdsAndSections() {
        LinesRepository lines = REPOS.provideLinesRepository();
        assertEquals(Arrays.asList("1", "2", "3", "4"), map(lines.getAllLines().blockingFirst(), l -> l.getLineId()));
        assertEquals(4, db().lineDao().loadFlowableAll().blockingFirst().length);
        assertEquals(Arrays.asList("1", "3"), map(lines.getAllStationLines("Gare").blockingFirst(), l -> l.getLineId()));
        assertEquals(Collections.singletonList("104"), REPOS.provideBoardindIdsRepository().getBoardingIdsByStationLine("Gare", "1").blockingFirst().getAller());
        assertEquals(10, REPOS.provideLineSectionsRepository().getLineSections().blockingFirst().stream()
                .filter(s -> s.getLineId().equals("1")).findFirst().get().getSectionsList().get(0).size());
    }

    @Test
    public void listedAnswersAreKeptForUseOffline() {
        // This first call goes through a running server, and its answer is what the offline call
        // below must return again.
        assertEquals(4, API.INSTANCE.getService().getAllLines().blockingFirst().getResponse().getLines().size());
        ReplacementServer server = ReplacementServer.shared();
        // The port is saved so that the finally block can restart the server on the same base URL.
        int port = java.net.URI.create(server.base()).getPort();
        // With no active network reported and the server stopped, the server cannot provide the 4
        // lines the second call returns.
        shadowOf((ConnectivityManager) ScoopApplication.Companion.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();
        try {
            assertEquals(4, API.INSTANCE.getService().getAllLines().blockingFirst().getResponse().getLines().size());
        } finally {
            // The restart runs even when the assertion fails, because the other tests share this
            // one server.
            server.start(port);
        }
    }

    @Test
    public void timetable() {
        // line 1 leaves Les Cèdres at 05:45 on weekdays and reaches Gare, its fourth stop, 3 hops of 2 minutes later
        ScheduleFull timetable = REPOS.provideScheduleRepository().getSchedules("2025-03-03", "1", "1", "104").blockingFirst();
        // Entry 0 is the first passage at Gare, so it reflects the first weekday departure.
        assertEquals("05:51", timetable.getSchedule().get(0).getTime());
        assertEquals("La Martelle", timetable.getTerminus().get(0).getDirection());
    }

    @Test
    public void nextPassages() {
        List<RealtimeData> next = REPOS.provideRealTimeRepository().getRealTimeData("100").blockingFirst();
        assertTrue(!next.isEmpty() && next.stream().allMatch(r -> Arrays.asList("1", "2", "4").contains(r.getLine().getLineId())));
    }

    @Test
    public void trafficInfos() {
        // the works on line 2, and the event on lines 1 and 3 once for each line; the 2020 diversion is over
        assertEquals(Arrays.asList("7", "8", "8"), map(REPOS.provideTrafficInfosRepository().getAllTrafficInfos().blockingFirst(), t -> t.getId()));
    }

    @Test
    public void prices() {
        assertEquals("Ticket 1 voyage", REPOS.providePricesRepository().getAllPrices().blockingFirst().get(0).getName());
    }

    @Test
    public void contact() {
        assertEquals("Agence Mobilité", REPOS.provideContactRepository().getContact().blockingFirst().getTitle());
    }

    @Test
    public void terms() {
        assertTrue(API.INSTANCE.getService().getCGU().blockingFirst().getResponse().getTerm().startsWith("<h1>Conditions"));
    }

    @Test
    public void plans() {
        assertEquals(4, REPOS.providesPlansRepository().getAllPlansLine().blockingFirst().size());
        assertEquals("Plan du réseau", REPOS.providesPlansRepository().getAllPlansReseau().blockingFirst().get(0).getName());
    }

    @Test
    public void newsForAScreenRatio() {
        assertTrue(REPOS.provideNewsRepository().getNewsApp(5625).blockingFirst().endsWith("promo-9x16.png"));
    }

    @Test
    public void theme() {
        assertEquals("Vélos en libre-service", REPOS.provideThemeRepository().requestTheme().blockingFirst().getExternalApp().get(0).getTitle());
    }

    @Test
    public void itineraries() {
        GenericAddress centre = new GenericAddress("100", "Centre", 43.9271, 2.1463, "around_label_stop");
        GenericAddress hopital = new GenericAddress("204", "Hôpital", 43.94, 2.1465, "around_label_stop");
        ItineraryRepository itineraries = REPOS.provideItineraryRepository();
        List<ItineraryResponse> leaving = itineraries.getItinerary(centre, hopital, MONDAY_9H, DateType.DEPARTURE).blockingFirst();
        // Start times are in milliseconds and MONDAY_9H is in seconds, so each itinerary's first
        // leg must start at 09:00 or later.
        assertTrue(!leaving.isEmpty() && leaving.stream().allMatch(i -> i.getItinerary().get(0).getStartTime() / 1000 >= MONDAY_9H));
        List<ItineraryResponse> arriving = itineraries.getItinerary(centre, hopital, MONDAY_9H, DateType.ARRIVAL).blockingFirst();
        // For an arrival time the rule is reversed: the last leg of each itinerary must end by
        // 09:00.
        assertTrue(!arriving.isEmpty() && arriving.stream().allMatch(i -> i.getItinerary().get(i.getItinerary().size() - 1).getEndTime() / 1000 <= MONDAY_9H));
    }

    @Test
    public void addressSuggestionsAndPlaces() throws InterruptedException {
        HERERepository here = REPOS.provideHERERepository();
        List<GenericAddress> suggestions = here.getSuggestions("rue de la republique", null, null).blockingFirst();
        // Both suggestions must be HERE addresses whose names carry the accent, even though the
        // query has none.
        assertEquals(2, suggestions.size());
        assertTrue(suggestions.stream().allMatch(a -> a.isHereAddress() && a.getName().contains("République")));
        assertTrue(!here.getPlace("Gare").blockingFirst().isEmpty());
        shadowOf(Looper.getMainLooper()).idle(); // MapEngine.init has answered: the map SDK's auto-suggest is ready
        TestObserver<List<GenericAddress>> auto = here.getAutoSuggestions("rue de la republique").test();
        // Waits at most 100 rounds of 50 ms, about 5 seconds, and idles the main looper each round
        // so that answers posted there are delivered.
        for (int i = 0; i < 100 && !auto.isTerminated(); i++) {
            auto.await(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first emission holds the same 2 suggestions as the plain suggestion call above.
        assertEquals(2, auto.values().get(0).size());
    }

    @Test
    public void lineAlerts() {
        LinesRepository lines = REPOS.provideLinesRepository();
        assertEquals("ok", lines.subscribe("2").blockingGet());
        assertEquals("1", status(lines.getLineStatus().blockingGet(), "LINE 2"));
        assertEquals("ok", lines.unSubscribe("2").blockingGet());
        assertEquals("0", status(lines.getLineStatus().blockingGet(), "LINE 2"));
    }

    /**
     * Returns the registered flag of the first status with that channel id. get() throws if no
     * status has that channel.
     */
    private static String status(List<LineStatus> statuses, String channel) {
        return statuses.stream().filter(s -> s.getChannelId().equals(channel)).findFirst().get().getRegistered();
    }

    @Test
    public void favouritesAndHistory() {
        GenericAddress gare = new GenericAddress("104", "Gare", 43.924, 2.133, "around_label_stop");
        GenericAddress avenue = new GenericAddress("NT_1", "1 Avenue de la Gare", 43.9243, 2.1335, "here_address");
        AddressFavoriteRepository favourites = REPOS.favoriteRepository();
        favourites.saveFavorite(gare).blockingFirst();
        favourites.saveFavorite(avenue).blockingFirst();
        // The avenue's name also contains "Gare", yet only the stop comes back when the flag is
        // true.
        assertEquals(Collections.singletonList(gare), favourites.getSearchFavorite("gare", true).blockingFirst());
        // deleteFavorite answers with the favourites that remain, here only the stop.
        assertEquals(Collections.singletonList(gare), favourites.deleteFavorite(avenue, null).blockingFirst());
        // blockingAwait waits for the delete to complete, so the check below sees an empty list.
        favourites.deleteAllFavorite().blockingAwait();
        assertTrue(favourites.getSearchFavorite(null, false).blockingFirst().isEmpty());
        AddressHistoryRepository history = REPOS.historyRepository();
        history.saveHistory(avenue).blockingFirst();
        // History starts empty in this sandbox, so the saved avenue is its only entry.
        assertEquals(Collections.singletonList(avenue), history.getSearchHistory(null, false).blockingFirst());
        history.deleteAllHistorics().blockingAwait();
        assertTrue(history.getSearchHistory(null, false).blockingFirst().isEmpty());
    }
}

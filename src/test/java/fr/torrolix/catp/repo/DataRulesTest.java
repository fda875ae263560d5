/*
 * Checks the rules the repositories apply on top of the server's data. These are how real-time
 * labels are formed, which stop answers with an error, how station details group passages by line,
 * and what the memory caches and translators do when the server is down. The station-details test
 * fixes the shared server's clock and restores it in a finally block, and the offline test stops
 * the server and restarts it on the same port. This keeps the other tests and test classes on the
 * shared server unaffected.
 */
package fr.torrolix.catp.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.di.RepositoryModule;
import fr.torrolix.catp.repo.impl.RealTimeSearchException;
import fr.torrolix.catp.repo.model.Line;
import fr.torrolix.catp.repo.model.RealtimeData;
import fr.torrolix.catp.ui.map.MapAction;
import fr.torrolix.catp.ui.map.MapTranslator;
import fr.torrolix.catp.ui.map.MapUiModel;
import fr.torrolix.catp.ui.prices.PricesAction;
import fr.torrolix.catp.ui.prices.PricesTranslator;
import fr.torrolix.catp.ui.prices.PricesUiModel;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.ReplacementServer;

/**
 * The rules the data jobs rest on: real-time labels and errors, the station details' passages, the memory caches and
 * the connectivity models.
 */
@RunWith(ServerTestRunner.class)
public class DataRulesTest {
    private static final RepositoryModule REPOS = RepositoryModule.INSTANCE;

    private static String label(Date expected, boolean realtime) {
        String siri = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.FRANCE).format(expected);
        Line line = new Line("1", 1, "1", "#E53935", "1", null, false);
        return new RealtimeData("1", line, "Gare", "1", siri, siri, null, null, null, null, null, false, realtime).getRealTimeLabel();
    }

    @Test
    public void realTimeLabelsAndErrors() {
        // 630 000 ms is 10.5 minutes, so even after the few milliseconds spent before the label is
        // computed, between 10 and 11 minutes remain.
        Date in10Minutes = new Date(System.currentTimeMillis() + 630_000);
        assertEquals("10 min", label(in10Minutes, true));
        // A real-time passage one minute in the past is shown as Imminent, not as a negative
        // count.
        assertEquals("Imminent", label(new Date(System.currentTimeMillis() - 60_000), true));
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        clock.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        // Without real-time data the label is the Paris clock time, formatted HH:mm.
        assertEquals(clock.format(in10Minutes), label(in10Minutes, false));
        // Stop 999 must end with a RealTimeSearchException within 10 seconds instead of an empty
        // list.
        REPOS.provideRealTimeRepository().getRealTimeData("999").test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(RealTimeSearchException.class);
    }

    @Test
    public void stationDetailsKeepAtMostThreePassagesPerLineInNaturalOrder() {
        // a weekday morning, when lines 1, 2 and the shuttle 4 all pass at Centre
        ReplacementServer.shared().setClock(Clock.fixed(Instant.parse("2025-03-03T08:00:00Z"), ZoneId.of("Europe/Paris")));
        // The fixed instant is 09:00 in Paris, because Paris is one hour ahead of UTC in early
        // March.
        MapTranslator translator = new MapTranslator();
        TestObserver<MapUiModel> ui = translator.getUiModel().test();
        try {
            translator.sendAction(Observable.just(new MapAction.ShowStationDetails("100")));
            // Waits for three models, and the second of them, index 1, holds the station details.
            ui.awaitCount(3);
        } finally {
            // The server clock goes back to system time even if the wait fails, so later tests see
            // real times.
            ReplacementServer.shared().setClock(Clock.systemUTC());
        }
        Map<String, List<RealtimeData>> byLine = ((MapUiModel.ShowStationDetails) ui.values().get(1)).getRealTime();
        // The keys come out in the order 1, 2, 4, which is the natural order of the lines.
        assertEquals(Arrays.asList("1", "2", "4"), new ArrayList<>(byLine.keySet()));
        assertTrue(byLine.values().stream().allMatch(passages -> passages.size() <= 3));
        assertEquals(3, byLine.get("1").size());
    }

    @Test
    public void offlineTheCachesAnswerAndErrorsMapToConnectivityModels() {
        // This first call, made while the server is up, fills the memory cache that the call below
        // relies on.
        REPOS.provideLineSectionsRepository().getLineSections().blockingFirst();
        ReplacementServer server = ReplacementServer.shared();
        int port = Integer.parseInt(server.base().replaceAll(".*:(\\d+)/", "$1"));
        server.stop();
        try {
            // With the server stopped, the 4 line sections can only come from the cache filled
            // above.
            assertEquals(4, REPOS.provideLineSectionsRepository().getLineSections().blockingFirst().size());
            PricesTranslator translator = new PricesTranslator();
            TestObserver<PricesUiModel> ui = translator.getUiModel().test();
            translator.sendAction(Observable.just(new PricesAction.InitAllPrices()));
            ui.awaitCount(1);
            // With the server stopped, the prices request fails, and the translator maps that
            // failure to a ConnectivityError model instead of an error.
            assertTrue(ui.values().get(0) instanceof PricesUiModel.ConnectivityError);
        } finally {
            server.start(port);
        }
    }
}

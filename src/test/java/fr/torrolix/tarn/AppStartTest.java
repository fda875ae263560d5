/*
 * Checks the start path end to end. AppHost launches the LAUNCHER activity, which must still be
 * the splash screen after three seconds. A click on im_close plus two more seconds must bring Home
 * to the top. One visible marker container on Home's map must then hold exactly the coordinates
 * listed by the replacement server's station feed.
 */
package fr.torrolix.tarn;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.here.android.mpa.mapping.MapContainer;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;

import fr.torrolix.catp.ui.home.HomeActivity;
import fr.torrolix.catp.ui.splash.SplashActivity;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import fr.torrolix.catp.ServerTestRunner;

import stubserver.ReplacementServer;

@RunWith(ServerTestRunner.class)
public class AppStartTest {
    /** The start job: splash, version check, promo, then the map of Home with every stop the server knows. */
    @Test
    public void launcherLeadsToHomeWithTheServersStopsOnTheMap() throws Exception {
        AppHost host = new AppHost();
        // launch lets 3000 ms of looper time pass before it returns the top activity, so the
        // splash screen must outlast that time.
        assertEquals(SplashActivity.class, host.launch(3000).getClass());
        // find looks for im_close in a showing dialog first and then in the activity, and throws
        // if neither has it.
        host.step("click im_close");
        host.settle(2000);
        assertEquals(HomeActivity.class, host.top().getClass());

        // The expected set comes from the server's own feed, so the test follows the fixture data.
        // A TreeSet makes order irrelevant and merges duplicate coordinates.
        Set<String> expected = new TreeSet<>();
        try (InputStreamReader in = new InputStreamReader(new URL(ReplacementServer.shared().base()
                + "feed/Station/getAllStations.json").openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement s : new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("response").getAsJsonArray("stations")) {
                // Both sides build "lat,lon" keys with Double-to-String concatenation, so equal
                // doubles give equal strings.
                expected.add(s.getAsJsonObject().get("latitude").getAsDouble() + "," + s.getAsJsonObject().get("longitude").getAsDouble());
            }
        }
        Set<String> shown = new TreeSet<>();
        for (MapObject o : host.map().getMap().getMapObjects()) {
            // Loose markers and hidden containers are skipped; only visible containers are
            // compared.
            if (!(o instanceof MapContainer) || !o.isVisible()) continue;
            Set<String> markers = new TreeSet<>();
            for (MapObject m : ((MapContainer) o).getAllMapObjects()) {
                // The cast throws ClassCastException if a container holds anything but a
                // MapMarker.
                MapMarker marker = (MapMarker) m;
                markers.add(marker.getCoordinate().getLatitude() + "," + marker.getCoordinate().getLongitude());
            }
            // shown stays empty unless some container matches exactly, so a failure prints the
            // expected stops against an empty set.
            if (markers.equals(expected)) shown = markers;
        }
        assertEquals(expected, shown);
    }
}

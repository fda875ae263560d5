/*
 * Starts a fresh ReplacementServer instance and asks its nearest-stop feed about a point,
 * expecting the stop named Gare. The server is stopped in finally even when the read or the
 * assertion fails. Afterwards the base URL must name the loopback address with a port.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class ReplacementServerTest {
    @Test
    public void startsAnswersAndStops() throws Exception {
        ReplacementServer server = new ReplacementServer();
        String base = server.start();
        try (Reader in = new InputStreamReader(new URL(base + "feed/Station/getNearest.json?latitude=43.9241&longitude=2.1334&lang=fr")
                .openStream(), StandardCharsets.UTF_8)) {
            assertEquals("Gare", new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("response")
                    .getAsJsonObject("nearest").get("name").getAsString());
        } finally {
            server.stop();
        }
        assertTrue(base.startsWith("http://127.0.0.1:"));
    }
}

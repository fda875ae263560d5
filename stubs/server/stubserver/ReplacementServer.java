package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the four servers the app talks to, which can't be had here: the transport API, the HERE REST geocoder
 * and places, the push API and the ticket API. One JDK HttpServer on 127.0.0.1 and a free port serves them all; the
 * answers are computed from the request and from the made-up network in network.json (files/ holds the placeholder
 * images and plans it links to). Transport, HERE and push: {@link Transport}; tickets: {@link Tickets}.
 * <p>
 * Use: {@code String base = new ReplacementServer().start(); ... stop();}, or {@link #shared()} (started once per class
 * loader, settings pointed at it). {@link #pointSettings()} sets these Java system properties, which the app's settings
 * lines read (each keeps its given value as the default):
 * <pre>
 *   scoop.base.url         base                      SCOOP_BASE_URL (transport API, checkversion/version.json)
 *   here.geocoder.url      base + here/geocoder/      HERE_GEOCODER_BASE_URL
 *   here.autocomplete.url  base + here/autocomplete/  HERE_GEOCODER_AUTOCOMPLETE_BASE_URL
 *   here.autosuggest.url   base + here/autocomplete/  the map SDK auto-suggest stand-in
 *   here.places.url        base + here/places/        HERE_GEOCODER_BASE_URL_PLACE
 *   push.base.url          base without its slash     PUSH_BASE_URL
 *   push.base.url.prod     base                      PUSH_BASE_URL_PROD
 *   ticket.base.url        base + ticket/             ConfigurationHelper.getVirtuelTicketURL()
 * </pre>
 * Most are read once, when the app's config classes load: point them before and keep the server running.
 * Run alone: {@code mvn -q test-compile exec:exec@server} (prints the base URL; optional port as the first argument).
 */
public class ReplacementServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final ZoneId ZONE = ZoneId.of("Europe/Paris");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static ReplacementServer shared;

    final JsonObject data;
    private final Transport transport;
    private final Tickets tickets;
    private HttpServer http;
    private ExecutorService pool;
    String base;
    Clock clock = Clock.system(ZONE);
    boolean paymentAccepted;

    public ReplacementServer() {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("network.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        transport = new Transport(this);
        tickets = new Tickets(this, transport);
    }

    /** The server of this class loader, started on first use with every setting pointed at it. */
    public static synchronized ReplacementServer shared() {
        if (shared == null) {
            shared = new ReplacementServer();
            shared.start();
            shared.pointSettings();
        }
        return shared;
    }

    public String start() {
        return start(0);
    }

    /** Starts on the given port (0: a free one) and returns the base URL, e.g. http://127.0.0.1:40123/. */
    public synchronized String start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return base;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    public String base() {
        return base;
    }

    /** Points every base URL setting of the app (see the class comment) at this server; returns its base. */
    public String pointSettings() {
        pointSettingsAt(base);
        return base;
    }

    public static void pointSettingsAt(String base) {
        String[][] settings = {{"scoop.base.url", ""}, {"here.geocoder.url", "here/geocoder/"},
                {"here.autocomplete.url", "here/autocomplete/"}, {"here.autosuggest.url", "here/autocomplete/"},
                {"here.places.url", "here/places/"}, {"push.base.url.prod", ""}, {"ticket.base.url", "ticket/"}};
        for (String[] s : settings) System.setProperty(s[0], base + s[1]);
        System.setProperty("push.base.url", base.substring(0, base.length() - 1));
    }

    /** Test switch for billing: orders are refused (unpaid) unless a test sets this. */
    public synchronized void setPaymentAccepted(boolean accepted) {
        paymentAccepted = accepted;
    }

    /** Test switch for the clock that timetables, real time and tickets are computed from. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    public static void main(String[] args) throws InterruptedException {
        ReplacementServer server = new ReplacementServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        System.out.flush();
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            synchronized (this) {
                answer = route(r);
            }
            if (answer instanceof byte[]) type = r.path.endsWith(".pdf") ? "application/pdf" : "image/png";
        } catch (Fail f) {
            status = f.status;
            answer = f.body;
        } catch (RuntimeException e) {
            status = 400;
            answer = error("bad_request", String.valueOf(e));
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith("/feed/")) return transport.feed(r, p.substring(6));
        if (p.startsWith("/ticket/feed/")) return tickets.feed(r, p.substring(13));
        if (p.startsWith("/ticket/media/")) return tickets.media(p.substring(14));
        if (p.startsWith("/push/subscribe/")) return transport.push(r, p.substring(16));
        if (p.startsWith("/here/places/")) return transport.places(r);
        if (p.startsWith("/here/")) return transport.geocode(r);
        if (p.startsWith("/files/")) return file(p.substring(7));
        if (p.equals("/checkversion/version.json")) {
            JsonElement v = data.getAsJsonObject("version").get(r.p("platform", "android"));
            if (v == null) throw new Fail(404, "unknown_platform", r.p("platform"));
            return v;
        }
        throw new Fail(404, "not_found", p);
    }

    byte[] file(String name) {
        try (InputStream in = name.matches("[\\w.-]+") ? ReplacementServer.class.getResourceAsStream("files/" + name) : null) {
            if (in == null) throw new Fail(404, "not_found", name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers shared by Transport and Tickets ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> error(String code, String message) {
        return m("error", m("code", code, "message", message));
    }

    ZonedDateTime now() {
        return ZonedDateTime.now(clock).withZoneSameInstant(ZONE);
    }

    static String seconds(long epochSecond) {
        return SECONDS.format(Instant.ofEpochSecond(epochSecond).atZone(ZONE));
    }

    static long epoch(String day) {
        return LocalDate.parse(day).atStartOfDay(ZONE).toEpochSecond();
    }

    static String euros(int cents) {
        return String.format(Locale.FRANCE, "%d,%02d €", cents / 100, cents % 100);
    }

    /** Distance in metres between two WGS84 points. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Parses text as JSON, leniently; null when it is not JSON. */
    static JsonElement json(String text) {
        try {
            return text == null ? null : new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An error answer: status and body. */
    static final class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, String code, String message) {
            this(status, error(code, message));
        }

        Fail(int status, Object body) {
            super(String.valueOf(status));
            this.status = status;
            this.body = body;
        }
    }

    /** One request: path, query and form (or JSON object) parameters, raw body. */
    static final class Req {
        final String path, contentType, body;
        final byte[] raw;
        final Map<String, List<String>> params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getRawPath();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            raw = ex.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
            addForm(ex.getRequestURI().getRawQuery());
            JsonElement j = body.trim().startsWith("{") ? json(body) : null;
            if (j != null && j.isJsonObject()) {
                j.getAsJsonObject().entrySet().forEach(e -> add(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            } else if (!contentType.startsWith("multipart/")) {
                addForm(body);
            }
        }

        private void addForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }

        String p(String key) {
            List<String> v = params.get(key);
            return v == null ? null : v.get(0);
        }

        String p(String key, String fallback) {
            String v = p(key);
            return v == null || v.isEmpty() ? fallback : v;
        }

        List<String> all(String key) {
            return params.getOrDefault(key, List.of());
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}

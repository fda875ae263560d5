/*
 * Builds every answer from the fixed JSON data and the clock rather than a live backend; in
 * particular, its HERE geocoder and places answers search only the data's own address list instead
 * of HERE's map database.
 */
package stubserver;

import static stubserver.ReplacementServer.GSON;
import static stubserver.ReplacementServer.ZONE;
import static stubserver.ReplacementServer.m;
import static stubserver.ReplacementServer.metres;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Part of the replacement server (see ReplacementServer): the transport API (feed/...), the HERE REST geocoder and
 * places, and the push API. Timetables follow each line's rules (days 1-7 from Monday, holidays count as Sunday; a
 * trip leaves its first stop at first, first + every, ... up to last, and takes hop minutes between stops; until
 * ends the trip at that stop); real time, schedules and itineraries are computed from them and the clock.
 */
final class Transport {

    private static final DateTimeFormatter MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    static final class Stop {
        final String stop_id, name;
        final double latitude, longitude;

        Stop(JsonArray a) {
            stop_id = a.get(0).getAsString();
            name = a.get(1).getAsString();
            latitude = a.get(2).getAsDouble();
            longitude = a.get(3).getAsDouble();
        }
    }

    static final class Rule {
        String days, first, last, until;
        int every;
    }

    static final class Line {
        String line_id, name, color, realtime;
        int order, hop;
        List<String> stops;
        List<Rule> rules;
    }

    /** One run of a line in one direction on one day, leaving its first stop start minutes after midnight. */
    static final class Trip {
        final Line line;
        final boolean aller;
        final List<Stop> seq;
        final LocalDate day;
        final int start;

        Trip(Line line, boolean aller, List<Stop> seq, LocalDate day, int start) {
            this.line = line;
            this.aller = aller;
            this.seq = seq;
            this.day = day;
            this.start = start;
        }

        int minute(int pos) {
            return start + pos * line.hop;
        }

        ZonedDateTime time(int pos) {
            return day.atStartOfDay(ZONE).plusMinutes(minute(pos));
        }

        Stop terminus() {
            return seq.get(seq.size() - 1);
        }
    }

    private final ReplacementServer server;
    private final JsonObject data;
    final Map<String, Stop> stops = new LinkedHashMap<>();
    final Map<String, Line> lines = new LinkedHashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();

    Transport(ReplacementServer server) {
        this.server = server;
        data = server.data;
        for (JsonElement s : data.getAsJsonArray("stops")) stops.put(s.getAsJsonArray().get(0).getAsString(), new Stop(s.getAsJsonArray()));
        for (JsonElement l : data.getAsJsonArray("lines")) {
            Line line = GSON.fromJson(l, Line.class);
            lines.put(line.line_id, line);
        }
    }

    Object feed(ReplacementServer.Req r, String path) {
        switch (path) {
            case "Station/getAllStations.json":
                return m("response", m("stations", sortedStops()));
            case "Station/getNearest.json":
                return m("response", m("nearest", nearest(Double.parseDouble(r.p("latitude")), Double.parseDouble(r.p("longitude")), 2000)));
            case "Station/getStationInfo.json":
                return m("response", m("station", named(r.p("name"))));
            case "Station/getBoardingIDs.json":
                return m("response", m("boarding_ids", m("aller", boarding(r, true), "retour", boarding(r, false))));
            case "Line/getAllLines.json":
                return m("response", m("lines", lines.values().stream().map(this::lineJson).collect(Collectors.toList())));
            case "Line/getStationLines.json":
                return m("response", m("lines", lines.values().stream()
                        .filter(l -> l.stops.stream().anyMatch(id -> stops.get(id).name.equalsIgnoreCase(r.p("station"))))
                        .map(this::lineJson).collect(Collectors.toList())));
            case "Line/getLineSections.json":
                return m("response", lines.values().stream().map(this::sections).collect(Collectors.toList()));
            case "Horaire/getHoraire.json":
                return m("response", schedule(r));
            case "Realtime/getRealtimeWithErrors.json":
                return m("response", realtime(r));
            case "Itinerary/getItineraries.json":
                return m("response", itineraries(r));
            case "Poi/getPOI.json":
                return m("response", m("categs", poi(r.p("filter"))));
            case "Info/getTrafficInfos.json":
                return m("response", m("traffics", traffic("1".equals(r.p("multiline")))));
            case "Info/getPriceListApp.json":
                return m("response", m("price_list_app", prices()));
            case "Info/getContact.json":
                return m("response", m("contact", data.get("contact")));
            case "Info/getNewsApp.json":
                return m("response", m("news_app", news(Integer.parseInt(r.p("ratio", "0")))));
            case "Terms/getTermOfUse.json":
                JsonObject terms = data.getAsJsonObject("terms");
                return m("response", m("content", terms.get("content"), "updated_at", ReplacementServer.epoch(terms.get("updated").getAsString())));
            case "Config/getTheme.json":
                List<Object> apps = new ArrayList<>();
                for (JsonElement a : data.getAsJsonArray("theme")) {
                    JsonObject app = a.getAsJsonObject().deepCopy();
                    app.addProperty("icon", server.base + "files/" + app.get("icon").getAsString());
                    apps.add(app);
                }
                return m("response", m("theme", m("external_apps", apps)));
            case "Plan/getPlans.json":
                return m("response", plans());
            default:
                throw new ReplacementServer.Fail(404, "not_found", path);
        }
    }

    // ---- stops and lines ----

    List<Stop> sortedStops() {
        List<Stop> list = new ArrayList<>(stops.values());
        list.sort(Comparator.comparing(s -> s.name));
        return list;
    }

    /** The stop nearest to a point, or null when none lies within the given distance in metres. */
    Stop nearest(double lat, double lon, double within) {
        Stop best = null;
        for (Stop s : stops.values()) {
            if (metres(lat, lon, s.latitude, s.longitude) <= within
                    && (best == null || metres(lat, lon, s.latitude, s.longitude) < metres(lat, lon, best.latitude, best.longitude))) best = s;
        }
        return best;
    }

    private Stop named(String name) {
        return stops.values().stream().filter(s -> s.name.equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new ReplacementServer.Fail(404, "unknown_station", name));
    }

    private Line line(String id) {
        Line l = lines.get(id);
        if (l == null) throw new ReplacementServer.Fail(404, "unknown_line", id);
        return l;
    }

    /** The stops of a line in one direction; until (a stop id, or null) ends the aller run there and starts the retour. */
    private List<Stop> seq(Line l, boolean aller, String until) {
        List<Stop> seq = new ArrayList<>();
        for (String id : l.stops.subList(0, until == null ? l.stops.size() : l.stops.indexOf(until) + 1)) seq.add(stops.get(id));
        if (!aller) Collections.reverse(seq);
        return seq;
    }

    Map<String, Object> lineJson(Line l) {
        return m("line_id", l.line_id, "order", l.order, "name", l.name, "color", l.color, "realtime", l.realtime,
                "direction", m("aller", termini(l, true), "retour", termini(l, false)));
    }

    private List<String> termini(Line l, boolean aller) {
        return l.rules.stream().map(r -> seq(l, aller, r.until)).map(s -> s.get(s.size() - 1).name).distinct().collect(Collectors.toList());
    }

    private List<String> boarding(ReplacementServer.Req r, boolean aller) {
        List<Stop> seq = seq(line(r.p("line")), aller, null);
        return seq.subList(0, seq.size() - 1).stream().filter(s -> s.name.equalsIgnoreCase(r.p("station")))
                .map(s -> s.stop_id).collect(Collectors.toList());
    }

    private Map<String, Object> sections(Line l) {
        Map<String, Object> json = lineJson(l);
        List<Object> points = new ArrayList<>();
        List<Stop> seq = seq(l, true, null);
        for (int i = 0; i < seq.size(); i++) points.add(m("ordre", i + 1, "latitude", seq.get(i).latitude, "longitude", seq.get(i).longitude));
        json.put("sections", m("0", points));
        return json;
    }

    // ---- timetables ----

    List<Trip> trips(LocalDate day) {
        String md = String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth());
        boolean holiday = false;
        for (JsonElement h : data.getAsJsonArray("holidays")) holiday |= h.getAsString().equals(md);
        String weekday = holiday ? "7" : String.valueOf(day.getDayOfWeek().getValue());
        List<Trip> trips = new ArrayList<>();
        for (Line l : lines.values()) {
            for (Rule rule : l.rules) {
                if (!rule.days.contains(weekday)) continue;
                for (boolean aller : new boolean[]{true, false}) {
                    List<Stop> seq = seq(l, aller, rule.until);
                    for (int t = minutes(rule.first); t <= minutes(rule.last); t += rule.every) trips.add(new Trip(l, aller, seq, day, t));
                }
            }
        }
        return trips;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** Departures of a line from a stop on a date in one direction ("1" aller, "0" retour), labelled by terminus. */
    private Map<String, Object> schedule(ReplacementServer.Req r) {
        LocalDate day = LocalDate.parse(r.p("date"));
        boolean aller = !"0".equals(r.p("direction"));
        Stop stop = stops.get(r.p("stop_id", ""));
        List<String> termini = new ArrayList<>();
        List<int[]> rows = new ArrayList<>();
        for (Trip t : trips(day)) {
            int pos = t.seq.indexOf(stop);
            if (!t.line.line_id.equals(r.p("line")) || t.aller != aller || pos < 0 || pos == t.seq.size() - 1) continue;
            if (!termini.contains(t.terminus().name)) termini.add(t.terminus().name);
            rows.add(new int[]{t.minute(pos), termini.indexOf(t.terminus().name)});
        }
        rows.sort(Comparator.comparingInt(a -> a[0]));
        List<Object> horaire = new ArrayList<>(), terminus = new ArrayList<>();
        for (int[] row : rows) horaire.add(m("time", String.format("%02d:%02d", row[0] / 60 % 24, row[0] % 60), "label", label(row[1])));
        for (int i = 0; i < termini.size(); i++) terminus.add(m("label", label(i), "direction", termini.get(i)));
        return m("horaire", horaire, "terminus", terminus);
    }

    private static String label(int i) {
        return String.valueOf((char) ('a' + i));
    }

    /**
     * The next departures from a stop (max, default 10), from now on over today and tomorrow. Within the next hour a
     * departure of a real-time line is real time, with a delay of 0 to 3 minutes that each trip keeps.
     */
    private Map<String, Object> realtime(ReplacementServer.Req r) {
        Stop stop = stops.get(r.p("stopPoint"));
        if (stop == null) return m("realtime_error", true, "realtime_empty", true, "realtime", List.of());
        ZonedDateTime now = server.now();
        List<Object[]> found = new ArrayList<>();
        for (LocalDate day : List.of(now.toLocalDate(), now.toLocalDate().plusDays(1))) {
            for (Trip t : trips(day)) {
                int pos = t.seq.indexOf(stop);
                if (pos < 0 || pos == t.seq.size() - 1 || (r.p("line") != null && !t.line.line_id.equals(r.p("line")))) continue;
                ZonedDateTime aimed = t.time(pos);
                boolean live = "1".equals(t.line.realtime) && aimed.isBefore(now.plusHours(1));
                ZonedDateTime expected = live ? aimed.plusMinutes((t.start / 5 + t.line.order + (t.aller ? 0 : 1)) % 4) : aimed;
                if (!expected.isBefore(now)) found.add(new Object[]{expected, t, aimed, live});
            }
        }
        found.sort(Comparator.comparing(a -> (ZonedDateTime) a[0]));
        List<Object> list = new ArrayList<>();
        for (Object[] a : found.subList(0, Math.min(found.size(), Integer.parseInt(r.p("max", "10"))))) {
            Trip t = (Trip) a[1];
            String expected = MILLIS.format((ZonedDateTime) a[0]);
            list.add(m("trip_id", t.line.line_id + (t.aller ? "A" : "R") + t.day + "-" + t.start, "route_id", t.line.line_id,
                    "route_short_name", t.line.name, "debug", m("realtime", a[3]), "expectedDepartureTime", expected,
                    "realDepartureTime", expected, "aimedDepartureTime", MILLIS.format((ZonedDateTime) a[2]),
                    "line", lineJson(t.line), "destinationName", t.terminus().name, "realtime", a[3]));
        }
        return m("realtime_error", false, "realtime_empty", list.isEmpty(), "realtime", list);
    }

    // ---- itineraries ----

    /**
     * Journeys from start to end ("[lat,lon]"): walk to a stop near the start, ride a line that serves a stop near the
     * end, walk. date (epoch seconds) is the departure time or, with date_type=arrival, the time to arrive by. A walk
     * is offered too when the two points are under 2 km apart or no line fits.
     */
    private List<Object> itineraries(ReplacementServer.Req r) {
        double[] a = point(r.p("start")), b = point(r.p("end"));
        String from = r.p("start_name", "Départ"), to = r.p("end_name", "Arrivée");
        boolean byArrival = "arrival".equals(r.p("date_type"));
        long when = r.p("date") == null ? server.now().toEpochSecond() : Long.parseLong(r.p("date"));
        if (when > 100_000_000_000L) when /= 1000;
        List<Stop> near = around(a), far = around(b);
        List<long[]> found = new ArrayList<>();
        List<Trip> trips = new ArrayList<>();
        LocalDate day = Instant.ofEpochSecond(when).atZone(ZONE).toLocalDate();
        for (LocalDate d : List.of(day.minusDays(1), day, day.plusDays(1))) trips.addAll(trips(d));
        for (int k = 0; k < trips.size(); k++) {
            Trip t = trips.get(k);
            long[] best = null;
            for (int i = 0; i < t.seq.size(); i++) {
                if (!near.contains(t.seq.get(i))) continue;
                for (int j = i + 1; j < t.seq.size(); j++) {
                    if (!far.contains(t.seq.get(j))) continue;
                    long leave = t.time(i).toEpochSecond() - walk(a, t.seq.get(i)), reach = t.time(j).toEpochSecond() + walk(t.seq.get(j), b);
                    if ((byArrival ? reach <= when : leave >= when) && (best == null || reach - leave < best[2] - best[1])) best = new long[]{k, leave, reach, i, j};
                }
            }
            if (best != null) found.add(best);
        }
        found.sort(byArrival ? Comparator.comparingLong((long[] f) -> -f[1]) : Comparator.comparingLong((long[] f) -> f[2]));
        List<Object> list = new ArrayList<>();
        int count = Integer.parseInt(r.p("count", "5"));
        for (long[] f : found.subList(0, Math.min(found.size(), count))) list.add(journey(list.size() + 1, trips.get((int) f[0]), (int) f[3], (int) f[4], a, b, from, to, f[1], f[2]));
        if (list.size() < count && (found.isEmpty() || metres(a[0], a[1], b[0], b[1]) < 2000)) {
            long secs = walk(a, b), leave = byArrival ? when - secs : when;
            list.add(m("id", String.valueOf(list.size() + 1), "itinerary", List.of(leg(from, to, leave, leave + secs, null)), "firstLine", null,
                    "totalTravelTime", secs, "polylines", List.of(polyline(List.of(a, b), null)), "connections", 0));
        }
        return list;
    }

    private Map<String, Object> journey(int id, Trip t, int i, int j, double[] a, double[] b, String from, String to, long leave, long reach) {
        Stop on = t.seq.get(i), off = t.seq.get(j);
        long board = t.time(i).toEpochSecond(), alight = t.time(j).toEpochSecond();
        Map<String, Object> line = m("lineName", t.line.name, "lineForeground", "#FFFFFF", "lineBackground", t.line.color,
                "companyName", data.getAsJsonObject("ticket").getAsJsonArray("networks").get(0).getAsJsonObject().get("name").getAsString(),
                "destination", t.terminus().name, "type", "bus", "id", t.line.line_id);
        List<double[]> ride = new ArrayList<>();
        for (Stop s : t.seq.subList(i, j + 1)) ride.add(new double[]{s.latitude, s.longitude});
        return m("id", String.valueOf(id),
                "itinerary", List.of(leg(from, on.name, leave, board, null), leg(on.name, off.name, board, alight, line), leg(off.name, to, alight, reach, null)),
                "firstLine", line, "totalTravelTime", reach - leave,
                "polylines", List.of(polyline(List.of(a, new double[]{on.latitude, on.longitude}), null), polyline(ride, t.line.color),
                        polyline(List.of(new double[]{off.latitude, off.longitude}, b), null)),
                "connections", 0);
    }

    private static Map<String, Object> leg(String start, String end, long from, long to, Map<String, Object> line) {
        return m("start", start, "startTime", ReplacementServer.seconds(from), "end", end, "endTime", ReplacementServer.seconds(to),
                "line", line, "type", line == null ? "walk" : "bus", "travelTime", to - from);
    }

    /** A ride in the line's colour, or a dashed grey walk when colour is null. */
    private static Map<String, Object> polyline(List<double[]> points, String colour) {
        List<Double> flat = new ArrayList<>();
        for (double[] p : points) {
            flat.add(p[0]);
            flat.add(p[1]);
        }
        return m("lineString", flat, "style", m("lineWidth", colour == null ? 4 : 6, "strokeColor", colour == null ? "#757575" : colour,
                "lineDash", colour == null ? List.of(4, 4) : List.of(0)));
    }

    private static double[] point(String text) {
        String[] p = text.replaceAll("[\\[\\]\\s]", "").split(",");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    /** Stops within 1 km of a point, or the nearest one. */
    private List<Stop> around(double[] p) {
        List<Stop> list = stops.values().stream().filter(s -> metres(p[0], p[1], s.latitude, s.longitude) <= 1000).collect(Collectors.toList());
        return list.isEmpty() ? List.of(nearest(p[0], p[1], Double.MAX_VALUE)) : list;
    }

    /** Walking time in seconds: the straight distance plus a fifth, at 1.25 m/s. */
    private static long walk(double[] a, Stop s) {
        return walk(a, new double[]{s.latitude, s.longitude});
    }

    private static long walk(Stop s, double[] b) {
        return walk(new double[]{s.latitude, s.longitude}, b);
    }

    private static long walk(double[] a, double[] b) {
        return Math.round(metres(a[0], a[1], b[0], b[1]) * 1.2 / 1.25);
    }

    // ---- information ----

    /** POI categories (all, or those whose ids the filter "[1, 5]" lists); a counted POI's free places follow the clock. */
    private List<Object> poi(String filter) {
        Set<String> ids = filter == null ? null : new HashSet<>(Arrays.asList(filter.replaceAll("[\\[\\]\\s]", "").split(",")));
        int minute = server.now().getHour() * 60 + server.now().getMinute();
        List<Object> categs = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("poi")) {
            JsonObject cat = c.getAsJsonObject();
            if (ids != null && !ids.contains(cat.get("id").getAsString())) continue;
            List<Object> pois = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("poi")) {
                JsonArray p = e.getAsJsonArray();
                String available = "";
                if (p.size() > 7) {
                    int capacity = p.get(7).getAsInt();
                    available = String.valueOf(capacity - (minute / 5 + pois.size() * 7) % (capacity + 1));
                }
                pois.add(m("id", p.get(0).getAsString(), "name", p.get(1).getAsString(), "address", p.get(2).getAsString(),
                        "cp", data.get("cp").getAsString(), "ville", data.get("city").getAsString(), "lat", p.get(3).getAsString(),
                        "lon", p.get(4).getAsString(), "tel", p.get(5).getAsString(), "available", available, "info", p.get(6).getAsString(),
                        "description", "<p>" + p.get(1).getAsString() + "<br>" + p.get(2).getAsString() + "</p>"));
            }
            String label = cat.get("label").getAsString();
            categs.add(m("id", cat.get("id").getAsString(), "label", label, "icon", label, "map_icon", label,
                    "realtime", cat.get("realtime").getAsBoolean(), "name", cat.get("name").getAsString(), "poi", pois));
        }
        return categs;
    }

    /** Current traffic infos; with multiline one entry per line concerned (multiline: true when several are), else one per info. */
    private List<Object> traffic(boolean multiline) {
        LocalDate today = server.now().toLocalDate();
        List<Object> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("traffic")) {
            JsonObject t = e.getAsJsonObject();
            if (today.isBefore(LocalDate.parse(t.get("start").getAsString())) || today.isAfter(LocalDate.parse(t.get("end").getAsString()))) continue;
            JsonArray ls = t.getAsJsonArray("lines");
            for (int i = 0; i < (multiline ? ls.size() : 1); i++) {
                list.add(m("id", t.get("id").getAsString(), "multiline", multiline && ls.size() > 1, "line", lineJson(line(ls.get(i).getAsString())),
                        "type", t.get("type").getAsString(), "description", t.get("description").getAsString()));
            }
        }
        return list;
    }

    /** The price list is the ticket shop's products. */
    private List<Object> prices() {
        List<Object> list = new ArrayList<>();
        for (JsonElement type : data.getAsJsonObject("ticket").getAsJsonArray("products")) {
            for (JsonElement e : type.getAsJsonObject().getAsJsonArray("shopItem")) {
                JsonObject item = e.getAsJsonObject();
                list.add(m("name", item.get("shopItemName").getAsString(), "price", ReplacementServer.euros(item.get("price").getAsInt()),
                        "description", item.get("shopItemDescription").getAsString()));
            }
        }
        return list;
    }

    /** The promotion image whose width/height ratio (x 10000) is nearest to the screen's, while the news runs; else "". */
    private String news(int ratio) {
        JsonObject news = data.getAsJsonObject("news");
        LocalDate today = server.now().toLocalDate();
        if (today.isBefore(LocalDate.parse(news.get("start").getAsString())) || today.isAfter(LocalDate.parse(news.get("end").getAsString()))) return "";
        JsonArray best = null;
        for (JsonElement e : news.getAsJsonArray("images")) {
            JsonArray img = e.getAsJsonArray();
            if (best == null || Math.abs(img.get(0).getAsInt() - ratio) < Math.abs(best.get(0).getAsInt() - ratio)) best = img;
        }
        return best == null ? "" : server.base + "files/" + best.get(1).getAsString();
    }

    private Map<String, Object> plans() {
        JsonObject plans = data.getAsJsonObject("plans");
        List<Object> network = new ArrayList<>(), byLine = new ArrayList<>();
        for (JsonElement e : plans.getAsJsonArray("network")) {
            String file = e.getAsJsonArray().get(1).getAsString();
            network.add(m("name", e.getAsJsonArray().get(0).getAsString(), "checksum", md5(file), "url", server.base + "files/" + file));
        }
        for (JsonElement e : plans.getAsJsonArray("lines")) {
            Line l = line(e.getAsJsonArray().get(0).getAsString());
            String file = e.getAsJsonArray().get(1).getAsString();
            byLine.add(m("name", "Ligne " + l.name, "line", lineJson(l), "checksum", md5(file), "url", server.base + "files/" + file));
        }
        return m("plans_reseau", network, "plans_line", byLine);
    }

    private String md5(String file) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(server.file(file))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HERE REST ----

    /** Geocoder (searchtext, or query; mapview "lat,lon;lat,lon" bounds it): the addresses whose words the text begins. */
    Object geocode(ReplacementServer.Req r) {
        double[] box = null;
        if (r.p("mapview") != null) {
            String[] c = r.p("mapview").split("[;,]");
            box = new double[]{Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]), Double.parseDouble(c[3])};
        }
        List<Object> results = new ArrayList<>();
        for (Object[] hit : match(r.p("searchtext", r.p("query", "")), box, Integer.parseInt(r.p("maxresults", "10")))) {
            JsonArray a = (JsonArray) hit[1];
            String label = a.get(0).getAsString(), street = label.split(", ")[0], place = label.split(", ")[1];
            String number = street.replaceAll("^(\\d*).*", "$1");
            Map<String, Object> position = m("Latitude", a.get(1).getAsDouble(), "Longitude", a.get(2).getAsDouble());
            // Every result here reports MatchLevel "houseNumber", country "FRA", and a relevance
            // equal to the share of the label's words that the query covers; HERE's geocoder
            // instead reports the level actually matched, each address's own country, and its own
            // relevance score.
            results.add(m("Relevance", hit[0], "MatchLevel", "houseNumber", "Location", m("LocationId", "NT_" + hit[2], "LocationType", "point",
                    "DisplayPosition", position, "NavigationPosition", List.of(position),
                    "Address", m("Label", label, "Country", "FRA", "City", place.substring(6), "Street", street.substring(number.length()).trim(),
                            "HouseNumber", number, "PostalCode", place.substring(0, 5)))));
        }
        return m("Response", m("MetaInfo", m("Timestamp", MILLIS.format(server.now())),
                "View", results.isEmpty() ? List.of() : List.of(m("_type", "SearchResultsViewType", "ViewId", 0, "Result", results))));
    }

    /** Places search (q; X-Map-Viewport "lon,lat,lon,lat" bounds it), from the same addresses. */
    Object places(ReplacementServer.Req r) {
        double[] box = null;
        if (r.p("X-Map-Viewport") != null) {
            String[] c = r.p("X-Map-Viewport").split(",");
            box = new double[]{Double.parseDouble(c[1]), Double.parseDouble(c[0]), Double.parseDouble(c[3]), Double.parseDouble(c[2])};
        }
        List<Object> items = new ArrayList<>();
        // Results are capped at a fixed 10 and each item carries only a position and a title,
        // whereas HERE's places search also returns fields such as distance and category for each
        // item.
        for (Object[] hit : match(r.p("q", ""), box, 10)) {
            JsonArray a = (JsonArray) hit[1];
            items.add(m("position", List.of(a.get(1).getAsDouble(), a.get(2).getAsDouble()), "title", a.get(0).getAsString()));
        }
        return m("results", m("items", items));
    }

    /** Addresses (inside box lat,lon,lat,lon when given) each of whose query words begins a word: relevance, address, index. */
    private List<Object[]> match(String query, double[] box, int max) {
        List<String> words = words(query);
        List<Object[]> hits = new ArrayList<>();
        JsonArray addresses = data.getAsJsonArray("addresses");
        for (int i = 0; i < addresses.size() && !words.isEmpty(); i++) {
            JsonArray a = addresses.get(i).getAsJsonArray();
            List<String> label = words(a.get(0).getAsString());
            double lat = a.get(1).getAsDouble(), lon = a.get(2).getAsDouble();
            if (!words.stream().allMatch(w -> label.stream().anyMatch(l -> l.startsWith(w)))) continue;
            if (box != null && (lat < Math.min(box[0], box[2]) || lat > Math.max(box[0], box[2]) || lon < Math.min(box[1], box[3]) || lon > Math.max(box[1], box[3]))) continue;
            hits.add(new Object[]{Math.min(1.0, (double) words.size() / label.size()), a, i});
        }
        hits.sort(Comparator.comparingDouble(h -> -(double) h[0]));
        return hits.subList(0, Math.min(max, hits.size()));
    }

    private static List<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        return Arrays.stream(plain.split("[^a-z0-9]+")).filter(w -> !w.isEmpty()).collect(Collectors.toList());
    }

    // ---- push ----

    /**
     * Line alerts kept in memory per device, which notifinfo names. Channels are "LINE id"; subscribe takes channels
     * as a JSON object of channel to "1" (subscribe) or "0" (unsubscribe), e.g. {"LINE 2":"1"}.
     */
    Object push(ReplacementServer.Req r, String action) {
        String device = r.p("notifinfo", "");
        if (device.isEmpty()) throw new ReplacementServer.Fail(400, "missing_notifinfo", "notifinfo names the device");
        Set<String> subscribed = subscriptions.computeIfAbsent(device, d -> new TreeSet<>());
        switch (action) {
            case "channels":
                List<Object> list = new ArrayList<>();
                for (String id : lines.keySet()) list.add(m("channel", "LINE " + id, "registered", subscribed.contains("LINE " + id) ? "1" : "0"));
                return m("channels", list);
            case "subscribe":
                JsonElement channels = ReplacementServer.json(r.p("channels"));
                if (channels == null || !channels.isJsonObject()) return m("code", "bad channels");
                for (Map.Entry<String, JsonElement> e : channels.getAsJsonObject().entrySet()) {
                    if (!e.getKey().startsWith("LINE ") || !lines.containsKey(e.getKey().substring(5))) return m("code", "unknown channel " + e.getKey());
                }
                for (Map.Entry<String, JsonElement> e : channels.getAsJsonObject().entrySet()) {
                    String on = e.getValue().getAsString();
                    if (on.equals("1") || on.equals("true")) subscribed.add(e.getKey()); else subscribed.remove(e.getKey());
                }
                return m("code", "ok", "notifsubscr", m("channels", new ArrayList<>(subscribed)));
            case "unsubscribe":
                subscribed.clear();
                return m("code", "ok", "notifsubscr", m("channels", List.of()));
            default:
                throw new ReplacementServer.Fail(404, "not_found", action);
        }
    }
}

/*
 * Serves the ticket API from memory: feed first checks the sHMAC whenever the path contains any
 * SIGNED entry (a substring match), then dispatches on the exact path. Profiles are found by
 * userToken in byToken or by id in byId, and every profile of one account points at the same
 * shared list, which accounts maps from the sign-in uid. A single counter, seq, numbers every
 * profile, holding, punch, order, card and upload, each with its own letter prefix. All of this
 * state is read and changed under the server's lock, because ReplacementServer.handle calls route
 * inside synchronized(this).
 */
package stubserver;

import static stubserver.ReplacementServer.Fail;
import static stubserver.ReplacementServer.Req;
import static stubserver.ReplacementServer.ZONE;
import static stubserver.ReplacementServer.decode;
import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.m;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement server (see ReplacementServer): the ticket API, under ticket.base.url + feed/. Accounts,
 * wallets, orders and cards are kept in memory. The signed paths (KeyGeneratorInterceptor's list) must carry the sHMAC
 * that class computes, with the key it names: a missing or wrong one gets 403. Success is {"response": ...}; a failure
 * is an HTTP error status with {"error":{"code","message"}}. Paying is billing: an order is refused (402, unpaid, the
 * wallet unchanged) unless a test called ReplacementServer.setPaymentAccepted(true).
 * <pre>
 * User        {userId, userToken, userName, userLastname, userMail, userPhoneNumber, userBirthday, userStatus,
 *              userPictureUrl, isParent, userNetworksId:[1], address, parent, documents, wallet}
 * wallet      {"1": {"toUse": [holding], "inUse": [validation]}}
 * holding     {ticketId, shopItemId, productName, productImageURL, myTickets:{ticketId, userQuantity, ticketInfo}}
 * validation  {ticketId, walletTicketId, mTitleOfTicket, remainingPunches, photoMandatory, userPhoto, imageValidTicket,
 *              mColorString ("#rrggbb,#rrggbb": the colours of the day), timezone, ticketInfo, myTickets}
 * ticketInfo  {startDate, endDate, ticketEndDate, timezone}, yyyy-MM-dd'T'HH:mm:ssZ, null before a first validation
 * Account/login.json           firebase_token (the sign-in token; the account is its payload's user_id, a new one creates
 *                              it, so every sign-in of one person reaches one account), [user_id] -> {users: the
 *                              profile asked for (or the parent) first, then the others of the account; timestamp}
 * Account/getUser.json, update.json (changes the fields sent) -> the same; logout.json -> the token is dropped
 * Account/createProfile.json   the parent's userToken, userStatus among Networks/getProfileStatus.json -> {user}
 * Account/getWallet.json       type = network id -> {wallet, timestamp}
 * Ticket/punchTicket.json      ticketId = a holding's -> {ticket: validation}: takes one trip and opens the product's
 *                              validity window; inside an open window it answers that validation again
 * Products/getProducts.json    -> {products: [{productTypeId, productTypeName, productTypeIndex, shopItem: [...]}]}
 *                              (items kept for other statuses left out when userToken is given)
 * Order/placeOrder.json        wallet = [{"shopItemId","quantity"}] -> {order, paid, wallet}; register_card=1 with
 *                              bank_infos {"NUM","EXP"} saves the card once paid
 * Order/checkoutOrder.json uid -> {wallet}; Order/history.json -> {orders}, newest first
 * Account/getCards.json -> {cards: [{cardId, NUM, EXP}]}; unregisterCard.json cardId... -> the card removed
 * Document/getDocuments.json -> {documents}; Media/uploadMedia.json, uploadDocument.json (multipart) -> {url} / {document}
 * Terms/getTermsOfUse.json -> {content, updated_at}; Info/getContact.json -> {contact}; Networks/getNetworks.json
 * Station/getAllStations.json -> {stations}; Intelligence/sendGeolocation.json lat, lng -> {inNetwork, nearestStop, distance}
 * </pre>
 */
final class Tickets {

    private static final String KEY = "HMAC_SECRET_KEY_PLACEHOLDER";
    private static final String[] SIGNED = {"Account/login.json", "Account/getUser.json", "Account/update.json", "Account/logout.json",
            "Ticket/punchTicket", "Order/placeOrder", "Order/cancelOrder", "Order/checkoutOrder", "Products/getProducts.json",
            "Account/getCards.json", "Account/unregisterCard.json", "Order/history.json", "Account/createProfile.json",
            "Document/getDocuments.json", "Account/getWallet.json", "Intelligence/sendGeolocation.json"};

    static final class Profile {
        String userId, userToken, userName = "", userLastname = "", userMail = "", userPhoneNumber = "", userBirthday = "",
                userStatus = "adult", userPictureUrl = "";
        boolean isParent;
        JsonElement address, parent;
        List<Profile> account;
        final List<Object> documents = new ArrayList<>(), orders = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<Holding> wallet = new ArrayList<>();
        final List<Punch> punches = new ArrayList<>();
    }

    static final class Holding {
        String id;
        JsonObject item;
        int quantity;
        Punch last;
    }

    static final class Punch {
        String id;
        Holding holding;
        long start, end;
        int remaining;
    }

    private final ReplacementServer server;
    private final Transport transport;
    private final JsonObject ticket;
    private final Map<String, List<Profile>> accounts = new HashMap<>();
    private final Map<String, Profile> byToken = new HashMap<>(), byId = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private int seq;

    Tickets(ReplacementServer server, Transport transport) {
        this.server = server;
        this.transport = transport;
        ticket = server.data.getAsJsonObject("ticket");
    }

    Object feed(Req r, String path) {
        if (Arrays.stream(SIGNED).anyMatch(path::contains)) verify(r, path);
        Profile p;
        switch (path) {
            case "Account/login.json":
                return login(r);
            case "Account/getUser.json":
                return users(profile(r));
            case "Account/update.json":
                return update(r);
            case "Account/logout.json":
                p = own(r);
                byToken.remove(p.userToken);
                p.userToken = null;
                return m("response", m("message", "logged out"));
            case "Account/createProfile.json":
                return createProfile(r);
            case "Account/getWallet.json":
                return m("response", m("wallet", wallet(profile(r), r.p("type")), "timestamp", now()));
            case "Account/getCards.json":
                return m("response", m("cards", profile(r).cards));
            case "Account/unregisterCard.json":
                return unregister(r);
            case "Products/getProducts.json":
                return products(r);
            case "Ticket/punchTicket.json":
                return punch(r);
            case "Order/placeOrder.json":
                return order(r);
            case "Order/checkoutOrder.json":
                p = byId.get(r.p("uid", ""));
                if (p == null) throw new Fail(404, "unknown_user", r.p("uid"));
                return m("response", m("wallet", wallet(p, null)));
            case "Order/history.json":
                List<Object> orders = new ArrayList<>(profile(r).orders);
                Collections.reverse(orders);
                return m("response", m("orders", orders));
            case "Document/getDocuments.json":
                network(r.p("networkId"));
                return m("response", m("documents", ticket.get("documents")));
            case "Media/uploadMedia.json":
            case "Media/uploadDocument.json":
                return upload(r, path);
            case "Terms/getTermsOfUse.json":
                network(r.p("networkId"));
                JsonObject terms = ticket.getAsJsonObject("terms");
                return m("response", m("content", terms.get("content"), "updated_at", ReplacementServer.epoch(terms.get("updated").getAsString())));
            case "Info/getContact.json":
                return m("response", m("contact", ticket.get("contact")));
            case "Networks/getProfileStatus.json":
                network(r.p("network_id"));
                return m("response", m("status", ticket.get("profiles")));
            case "Networks/getNetworks.json":
                return m("response", m("networks", ticket.get("networks")));
            case "Station/getAllStations.json":
                return m("response", m("stations", transport.sortedStops()));
            case "Intelligence/sendGeolocation.json":
                profile(r);
                double lat = Double.parseDouble(r.p("lat")), lng = Double.parseDouble(r.p("lng"));
                JsonArray b = server.data.getAsJsonArray("bounds");
                Transport.Stop s = transport.nearest(lat, lng, Double.MAX_VALUE);
                return m("response", m("inNetwork", lat > b.get(0).getAsDouble() && lng > b.get(1).getAsDouble() && lat < b.get(2).getAsDouble()
                        && lng < b.get(3).getAsDouble(), "nearestStop", s, "distance", Math.round(ReplacementServer.metres(lat, lng, s.latitude, s.longitude))));
            default:
                throw new Fail(404, "not_found", path);
        }
    }

    byte[] media(String id) {
        byte[] file = media.get(id);
        if (file == null) throw new Fail(404, "not_found", id);
        return file;
    }

    // ---- signature ----

    /** Refuses the request unless its sHMAC is the one KeyGeneratorInterceptor computes for the rest of the body. */
    private void verify(Req r, String path) {
        String body = r.body, given = null;
        JsonElement j = body.trim().startsWith("{") ? json(body) : null;
        if (j != null && j.isJsonObject() && j.getAsJsonObject().has("sHMAC")) {
            JsonObject o = j.getAsJsonObject().deepCopy();
            given = o.remove("sHMAC").getAsString();
            body = o.toString();
        } else {
            List<String> params = new ArrayList<>(Arrays.asList(body.split("&")));
            for (Iterator<String> it = params.iterator(); it.hasNext(); ) {
                String param = it.next();
                if (param.startsWith("sHMAC=")) {
                    given = decode(param.substring(6));
                    it.remove();
                }
            }
            body = String.join("&", params);
        }
        if (given == null || !given.equals(sign(body, path))) throw new Fail(403, "bad_signature", "sHMAC does not match the request");
    }

    /**
     * The values of a JSON body (keys sorted at each level, depth first), or of a form body (raw pairs sorted, values
     * decoded; a JSON value flattened the same way; on update.json userMail and userPictureUrl decoded twice), joined
     * by "*", under HMAC-SHA1 in lowercase hex.
     */
    static String sign(String body, String path) {
        List<String> values = new ArrayList<>();
        JsonElement whole = structured(body);
        try {
            if (whole != null) {
                flatten(whole, values);
            } else {
                String[] params = body.split("&");
                Arrays.sort(params);
                for (String param : params) {
                    String value = decode(param.substring(param.indexOf('=') + 1));
                    JsonElement j = structured(value);
                    if (j != null) {
                        try {
                            flatten(j, values);
                        } catch (IllegalStateException e) {
                            // the client stops this value at an array element that is no object
                        }
                    } else {
                        values.add(path.contains("Account/update.json") && (param.contains("userMail") || param.contains("userPictureUrl")) ? decode(value) : value);
                    }
                }
            }
        } catch (IllegalStateException e) {
            // the client stops the body at an array element that is no object
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal(String.join("*", values).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement structured(String text) {
        String t = text.trim();
        JsonElement j = t.startsWith("{") || t.startsWith("[") ? json(t) : null;
        return j != null && (j.isJsonObject() || j.isJsonArray()) ? j : null;
    }

    private static void flatten(JsonElement e, List<String> values) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonObject()) throw new IllegalStateException();
                flatten(x, values);
            }
            return;
        }
        JsonObject o = e.getAsJsonObject();
        for (String key : new TreeSet<>(o.keySet())) {
            JsonElement v = o.get(key);
            String text = v.isJsonNull() ? "null" : v.isJsonPrimitive() ? literal(v.getAsJsonPrimitive()) : null;
            JsonElement inner = text == null ? v : structured(text);
            if (inner != null) flatten(inner, values); else values.add(text);
        }
    }

    /** A JSON value as the client's org.json prints it back: numbers as int, long or double. */
    private static String literal(JsonPrimitive p) {
        String s = p.getAsString();
        if (!p.isNumber()) return s;
        try {
            return s.matches(".*[.eE].*") ? Double.toString(Double.parseDouble(s)) : Long.toString(Long.parseLong(s));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    // ---- accounts ----

    private Profile profile(Req r) {
        Profile p = byToken.get(r.p("userToken", ""));
        if (p == null) throw new Fail(401, "invalid_token", "unknown or logged out userToken");
        return p;
    }

    /** The token's profile, which user_id (when sent) must name. */
    private Profile own(Req r) {
        Profile p = profile(r);
        if (!r.p("user_id", p.userId).equals(p.userId)) throw new Fail(403, "not_your_profile", r.p("user_id"));
        return p;
    }

    private Object login(Req r) {
        String signIn = signedInUser(r.p("firebase_token", ""));
        Profile asked = byId.get(r.p("user_id", ""));
        List<Profile> account = accounts.get(signIn);
        if (account == null && asked != null) account = asked.account;
        if (account == null) {
            account = new ArrayList<>();
            newProfile(account, true);
        }
        if (asked != null && asked.account != account) throw new Fail(403, "not_your_profile", r.p("user_id"));
        accounts.put(signIn, account);
        for (Profile p : account) if (p.userToken == null) token(p);
        return users(asked != null ? asked : account.get(0));
    }

    /** The sign-in's uid: user_id of the token's payload (the middle part of the JWT, base64url JSON). */
    private static String signedInUser(String token) {
        String[] parts = token.split("\\.");
        try {
            JsonElement uid = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("user_id");
            if (uid != null && !uid.getAsString().isEmpty()) return uid.getAsString();
        } catch (RuntimeException e) {
            // not a sign-in token: refused below
        }
        throw new Fail(401, "invalid_sign_in", "firebase_token must be a sign-in token carrying user_id");
    }

    private Profile newProfile(List<Profile> account, boolean parent) {
        Profile p = new Profile();
        p.userId = "u" + (++seq);
        p.isParent = parent;
        p.account = account;
        account.add(p);
        byId.put(p.userId, p);
        token(p);
        return p;
    }

    private void token(Profile p) {
        p.userToken = UUID.randomUUID().toString();
        byToken.put(p.userToken, p);
    }

    private Object users(Profile first) {
        List<Object> users = new ArrayList<>(List.of(user(first)));
        for (Profile p : first.account) if (p != first) users.add(user(p));
        return m("response", m("users", users, "timestamp", now()));
    }

    private Map<String, Object> user(Profile p) {
        return m("userId", p.userId, "userToken", p.userToken, "userName", p.userName, "userLastname", p.userLastname, "userMail", p.userMail,
                "userPhoneNumber", p.userPhoneNumber, "userBirthday", p.userBirthday, "userStatus", p.userStatus, "userPictureUrl", p.userPictureUrl,
                "isParent", p.isParent, "userNetworksId", List.of(1), "address", p.address, "parent", p.parent, "documents", p.documents,
                "wallet", wallet(p, null));
    }

    private Object update(Req r) {
        Profile p = profile(r);
        try {
            for (String field : new String[]{"userName", "userLastname", "userBirthday", "userPhoneNumber", "userMail", "userPictureUrl"}) {
                // as KeyGeneratorInterceptor signs them, userMail and userPictureUrl come encoded twice
                String value = r.p(field) == null || !field.matches("userMail|userPictureUrl") ? r.p(field) : decode(r.p(field));
                if (value != null) Profile.class.getDeclaredField(field).set(p, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (r.p("address") != null) p.address = structuredOrText(r.p("address"));
        if (r.p("parent") != null) p.parent = structuredOrText(r.p("parent"));
        return users(p);
    }

    private static JsonElement structuredOrText(String text) {
        JsonElement j = structured(text);
        return j != null ? j : new JsonPrimitive(text);
    }

    private Object createProfile(Req r) {
        Profile parent = profile(r);
        if (!parent.isParent) throw new Fail(403, "not_parent", "only the parent profile creates profiles");
        network(r.p("network_id"));
        String status = r.p("userStatus", "adult");
        boolean known = false;
        for (JsonElement s : ticket.getAsJsonArray("profiles")) known |= s.getAsJsonObject().get("id").getAsString().equals(status);
        if (!known) throw new Fail(400, "unknown_status", status);
        Profile child = newProfile(parent.account, false);
        child.userName = r.p("userName", "");
        child.userLastname = r.p("userLastname", "");
        child.userPhoneNumber = r.p("userPhoneNumber", "");
        child.userBirthday = r.p("userBirthday", "");
        child.userStatus = status;
        return m("response", m("user", user(child)));
    }

    private void network(String id) {
        for (JsonElement n : ticket.getAsJsonArray("networks")) if (id == null || n.getAsJsonObject().get("id").getAsString().equals(id)) return;
        throw new Fail(404, "unknown_network", id);
    }

    private long now() {
        return server.now().toEpochSecond();
    }

    // ---- products, wallet, validation ----

    private Object products(Req r) {
        network(r.p("network_id"));
        Profile p = r.p("userToken", "").isEmpty() ? null : profile(r);
        List<Object> types = new ArrayList<>();
        for (JsonElement t : ticket.getAsJsonArray("products")) {
            JsonObject type = t.getAsJsonObject();
            List<Object> items = new ArrayList<>();
            for (JsonElement e : type.getAsJsonArray("shopItem")) {
                JsonObject item = e.getAsJsonObject();
                if (p != null && !allowed(p, item)) continue;
                items.add(m("shopItemId", item.get("shopItemId").getAsString(), "shopItemName", item.get("shopItemName").getAsString(),
                        "shopItemDescription", item.get("shopItemDescription").getAsString(), "shopItemImage", server.base + "files/ticket.png",
                        "shopItemPrice", String.format(Locale.ROOT, "%.2f", item.get("price").getAsInt() / 100.0), "shopItemPromoPrice", null,
                        "shopItemCoef", 1.0, "shopItemVAT", "10", "photoMandatory", item.has("photoMandatory"), "validity", item.get("validity").getAsInt(),
                        "punches", item.get("punches").getAsInt(), "documents", List.of(), "products", List.of(), "fields", List.of()));
            }
            if (!items.isEmpty()) {
                types.add(m("productTypeId", type.get("productTypeId").getAsString(), "productTypeName", type.get("productTypeName").getAsString(),
                        "productTypeIndex", type.get("productTypeIndex").getAsString(), "shopItem", items));
            }
        }
        return m("response", m("products", types));
    }

    private static boolean allowed(Profile p, JsonObject item) {
        return !item.has("profiles") || item.getAsJsonArray("profiles").contains(new JsonPrimitive(p.userStatus));
    }

    private JsonObject shopItem(String id) {
        for (JsonElement t : ticket.getAsJsonArray("products")) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("shopItem")) {
                if (e.getAsJsonObject().get("shopItemId").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "unknown_item", id);
    }

    private Map<String, Object> wallet(Profile p, String network) {
        network(network == null || network.isEmpty() ? null : network);
        List<Object> toUse = new ArrayList<>(), inUse = new ArrayList<>();
        for (Holding h : p.wallet) toUse.add(m("ticketId", h.id, "shopItemId", h.item.get("shopItemId").getAsString(),
                "productName", h.item.get("shopItemName").getAsString(), "productImageURL", server.base + "files/ticket.png", "myTickets", myTickets(h)));
        for (Punch v : p.punches) inUse.add(validation(p, v));
        return m(ticket.getAsJsonArray("networks").get(0).getAsJsonObject().get("id").getAsString(), m("toUse", toUse, "inUse", inUse));
    }

    private static Map<String, Object> myTickets(Holding h) {
        return m("ticketId", h.id, "userQuantity", h.quantity, "ticketInfo", info(h.last));
    }

    private static Map<String, Object> info(Punch v) {
        String start = v == null ? null : ReplacementServer.seconds(v.start), end = v == null ? null : ReplacementServer.seconds(v.end);
        return m("startDate", start, "endDate", end, "ticketEndDate", end, "timezone", ZONE.getId());
    }

    private Map<String, Object> validation(Profile p, Punch v) {
        JsonArray colours = ticket.getAsJsonArray("colours");
        long day = Instant.ofEpochSecond(v.start).atZone(ZONE).toLocalDate().toEpochDay();
        return m("ticketId", v.id, "walletTicketId", v.holding.id, "mTitleOfTicket", v.holding.item.get("shopItemName").getAsString(),
                "remainingPunches", v.remaining, "photoMandatory", v.holding.item.has("photoMandatory"),
                "userPhoto", p.userPictureUrl.isEmpty() ? null : p.userPictureUrl, "imageValidTicket", server.base + "files/ticket.png",
                "mColorString", colours.get((int) (day % colours.size())).getAsString() + "," + colours.get((int) ((day + 3) % colours.size())).getAsString(),
                "timezone", ZONE.getId(), "ticketInfo", info(v), "myTickets", myTickets(v.holding));
    }

    private Object punch(Req r) {
        Profile p = own(r);
        Holding h = p.wallet.stream().filter(x -> x.id.equals(r.p("ticketId"))).findFirst()
                .orElseThrow(() -> new Fail(404, "unknown_ticket", r.p("ticketId")));
        long now = now();
        Punch v = h.last != null && h.last.end > now ? h.last : null;
        if (v == null) {
            if (h.quantity <= 0) throw new Fail(409, "no_ticket_left", "this ticket has no trip left");
            v = new Punch();
            v.id = "v" + (++seq);
            v.holding = h;
            v.start = now;
            v.end = now + h.item.get("validity").getAsInt() * 60L;
            v.remaining = --h.quantity;
            h.last = v;
            p.punches.add(v);
        }
        return m("response", m("ticket", validation(p, v)));
    }

    // ---- orders and cards ----

    private Object order(Req r) {
        Profile p = own(r);
        JsonElement cart = json(r.p("wallet"));
        if (cart == null || !cart.isJsonArray()) throw new Fail(400, "bad_wallet", "wallet is [{\"shopItemId\":..,\"quantity\":..}]");
        List<Object> items = new ArrayList<>();
        int amount = 0;
        for (JsonElement e : cart.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = shopItem(line.get("shopItemId").getAsString());
            int quantity = line.has("quantity") ? line.get("quantity").getAsInt() : 1;
            if (!allowed(p, item)) throw new Fail(403, "not_for_profile", item.get("shopItemName").getAsString());
            if (quantity < 1) throw new Fail(400, "bad_quantity", String.valueOf(quantity));
            amount += quantity * item.get("price").getAsInt();
            items.add(m("shopItemId", item.get("shopItemId").getAsString(), "name", item.get("shopItemName").getAsString(), "quantity", quantity,
                    "price", ReplacementServer.euros(item.get("price").getAsInt())));
        }
        String cardId = r.p("cardId", "");
        if (!cardId.isEmpty() && p.cards.stream().noneMatch(c -> cardId.equals(c.get("cardId")))) throw new Fail(404, "unknown_card", cardId);
        Map<String, Object> order = m("orderId", "o" + (++seq), "date", ReplacementServer.seconds(now()), "amount", ReplacementServer.euros(amount),
                "items", items, "status", server.paymentAccepted ? "paid" : "refused");
        p.orders.add(order);
        if (!server.paymentAccepted) {
            throw new Fail(402, m("error", m("code", "payment_refused", "message", "the payment was refused"), "response", m("order", order, "paid", false)));
        }
        for (Object o : items) {
            Map<?, ?> line = (Map<?, ?>) o;
            JsonObject item = shopItem((String) line.get("shopItemId"));
            Holding h = p.wallet.stream().filter(x -> x.item == item).findFirst().orElse(null);
            if (h == null) {
                h = new Holding();
                h.id = "w" + (++seq);
                h.item = item;
                p.wallet.add(h);
            }
            h.quantity += (Integer) line.get("quantity") * item.get("punches").getAsInt();
        }
        JsonElement bank = json(r.p("bank_infos"));
        if (("1".equals(r.p("register_card")) || "true".equals(r.p("register_card"))) && bank != null && bank.isJsonObject() && bank.getAsJsonObject().has("NUM")) {
            String number = bank.getAsJsonObject().get("NUM").getAsString().replaceAll("\\D", "");
            p.cards.add(m("cardId", "c" + (++seq), "NUM", "XXXX XXXX XXXX " + number.substring(Math.max(0, number.length() - 4)),
                    "EXP", bank.getAsJsonObject().has("EXP") ? bank.getAsJsonObject().get("EXP").getAsString() : ""));
        }
        return m("response", m("order", order, "paid", true, "wallet", wallet(p, null)));
    }

    private Object unregister(Req r) {
        Profile p = profile(r);
        Object removed = null;
        for (String id : r.all("cardId")) {
            for (Iterator<Map<String, Object>> it = p.cards.iterator(); it.hasNext(); ) {
                Map<String, Object> card = it.next();
                if (id.equals(card.get("cardId"))) {
                    removed = card;
                    it.remove();
                }
            }
        }
        if (removed == null) throw new Fail(404, "unknown_card", String.valueOf(r.all("cardId")));
        return m("response", removed);
    }

    // ---- uploads ----

    private Object upload(Req r, String path) {
        Profile p = own(r);
        byte[] file = r.raw;
        int b = r.contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + r.contentType.substring(b + 9).replace("\"", ""), s = new String(r.raw, StandardCharsets.ISO_8859_1);
            int start = s.indexOf("\r\n\r\n", s.indexOf(boundary)) + 4, end = s.indexOf("\r\n" + boundary, start);
            if (start >= 4 && end > start) file = s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        String id = "m" + (++seq), url = server.base + "ticket/media/" + id;
        media.put(id, file);
        if (path.endsWith("uploadMedia.json")) {
            p.userPictureUrl = url;
            return m("response", m("url", url));
        }
        Map<String, Object> document = m("document_type", r.p("document_type"), "url", url, "status", "pending");
        p.documents.add(document);
        return m("response", m("document", document));
    }
}

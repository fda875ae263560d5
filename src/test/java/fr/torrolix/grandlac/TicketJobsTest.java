/*
 * Exercises the ticket library's REST calls, DAOs and helpers directly, without screens, against
 * the shared replacement ticket server. Each asynchronous call becomes a synchronous result
 * through await and ok, which spin the main looper until the CompletListener answers. login, buy
 * and loadWallet are built on them, so a test reads as a sequence of account, purchase, wallet and
 * validation steps. The server's payment flag and clock are shared state: buy turns payment on
 * only for its own order, and tearDown puts both back. Before each test the database helper's
 * singleton is closed and cleared by reflection, so the DAOs in that test get a newly opened
 * database.
 */
package fr.torrolix.grandlac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.helper.TicketHelper;
import fr.torrolix.grandlac.utils.ExtensionsKt;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback;
import fr.torrolix.ticketvirtuelle.library.database.DatabaseHelper;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.PanierItemDaoImpl;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ProductMyTicketsDaoImpl;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ProductTypeDaoImpl1_6;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.TorrolixTicketsDaoImpl;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.UserDaoImpl;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;
import fr.torrolix.ticketvirtuelle.library.interceptors.KeyGeneratorInterceptor;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.EXTRA;
import fr.torrolix.ticketvirtuelle.library.models.historyreponse.HistoryReponse;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.MyTickets;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.Document;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddressUpdate;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserParent;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestApiService;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import fr.torrolix.catp.ServerTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * The ticket part's jobs through its own code, against the replacement ticket server.
 */
@RunWith(ServerTestRunner.class)
public class TicketJobsTest {
    /**
     * Network id used for the profile, wallet and storage queries; the raw requests below send the
     * same value as network_id=1.
     */
    private static final String NET = "1";
    /**
     * One server instance serves every test, so any state a test sets on it stays until it is
     * reset.
     */
    private final ReplacementServer server = ReplacementServer.shared();
    private Context ctx;
    private String url;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Base URL of the ticket server, passed to every RestWSCalls call in these tests.
        url = ConfigurationHelper.getVirtuelTicketURL();
        restartDatabase();
    }

    @After
    public void tearDown() {
        // Payment is left refused and the clock returned to real time, because one test relies on
        // a refused payment when it has not turned payment on.
        server.setPaymentAccepted(false);
        server.setClock(Clock.systemUTC());
    }

    /** Closes the database as the end of the process would; the next use opens this test's one. */
    private static void restartDatabase() throws Exception {
        // The private static field is looked up by name; the old helper is closed before the field
        // is cleared so its connection does not stay open, and nothing is closed when no helper
        // has been created yet.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /** Runs a call and the main looper until its listener answers: the results, or the error message as a String. */
    private static Object await(Consumer<CompletListener> call) {
        // A one-slot array lets the anonymous listener hand back its answer, and the answer's type
        // tells the outcome apart: an Object[] means success and a String means error.
        final Object[] answer = new Object[1];
        call.accept(new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                answer[0] = results;
            }

            @Override
            public void onError(String message) {
                // String.valueOf turns a null message into "null", so an error with no message
                // still counts as an answer and ends the wait.
                answer[0] = String.valueOf(message);
            }
        });
        // Waits up to 10 seconds of wall time; idling the main looper runs callbacks posted to the
        // main thread, and yielding lets the network threads move on between passes.
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer", answer[0]);
        return answer[0];
    }

    /**
     * Fails the test with the server's error text when the call answers with an error; a success
     * with no results still passes as an empty array.
     */
    private static Object[] ok(Consumer<CompletListener> call) {
        Object answer = await(call);
        assertTrue("error: " + answer, answer instanceof Object[]);
        return (Object[]) answer;
    }

    /** Signs in (stand-in), then logs in on the ticket server as the login screen does. */
    private User login(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        // The ID token is stored in LoginHelper before the profile call, as the login screen does.
        String token = DataHelper.getCurrentUser().getIdToken(false).getResult().getToken();
        LoginHelper.setFireBaseToken(token);
        // Adapts the profile callback to a CompletListener so ok can wait on it; only the first
        // user in the returned list is kept.
        Object[] r = ok(l -> RestWSCalls.getLoggedProfileUserFromWS(ctx, url, null, token, NET, new UserProfilLoggedCallback() {
            @Override
            public void successUserProfilLogged(List<User> users, int timestamp) {
                l.onComplete(users.get(0));
            }

            @Override
            public void errorUserProfilLogged(String message) {
                l.onError(message);
            }
        }));
        // Storing the profile is what makes LoginHelper report the user as connected, which later
        // checks such as isConnectedStep2 and getConnectedUser read.
        LoginHelper.setUserProfilConnected((User) r[0]);
        return (User) r[0];
    }

    /**
     * One cart line whose quantity goes in as a string; the cart test reads that same value back
     * through getShopItemMaxBuy, for example "2".
     */
    private List<PanierItem> cart(String shopItemId, int number) {
        return Collections.singletonList(new PanierItem(shopItemId, "", String.valueOf(number), "", false));
    }

    private void buy(User user, String shopItemId, int number) {
        // Payment is accepted only around this one order; if the order fails, tearDown still turns
        // it off.
        server.setPaymentAccepted(true);
        ok(l -> RestWSCalls.placeOrder(url, user.getUserId(), user.getUserToken(), cart(shopItemId, number), null, null, null, null, false, null, l));
        server.setPaymentAccepted(false);
    }

    @SuppressWarnings("unchecked")
    private List<ProductMyTickets> loadWallet(User user) {
        // The wallet list is the first result of the call and is cast unchecked.
        return (List<ProductMyTickets>) ok(l -> RestWSCalls.getWallet(ctx, url, user, user.getUserToken(), NET, l))[0];
    }

    @Test
    public void logsInStaysLoggedInAndLogsOutThenFindsTheSameAccountAgain() {
        User user = login("anna@example.org");
        buy(user, "12", 1);
        assertTrue(LoginHelper.isConnectedStep2(ctx));
        assertEquals(user.getUserId(), LoginHelper.getConnectedUser().getUserId());

        ok(LoginHelper::updateUserDataFormWS);
        assertTrue(LoginHelper.isConnectedStep2(ctx));
        assertEquals(user.getUserId(), LoginHelper.getUserID());

        // The server sign-out runs first because its id and token come from LoginHelper, whose
        // connected user the local signOut clears.
        ok(l -> RestWSCalls.signOutUser(ctx, url, LoginHelper.getUserID(), LoginHelper.getUserToken(), l));
        ok(LoginHelper::signOut);
        assertFalse(LoginHelper.isConnectedStep2(ctx));
        assertNull(DataHelper.getCurrentUser());
        assertNull(LoginHelper.getConnectedUser());
        // The old token no longer works after sign-out, so await is used to capture the expected
        // 401 error instead of failing the test.
        assertEquals("error 401", await(l -> RestWSCalls.getWallet(ctx, url, user, user.getUserToken(), NET, l)));

        User again = login("anna@example.org");
        // Signing in again with the same email gives the same user id, and the earlier purchase is
        // still in that account's wallet.
        assertEquals(user.getUserId(), again.getUserId());
        assertEquals("Carnet 10 voyages", loadWallet(again).get(0).getProductName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadsTheProductsOnlineThenFromTheCache() throws Exception {
        User user = login("bruno@example.org");
        List<ProductType> online = (List<ProductType>) ok(l -> RestWSCalls.getListOfProductionForNEtworkNew(user.getUserToken(), 1, l))[0];
        assertEquals("Tickets", online.get(0).getProductTypeName());

        // The online product load also writes to the local ProductTypeDaoImpl1_6 store, and these
        // reads use that store with no network call.
        List<ProductType> offline = new ProductTypeDaoImpl1_6(ctx).getAll();
        assertEquals(online.size(), offline.size());
        assertEquals("Carnet 10 voyages", offline.get(0).getShopItem().get(1).getShopItemName());
        assertEquals(online.get(1).getShopItem().size(), offline.get(1).getShopItem().size());
    }

    @Test
    public void loadsTheWalletIntoStorage() throws Exception {
        User user = login("chloe@example.org");
        buy(user, "12", 1);
        MyTickets ticket = loadWallet(user).get(0).getMyTickets();
        // Validating one ticket from the carnet changes its remaining quantity on the server.
        ok(l -> RestWSCalls.getMyValidTicket(url, user.getUserId(), user.getUserToken(), ticket, null, l));

        // The wallet is loaded again so the local store reflects the validation: one use leaves 9
        // in the carnet and one ticket in use.
        loadWallet(user);
        ProductMyTickets toValidate = new ProductMyTicketsDaoImpl(ctx).getAll(NET).get(0);
        assertEquals("Carnet 10 voyages", toValidate.getProductName());
        assertEquals(9, toValidate.getMyTickets().getUserQuantity());
        List<TorrolixTicket> inUse = new TorrolixTicketsDaoImpl(ctx).getAll(user.getUserId(), NET);
        assertEquals(1, inUse.size());
        assertEquals("Carnet 10 voyages", inUse.get(0).mTitleOfTicket);
    }

    @Test
    public void validatesATicketAndItsWindowIsJudgedBeforeDuringAndAfter() {
        User user = login("david@example.org");
        buy(user, "12", 1);
        MyTickets ticket = loadWallet(user).get(0).getMyTickets();
        Clock now = Clock.systemUTC();
        TorrolixTicket[] punched = new TorrolixTicket[3];
        // Server clock offsets in minutes applied to each validation: two hours earlier, now, and
        // two hours later.
        long[] shifts = {-120, 0, 120};
        for (int i = 0; i < 3; i++) {
            server.setClock(Clock.offset(now, Duration.ofMinutes(shifts[i])));
            punched[i] = (TorrolixTicket) ok(l -> RestWSCalls.getMyValidTicket(url, user.getUserId(), user.getUserToken(), ticket, null, l))[0];
        }
        // The ticket validated at now minus 120 minutes is seen from the real clock as past its
        // window, the one at now as inside it, and the one at now plus 120 as not yet started.
        TorrolixTicket after = punched[0], during = punched[1], before = punched[2];

        assertTrue(ExtensionsKt.isInValidation(during));
        assertFalse(ExtensionsKt.isValidationExpire(during) || ExtensionsKt.isExpire(during));
        assertFalse(ExtensionsKt.isInValidation(before) || ExtensionsKt.isValidationExpire(before) || ExtensionsKt.isExpire(before));
        assertFalse(ExtensionsKt.isInValidation(after));
        assertTrue(ExtensionsKt.isValidationExpire(after) && ExtensionsKt.isExpire(after));
    }

    @Test
    public void keepsTheCartAndAnUnpaidOrderLeavesTheWalletUnchanged() throws Exception {
        User user = login("emma@example.org");
        new PanierItemDaoImpl(ctx).save(cart("11", 2).get(0));
        // The database is reopened between save and read, so the cart line is read back from
        // storage and not from the helper's memory.
        restartDatabase();
        assertEquals("2", new PanierItemDaoImpl(ctx).getPanierById("11").getShopItemMaxBuy());

        List<PanierItem> panier = new PanierItemDaoImpl(ctx).getAll();
        // Payment is left refused by default, so the order answers with error 402 and the wallet
        // stays empty; buy then accepts 2 items and the wallet shows quantity 2.
        assertEquals("error 402", await(l -> RestWSCalls.placeOrder(url, user.getUserId(), user.getUserToken(), panier, null, null, null, null, false, null, l)));
        assertTrue(loadWallet(user).isEmpty());

        buy(user, "11", 2);
        assertEquals(2, loadWallet(user).get(0).getMyTickets().getUserQuantity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updatesTheAccountAndManagesCardsAndHistory() {
        User user = login("farid@example.org");
        user.setUserName("Farid");
        UserAddressUpdate address = new UserAddressUpdate();
        address.setAddressCity("Valmont");
        // Once the update succeeds, LoginHelper's connected user carries both the new name and the
        // new city.
        ok(l -> RestWSCalls.updateUser(ctx, url, user.getUserToken(), user, address, l));
        assertEquals("Farid", LoginHelper.getConnectedUser().getUserName());
        assertEquals("Valmont", LoginHelper.getConnectedUser().getAddress().getAddressCity());

        server.setPaymentAccepted(true);
        // The card data goes in as JSON, followed by a true flag; after this order the card
        // appears in the card list with only its last four digits visible.
        ok(l -> RestWSCalls.placeOrder(url, user.getUserId(), user.getUserToken(), cart("11", 1), null, null, null,
                "{\"NUM\":\"4970101122334455\",\"EXP\":\"12/30\"}", true, null, l));
        List<EXTRA> cards = (List<EXTRA>) ok(l -> RestWSCalls.getListOfCards(url, user.getUserToken(), l))[0];
        assertEquals("XXXX XXXX XXXX 4455", cards.get(0).getNUM());
        ok(l -> RestWSCalls.unregisterCard(ctx, url, user.getUserToken(), cards.get(0).getCardId(), l));
        assertTrue(((List<EXTRA>) ok(l -> RestWSCalls.getListOfCards(url, user.getUserToken(), l))[0]).isEmpty());

        List<HistoryReponse.Order> orders = (List<HistoryReponse.Order>) ok(l -> RestWSCalls.getHistoryPayement(url, user.getUserToken(), l))[0];
        // The card order is this account's only order, so the history holds one entry with the
        // status paid.
        assertEquals(1, orders.size());
        assertEquals("paid", orders.get(0).getStatus());
    }

    @Test
    public void theServerRefusesAWrongSignatureAndAcceptsTheAppsOwn() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("gina@example.org", "secret");
        String form = "firebase_token=" + DataHelper.getCurrentUser().getIdToken(false).getResult().getToken() + "&network_id=1&device=android";
        Request wrong = new Request.Builder().url(url + "feed/Account/login.json")
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form + "&sHMAC=0123456789abcdef")).build();
        assertEquals(403, new OkHttpClient().newCall(wrong).execute().code());

        // newBuilder keeps the URL and replaces only the body with the unsigned form.
        Request unsigned = wrong.newBuilder().post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        OkHttpClient app = new OkHttpClient.Builder().addInterceptor(new KeyGeneratorInterceptor()).build();
        // The same form goes through KeyGeneratorInterceptor and is accepted with 200, so the
        // interceptor adds what the server checks.
        assertEquals(200, app.newCall(unsigned).execute().code());
    }

    @Test
    public void storesAProfileWithoutParentFlagAndFindsItByDatabaseId() throws Exception {
        User child = new User("c1", "Zoé", "Martin");
        // The profile has an empty UserParent, yet it is still saved, found by user id, found
        // again by the database id assigned on save, and getParentUser returns a value for it.
        child.setUserParent(new UserParent());
        UserDaoImpl dao = new UserDaoImpl(ctx);
        dao.save(child);
        User stored = dao.getUsersByUserId("c1").get(0);
        assertEquals("Zoé", dao.getUsersByDatabaseId(stored.getId_database()).getUserName());
        assertNotNull(dao.getParentUser(stored));
    }

    @Test
    public void aTicketWithoutDatesIsExpiredAndNotInValidation() {
        // The ticket info holds no dates, and the extension functions treat such a ticket as
        // expired in both senses and not in validation.
        TorrolixTicket ticket = new Gson().fromJson("{\"timezone\":\"Europe/Paris\",\"ticketInfo\":{}}", TorrolixTicket.class);
        assertTrue(ExtensionsKt.isExpire(ticket) && ExtensionsKt.isValidationExpire(ticket));
        assertFalse(ExtensionsKt.isInValidation(ticket));
    }

    @Test
    public void asksForTheNetworksAndSendsTheFavouriteNetworksAsAForm() throws Exception {
        RestApiService service = RestWSCalls.getService(url);
        // This call really reaches the server; the favourites call below is only built and never
        // sent.
        assertTrue(service.getNetworks("1").execute().isSuccessful());

        Buffer favourites = new Buffer();
        // request() gives the built request without executing it, so its form body can be read and
        // compared field by field.
        service.setFavoris("token", "1").request().body().writeTo(favourites);
        assertEquals("userToken=token&userNetworks=1", favourites.readUtf8());
    }

    @Test
    public void aProfileSaveThatFailsReachesTheCaller() throws Exception {
        Document proof = new Document();
        User first = new User("s1", "Léa", "Roux");
        // The same Document instance is attached to two users, and saving the second one throws
        // SQLException.
        first.setDocuments(new ArrayList<>(Collections.singletonList(proof)));
        User second = new User("s2", "Tom", "Roux");
        second.setDocuments(new ArrayList<>(Collections.singletonList(proof)));
        UserDaoImpl dao = new UserDaoImpl(ctx);
        dao.save(first);
        try {
            dao.save(second);
            fail("the failed save went unreported");
        } catch (SQLException expected) {
            // The failed save is reported to the caller and leaves no trace of user s2 in storage.
            assertTrue(dao.getUsersByUserId("s2").isEmpty());
        }
    }

    /**
     * Writes the value, rewinds to position 0 so reading starts at the beginning rather than at
     * the end of what was written, rebuilds the value with the creator, and recycles the parcel in
     * finally even if that throws.
     */
    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void aProductTypeKeepsItsShopItemsWholeThroughAParcel() throws Exception {
        ProductType given = new Gson().fromJson("{\"productTypeId\":\"3\",\"productTypeName\":\"Scolaire\",\"shopItem\":[{\"shopItemId\":\"31\","
                + "\"shopItemName\":\"Pass scolaire\",\"products\":[{\"product\":{\"productId\":\"7\",\"photoMandatory\":true}}],"
                + "\"fields\":[{\"fieldId\":\"school\",\"values\":[{\"valueId\":\"1\",\"valueName\":\"Collège Jaurès\"}]}]}]}", ProductType.class);
        ProductType copy = throughParcel(given, ProductType.CREATOR);
        ShopItem item = copy.getShopItem().get(0);
        // After the parcel round trip, the photoMandatory flag nested under products is still
        // found through TicketHelper, and the field values are kept.
        assertTrue(TicketHelper.isPhotoMandatory(item));
        assertEquals("Collège Jaurès", item.getFields().get(0).getValues().get(0).getValueName());
        // The JSON has no shop item collection, and it stays null rather than becoming an empty
        // list.
        assertNull(copy.getShopItemCollection());

        ProductTypeDaoImpl1_6 dao = new ProductTypeDaoImpl1_6(ctx);
        dao.save(given);
        // The database id is assigned by save; the stored product type is read back by that id and
        // then parcelled too, so both paths keep their shop items whole.
        ShopItem stored = throughParcel(dao.getByID(given.getId_databalse()), ProductType.CREATOR).getShopItem().get(0);
        assertEquals("Pass scolaire", stored.getShopItemName());
        assertEquals("Collège Jaurès", stored.getFields().get(0).getValues().get(0).getValueName());
    }
}

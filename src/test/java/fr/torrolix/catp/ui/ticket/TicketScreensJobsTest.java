/*
 * Drives the ticket screens hosted by VirtuelTicketActivity under Robolectric, against the
 * replacement ticket server, from login through wallet, validation, shop, cart, payment, settings
 * and drawer navigation, plus two adapter row-recycling cases. Before each test the DatabaseHelper
 * singleton is reset, and after each the server's payment flag is cleared. One group of helpers
 * probes the UI. shown and waitShown follow the fragment in base_content_frame, while child, row,
 * rows and listShows read RecyclerViews inside child fragments after a forced layout. shows and
 * clickText search a view tree for exact text, and confirm asserts a dialog's message and presses
 * its positive button. A second group (login, buy, call and wallet) talks to the server directly
 * through RestWSCalls and polls until their callbacks fire. Tests that need a user call login
 * before opening the activity, so LoginHelper already holds a profile.
 */
package fr.torrolix.catp.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.mvp.connexion.ConnexionFragment;
import fr.torrolix.grandlac.mvp.detailsticket.DetailsTicketFragment;
import fr.torrolix.grandlac.mvp.history.HistoryFragment;
import fr.torrolix.grandlac.mvp.home.HomeFragmentHolder;
import fr.torrolix.grandlac.mvp.home.pagers.ExpireFragment;
import fr.torrolix.grandlac.mvp.home.pagers.RemainFragment;
import fr.torrolix.grandlac.mvp.home.pagers.VavFragment;
import fr.torrolix.grandlac.mvp.panier.PanierFragment;
import fr.torrolix.grandlac.mvp.panier.PanierPaymentWithCardFragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep4Fragment;
import fr.torrolix.grandlac.mvp.productlist.ProductFragment;
import fr.torrolix.grandlac.mvp.settings.SettingsChangePasswordFragment;
import fr.torrolix.grandlac.mvp.settings.SettingsFragment;
import fr.torrolix.grandlac.ui.validticket.TicketDetailFragment;
import fr.torrolix.grandlac.ui.validticket.ValidTicketFragment;
import fr.torrolix.ticketvirtuelle.library.database.DatabaseHelper;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.PanierItemDaoImpl;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.MyTickets;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import java.time.Clock;
import java.time.Duration;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import fr.torrolix.catp.ServerTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.net.ConnectivityManager;
import com.google.gson.Gson;
import fr.torrolix.grandlac.adapters.JustificatifAdapter;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.mvp.home.mvvm.HomeUiModel;
import fr.torrolix.grandlac.mvp.inscription.InscriptionFragment;
import fr.torrolix.ticketvirtuelle.library.models.DocumentType;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.ReplacementServer;

/**
 * The ticket screens' jobs in VirtuelTicketActivity, started as HomeActivity starts it, against the replacement
 * ticket server.
 */
@RunWith(ServerTestRunner.class)
public class TicketScreensJobsTest {
    /**
     * The one shared server, whose clock and payment flag the tests change and restore.
     */
    private final ReplacementServer server = ReplacementServer.shared();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Each test opens its own database, as a fresh install would (the helper is a process-wide singleton). */
    @Before
    public void setUp() throws Exception {
        // The field is private, so it is reached by reflection. Any helper left open by an earlier
        // test is closed before the field is cleared.
        java.lang.reflect.Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Reset after every test, including job7 which turns it on and any test that fails inside
        // buy(), so later orders get the default refusal.
        server.setPaymentAccepted(false);
    }

    private VirtuelTicketActivity open(int navigation) {
        // setup() takes the activity through create, start, resume and visible.
        VirtuelTicketActivity activity = Robolectric.buildActivity(VirtuelTicketActivity.class,
                VirtuelTicketActivity.getIntent(ctx, navigation)).setup().get();
        // One idle runs the work posted during creation before the test inspects the screen.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (Rx io work and server answers arrive meanwhile). */
    private static void waitFor(String what, BooleanSupplier condition) {
        // 10 s deadline, with what was being awaited named in the failure message. It yields
        // instead of sleeping, so it polls continuously, idling the main looper on each pass.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            idle();
            Thread.yield();
        }
    }

    private static Fragment shown(VirtuelTicketActivity activity) {
        // The fragment currently in the activity's main content frame, or null when there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.base_content_frame);
    }

    private static void waitShown(VirtuelTicketActivity activity, Class<?> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(shown(activity)));
    }

    /** The first fragment of the given type among the children of a fragment. */
    private static View child(Fragment parent, Class<?> type) {
        // Looks only at the parent's child fragment manager, such as the pager tabs of the home
        // screen. It returns the first match's view and otherwise fails the test with an
        // AssertionError.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A list's row, laid out as on a screen. */
    private static View row(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        // Measured at exactly 1080 by 4000 and laid out so the list binds holders for the
        // positions that fit. findViewHolderForAdapterPosition finds only those, so position must
        // be among them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean listShows(View root, int id, String text) {
        // rows is checked first, so row(…, 0) is only asked for when the adapter has at least one
        // item.
        return rows(root, id) > 0 && shows(row(root, id, 0), text);
    }

    /** Whether a view under root shows the text. */
    private static boolean shows(View root, String text) {
        // Depth-first search: a TextView matches only on exact, whole text, and a ViewGroup
        // matches if any descendant does.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the clickable view that holds the text (a menu row). */
    private static boolean clickText(View root, String text) {
        // A view is clicked only if its subtree shows the text and it is clickable, and a
        // ViewGroup must also have its own click listener. A clickable container without a
        // listener is skipped in favour of its children. The return value is performClick's
        // result, true when a listener ran.
        if (shows(root, text) && root.isClickable() && (!(root instanceof ViewGroup) || root.hasOnClickListeners())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean showsOnScreen(VirtuelTicketActivity activity, int stringId) {
        // Searches the activity window's whole decor view, not only the current fragment. A dialog
        // has its own window, so its text is not found here.
        return shows(activity.getWindow().getDecorView(), activity.getString(stringId));
    }

    /** The dialog shown last: its message, then a click on its positive button. */
    private static void confirm(int messageId) {
        // The latest dialog must be showing and must contain the given string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), dialog.getContext().getString(messageId)));
        // The framework and support AlertDialog share no type with getButton, so the cast is
        // chosen by class. Any other dialog class fails with a ClassCastException.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idles so the work started by the button runs before the caller continues.
        idle();
    }

    private static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A list with no adapter yet counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Signs in (stand-in) and logs in on the ticket server, as the login screen does. */
    private User login(String email) {
        // FirebaseAuth sign-in with a fixed password. The ID token is then read synchronously with
        // getResult on the user's token task.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        String token = DataHelper.getCurrentUser().getIdToken(false).getResult().getToken();
        LoginHelper.setFireBaseToken(token);
        // A one-element array is the mutable holder the anonymous callback writes into. An error
        // is ignored, so a failed profile request ends in the "login" timeout.
        User[] user = new User[1];
        RestWSCalls.getLoggedProfileUserFromWS(ctx, ConfigurationHelper.getVirtuelTicketURL(), null, token, "1", new UserProfilLoggedCallback() {
            @Override
            public void successUserProfilLogged(List<User> users, int timestamp) {
                user[0] = users.get(0);
            }

            @Override
            public void errorUserProfilLogged(String message) {
            }
        });
        waitFor("login", () -> user[0] != null);
        // The profile is stored in LoginHelper, so screens opened afterwards see a connected user.
        LoginHelper.setUserProfilConnected(user[0]);
        return user[0];
    }

    /** Buys on the server as a paid order (test only: the billing stand-in answers unpaid otherwise). */
    private void buy(User user, String shopItemId, int number) {
        // Payment is accepted only around this order and turned off again after the answer.
        // Checkouts the app makes later in a test still get the default refusal.
        server.setPaymentAccepted(true);
        boolean[] done = new boolean[1];
        // One cart line: shop item id and quantity, the quantity as a string. An error callback is
        // ignored, so a failed order surfaces as the "order" timeout.
        RestWSCalls.placeOrder(ConfigurationHelper.getVirtuelTicketURL(), user.getUserId(), user.getUserToken(),
                Collections.singletonList(new PanierItem(shopItemId, "", String.valueOf(number), "", false)),
                null, null, null, null, false, null, new CompletListener() {
                    @Override
                    public void onComplete(Object... results) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
        waitFor("order", () -> done[0]);
        server.setPaymentAccepted(false);
    }

    /**
     * Runs a RestWSCalls request with a listener that stores the success results, or on error a
     * one-element array holding the message, then polls until either arrives. The two outcomes are
     * not told apart here: callers read element 0.
     */
    private Object[] call(java.util.function.Consumer<CompletListener> call) {
        Object[][] answer = new Object[1][];
        call.accept(new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                answer[0] = results;
            }

            @Override
            public void onError(String message) {
                answer[0] = new Object[]{message};
            }
        });
        waitFor("answer", () -> answer[0] != null);
        return answer[0];
    }

    @SuppressWarnings("unchecked")
    private List<ProductMyTickets> wallet(User user) {
        // Element 0 is cast to the wallet list, so an error message there would fail with a
        // ClassCastException rather than an empty wallet.
        return (List<ProductMyTickets>) call(l -> RestWSCalls.getWallet(ctx, ConfigurationHelper.getVirtuelTicketURL(), user, user.getUserToken(), "1", l))[0];
    }

    @Test
    public void job1_notLoggedInTheLoginScreenRefusesEmptyFieldsThenLogsInAndOpensMyTickets() {
        // Signed out, so the activity opens on the login screen.
        FirebaseAuth.getInstance().signOut();
        // The navigation ids come from a different R class than the layout ids used everywhere
        // else.
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_home);
        waitShown(activity, ConnexionFragment.class);
        View login = shown(activity).getView();

        // A click with both fields empty must neither connect the user nor leave the login screen.
        login.findViewById(R.id.login_button).performClick();
        idle();
        assertFalse(LoginHelper.isConnectedStep2(ctx));
        assertTrue(shown(activity) instanceof ConnexionFragment);

        ((EditText) login.findViewById(R.id.login_email)).setText("gina@example.org");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // With valid fields, login is expected to replace the login screen with the home holder.
        waitShown(activity, HomeFragmentHolder.class);
        assertTrue(LoginHelper.isConnectedStep2(ctx));
    }

    @Test
    public void job2_myTicketsShowsTheWalletRefreshesAndOpensTheDetailAndInspectionView() {
        User user = login("hugo@example.org");
        // Buys one carnet, shop item "12", and reads it back from the wallet to validate it.
        buy(user, "12", 1);
        MyTickets carnet = wallet(user).get(0).getMyTickets();
        // With the server clock two hours behind, this validation is recorded far enough in the
        // past that the home screen is expected to list it among expired tickets.
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofMinutes(-120)));
        call(l -> RestWSCalls.getMyValidTicket(ConfigurationHelper.getVirtuelTicketURL(), user.getUserId(), user.getUserToken(), carnet, null, l));
        // The clock is restored before the screen loads, so only that one validation is dated
        // back.
        server.setClock(Clock.systemUTC());

        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_home);
        waitShown(activity, HomeFragmentHolder.class);
        Fragment home = shown(activity);
        // Waits until the remaining tab has exactly one row and the expired tab's first row shows
        // the carnet.
        waitFor("wallet", () -> rows(child(home, RemainFragment.class), R.id.rv_tickets) == 1
                && listShows(child(home, ExpireFragment.class), R.id.rv_tickets, "Carnet 10 voyages"));
        // One of the ten trips was used, so nine remain.
        assertEquals("9", ((TextView) row(child(home, RemainFragment.class), R.id.rv_tickets, 0).findViewById(R.id.tv_ticket_quantity)).getText().toString());

        buy(user, "11", 1);
        SwipeRefreshLayout refresh = home.getView().findViewById(R.id.refresh_layout);
        // SwipeRefreshLayout keeps its refresh listener in a private field, which is read by
        // reflection and called directly, as a pull gesture would.
        org.robolectric.util.ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // After refreshing, the ticket bought just before appears as a second remaining row.
        waitFor("refresh", () -> rows(child(home, RemainFragment.class), R.id.rv_tickets) == 2);

        // Tapping the expired carnet is expected to open the ticket detail screen.
        row(child(home, ExpireFragment.class), R.id.rv_tickets, 0).performClick();
        waitShown(activity, TicketDetailFragment.class);
        assertTrue(shows(shown(activity).getView(), "Carnet 10 voyages"));
    }

    @Test
    public void job3_validatesATicketThenWarnsOfASecondValidationInsideThreeMinutes() {
        User user = login("ines@example.org");
        buy(user, "12", 1);
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_home);
        waitShown(activity, HomeFragmentHolder.class);
        Fragment home = shown(activity);
        waitFor("to validate", () -> listShows(child(home, RemainFragment.class), R.id.rv_tickets, "Carnet 10 voyages"));

        // The validate button first asks for confirmation, handled by confirm below.
        row(child(home, RemainFragment.class), R.id.rv_tickets, 0).findViewById(R.id.btn_valid_ticket).performClick();
        idle();
        confirm(R.string.common_alert_validate_ticket);
        // Once validated, the carnet appears in the in-use list, and the success text is shown
        // somewhere on the activity.
        waitFor("in use", () -> listShows(child(home, VavFragment.class), R.id.rv_ticket_valid, "Carnet 10 voyages"));
        assertTrue(showsOnScreen(activity, R.string.succes_validate_ticket));
        View inUse = row(child(home, VavFragment.class), R.id.rv_ticket_valid, 0);
        assertTrue(shows(inUse, "Carnet 10 voyages"));
        assertFalse(((TextView) inUse.findViewById(R.id.tv_date)).getText().toString().isEmpty());
        // The server side agrees: one trip of the ten was used.
        assertEquals(9, wallet(user).get(0).getMyTickets().getUserQuantity());

        // The carnet still has trips left, so it stays in the list of tickets to validate.
        waitFor("still to validate", () -> listShows(child(home, RemainFragment.class), R.id.rv_tickets, "Carnet 10 voyages"));
        row(child(home, RemainFragment.class), R.id.rv_tickets, 0).findViewById(R.id.btn_valid_ticket).performClick();
        idle();
        // A second validation of the same ticket soon after the first shows a warning dialog
        // first. Accepting it leads on to the usual validation dialog.
        confirm(R.string.common_alert_secondvalidation);
        confirm(R.string.common_alert_validate_ticket);

        row(child(home, VavFragment.class), R.id.rv_ticket_valid, 0).performClick();
        waitShown(activity, TicketDetailFragment.class);
        idle();
        // The detail of an in-use ticket hosts ValidTicketFragment in its inspection container.
        assertTrue(shown(activity).getChildFragmentManager().findFragmentById(R.id.ticket_detail_inspection) instanceof ValidTicketFragment);
    }

    @Test
    public void job4_shopAddsToTheCartAndAnUnpaidCheckoutLeavesTheWalletUnchanged() throws Exception {
        User user = login("jules@example.org");
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_home);
        waitShown(activity, HomeFragmentHolder.class);
        shown(activity).getView().findViewById(R.id.btn_to_shop).performClick();
        waitShown(activity, ProductFragment.class);
        // More than two products are needed so that rows 1 and 2 exist.
        waitFor("products", () -> rows(shown(activity).getView(), R.id.fragment_product_recycle_view) > 2);
        // "More" on row 1 opens the product's detail, expected to be "Ticket 1 voyage".
        row(shown(activity).getView(), R.id.fragment_product_recycle_view, 1).findViewById(R.id.shop_item_more).performClick();
        waitShown(activity, DetailsTicketFragment.class);
        assertTrue(shows(shown(activity).getView(), "Ticket 1 voyage"));
        assertEquals("Un voyage, correspondances comprises pendant 1 heure.",
                ((TextView) shown(activity).getView().findViewById(R.id.details_ticket_description)).getText().toString().trim());
        // Goes back to the shop by replacing the fragment directly rather than through back
        // navigation.
        activity.replaceFragment(ProductFragment.newInstance());
        waitShown(activity, ProductFragment.class);
        View shop = shown(activity).getView();
        waitFor("products", () -> rows(shop, R.id.fragment_product_recycle_view) > 2);
        assertTrue(shows(shop, "Tickets"));
        // Two adds on row 1 and one on row 2 give two cart lines, not three. Repeated adds raise a
        // line's quantity, as the "2" in the first cart row confirms.
        row(shop, R.id.fragment_product_recycle_view, 1).findViewById(R.id.shop_item_add).performClick();
        row(shop, R.id.fragment_product_recycle_view, 1).findViewById(R.id.shop_item_add).performClick();
        row(shop, R.id.fragment_product_recycle_view, 2).findViewById(R.id.shop_item_add).performClick();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.fab_button_basket).getVisibility());
        // Cart lines are stored in the database, so they are counted there directly.
        assertEquals(2, new PanierItemDaoImpl(ctx).getAll().size());

        shop.findViewById(R.id.fab_button_basket).performClick();
        waitShown(activity, PanierFragment.class);
        View cart = shown(activity).getView();
        assertEquals(2, rows(cart, R.id.panier_recyclerview));
        assertEquals("2", ((TextView) row(cart, R.id.panier_recyclerview, 0).findViewById(R.id.view_holder_panier_number_selected)).getText().toString());
        // Deleting the second line leaves only the first in the list.
        row(cart, R.id.panier_recyclerview, 1).findViewById(R.id.view_holder_panier_delete).performClick();
        idle();
        assertEquals(1, rows(cart, R.id.panier_recyclerview));

        // Payment stays refused (the flag is off), so this checkout must fail.
        View card = filledCardForm(activity, cart);
        card.findViewById(R.id.payment_pay_button).performClick();
        // The refused order shows the checkout error on screen and leaves the server-side wallet
        // empty.
        waitFor("order refused", () -> showsOnScreen(activity, R.string.common_alert_order_checkout_error));
        assertTrue(wallet(user).isEmpty());
    }

    /** From the cart, the payment summary and the card form, filled in with a test card: the form. */
    private static View filledCardForm(VirtuelTicketActivity activity, View cart) {
        // Cart pay button, then the payment summary, then its own pay button, then the card form.
        cart.findViewById(R.id.panier_pay_button).performClick();
        waitShown(activity, PaymentStep4Fragment.class);
        // Idles after the summary appears so its view is ready before its button is clicked.
        idle();
        shown(activity).getView().findViewById(R.id.payment_pay_button).performClick();
        waitShown(activity, PanierPaymentWithCardFragment.class);
        View card = shown(activity).getView();
        ((EditText) card.findViewById(R.id.payment_card_number)).setText("4970101122334455");
        ((EditText) card.findViewById(R.id.payment_card_expiry)).setText("12/30");
        ((EditText) card.findViewById(R.id.payment_card_cvv)).setText("123");
        // Returns the form filled in but not submitted, so each caller chooses the server's
        // payment answer before paying.
        return card;
    }

    @Test
    public void job5_settingsChecksAndUpdatesTheAccountOpensThePasswordScreenAndLogsOut() {
        User user = login("karl@example.org");
        // The settings navigation id opens the activity directly on the settings screen.
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_settings);
        waitShown(activity, SettingsFragment.class);
        View settings = shown(activity).getView();
        // Idles so the form is filled from the connected profile before the test edits it.
        idle();
        ((EditText) settings.findViewById(R.id.settings_first_name)).setText("");
        idle();
        // With the first name empty, the save button must be disabled. The idle before the check
        // lets any posted update run.
        assertFalse(settings.findViewById(R.id.settings_button).isEnabled());
        ((EditText) settings.findViewById(R.id.settings_first_name)).setText("Karl");
        ((EditText) settings.findViewById(R.id.settings_last_name)).setText("Meyer");
        ((EditText) settings.findViewById(R.id.settings_phone)).setText("0612345678");
        idle();
        assertTrue(settings.findViewById(R.id.settings_button).isEnabled());
        settings.findViewById(R.id.settings_button).performClick();
        // Waits until LoginHelper's connected user carries the new first name, that is, until the
        // update's answer has been stored.
        waitFor("updated", () -> "Karl".equals(LoginHelper.getConnectedUser().getUserName()));

        settings.findViewById(R.id.settings_update_password_text).performClick();
        waitShown(activity, SettingsChangePasswordFragment.class);
        // Back from the password screen returns to settings.
        activity.onBackPressed();
        waitShown(activity, SettingsFragment.class);

        // Logging out returns to the login screen and clears both the connected flag and the
        // stored user.
        activity.findViewById(R.id.btn_user_logout).performClick();
        waitShown(activity, ConnexionFragment.class);
        assertFalse(LoginHelper.isConnectedStep2(ctx));
        assertEquals(null, LoginHelper.getConnectedUser());
    }

    @Test
    public void job6_theDrawerTicketMenuOpensEachScreenWithItsTitle() {
        login("lea@example.org");
        // Opening on the last-purchases id shows the history screen, with its title in the
        // toolbar.
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_last_purchases);
        waitShown(activity, HistoryFragment.class);
        assertEquals(activity.getString(R.string.history_title), ((TextView) activity.findViewById(R.id.activity_toolbar_text)).getText().toString());

        View drawer = activity.findViewById(R.id.drawer_layout);
        String settings = activity.getString(R.string.menu_label_parameters_base);
        // The settings entry sits under the tickets entry of the drawer. When its text is not in
        // the drawer's view tree, clicking the tickets entry is expected to bring it in.
        if (!shows(drawer, settings)) {
            assertTrue(clickText(drawer, activity.getString(R.string.menu_button_tickets)));
            idle();
        }
        assertTrue(clickText(drawer, settings));
        waitShown(activity, SettingsFragment.class);
        // Each drawer choice is expected to replace the shown fragment and set the toolbar title
        // to the choice's label.
        assertEquals(settings, ((TextView) activity.findViewById(R.id.activity_toolbar_text)).getText().toString());
        assertTrue(clickText(drawer, activity.getString(R.string.menu_label_accueil_base)));
        waitShown(activity, HomeFragmentHolder.class);
        assertEquals(activity.getString(R.string.menu_label_accueil_base), ((TextView) activity.findViewById(R.id.activity_toolbar_text)).getText().toString());
    }

    @Test
    public void job7_aPaidOrderWithoutNetworkHidesTheProgress() throws Exception {
        login("nina@example.org");
        // A cart line is saved straight into the database before the activity opens, so the cart
        // has something to pay for.
        new PanierItemDaoImpl(ctx).save(new PanierItem("11", "", "1", "", false));
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_home);
        waitShown(activity, HomeFragmentHolder.class);
        activity.replaceFragment(PanierFragment.newInstance());
        waitShown(activity, PanierFragment.class);
        View card = filledCardForm(activity, shown(activity).getView());
        // This time the server accepts the payment.
        server.setPaymentAccepted(true);
        // With no active network reported right after the card form is filled, the app's network
        // checks during payment see no connection.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        card.findViewById(R.id.payment_pay_button).performClick();
        waitFor("paid", () -> showsOnScreen(activity, R.string.common_alert_validated_payment));
        // Once the paid message shows, the activity's progress indicator must no longer be
        // refreshing.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.activity_root_progress)).isRefreshing());
    }

    @Test
    public void job8_removingEveryListedStepKeepsTheLastBackStackEntry() {
        FirebaseAuth.getInstance().signOut();
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_home);
        waitShown(activity, ConnexionFragment.class);
        activity.replaceFragment(InscriptionFragment.newInstance());
        waitShown(activity, InscriptionFragment.class);
        // The login screen plus the registration screen make two back-stack entries.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        // removeBackStack is given the list [1, 2] and the count 2, and one entry is expected to
        // remain afterwards.
        RedirectionTickethelper.removeBackStack(activity.getSupportFragmentManager(), new ArrayList<>(Arrays.asList(1, 2)), 2);
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void job9_aValidatedRowRecycledForAnUnlimitedTicketShowsItsValidateButton() {
        login("omar@example.org");
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_home);
        waitShown(activity, HomeFragmentHolder.class);
        Fragment home = shown(activity);
        // The in-use tab is found among the home screen's child fragments so it can be rendered
        // directly, without the server.
        VavFragment vav = (VavFragment) home.getChildFragmentManager().getFragments().stream().filter(VavFragment.class::isInstance).findFirst().get();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        // Gson's fromJson accepts these unquoted names and single-quoted strings. The validity
        // window runs from one minute ago to an hour from now, so both tickets are currently
        // valid.
        String ticket = "{mTitleOfTicket: 'Pass 24 heures', timezone: 'Europe/Paris', mColorString: 'E53935,1E88E5', remainingPunches: %s,"
                + " ticketInfo: {startDate: '" + format.format(ZonedDateTime.now().minusMinutes(1)) + "', endDate: '"
                + format.format(ZonedDateTime.now().plusHours(1)) + "', timezone: 'Europe/Paris'}}";
        // The same pass is built twice: first with 0 remaining punches, then with a null count.
        vav.render(new HomeUiModel.InUseResult(Arrays.asList(new Gson().fromJson(String.format(ticket, "0"), TorrolixTicket.class),
                new Gson().fromJson(String.format(ticket, "null"), TorrolixTicket.class))));

        RecyclerView list = vav.getView().findViewById(R.id.rv_ticket_valid);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound to position 0 and then to position 1, as a recycled row would be.
        // After the second bind, the row for the null-count ticket must show both the validate
        // button and the remaining-validation label.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.btn_valid_ticket).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.label_remain_validation).getVisibility());
    }

    @Test
    public void job10_aDocumentRowRecycledFromARowWithNoTypeIdIsShown() {
        Map<String, DocumentType> types = new HashMap<>();
        types.put("1", new Gson().fromJson("{name: 'Justificatif'}", DocumentType.class));
        types.put("2", new Gson().fromJson("{id: '2', name: 'Photo'}", DocumentType.class));
        // Type "1" has no id, while type "2" has one.
        JustificatifAdapter adapter = new JustificatifAdapter(ctx, types, new HashMap<>(), new HashMap<>(), null);
        // A bare FrameLayout serves as the parent view.
        JustificatifAdapter.ViewHolder holder = adapter.createViewHolder(new android.widget.FrameLayout(ctx), 0);
        // The same holder is bound to position 0 and then to position 1. The recycled row must end
        // up visible.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, ((RecyclerView.ViewHolder) holder).itemView.getVisibility());
    }
}

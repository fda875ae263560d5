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
import fr.torrolix.grandlac.mvp.home.HomeFragmentHolder;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * The ticket screens' jobs in VirtuelTicketActivity, started as HomeActivity starts it, against the replacement
 * ticket server.
 */
@RunWith(ServerTestRunner.class)
public class TicketScreensJobsTest {
    private final ReplacementServer server = ReplacementServer.shared();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.setPaymentAccepted(false);
    }

    private VirtuelTicketActivity open(int navigation) {
        VirtuelTicketActivity activity = Robolectric.buildActivity(VirtuelTicketActivity.class,
                VirtuelTicketActivity.getIntent(ctx, navigation)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (Rx io work and server answers arrive meanwhile). */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            idle();
            Thread.yield();
        }
    }

    private static Fragment shown(VirtuelTicketActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.base_content_frame);
    }

    private static void waitShown(VirtuelTicketActivity activity, Class<?> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(shown(activity)));
    }

    private static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Signs in (stand-in) and logs in on the ticket server, as the login screen does. */
    private User login(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        String token = DataHelper.getCurrentUser().getIdToken(false).getResult().getToken();
        LoginHelper.setFireBaseToken(token);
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
        LoginHelper.setUserProfilConnected(user[0]);
        return user[0];
    }

    /** Buys on the server as a paid order (test only: the billing stand-in answers unpaid otherwise). */
    private void buy(User user, String shopItemId, int number) {
        server.setPaymentAccepted(true);
        boolean[] done = new boolean[1];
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

    @Test
    public void job1_notLoggedInTheLoginScreenRefusesEmptyFieldsThenLogsInAndOpensMyTickets() {
        FirebaseAuth.getInstance().signOut();
        VirtuelTicketActivity activity = open(fr.torrolix.tarn.R.id.navigation_drawer_tickets_home);
        waitShown(activity, ConnexionFragment.class);
        View login = shown(activity).getView();

        login.findViewById(R.id.login_button).performClick();
        idle();
        assertFalse(LoginHelper.isConnectedStep2(ctx));
        assertTrue(shown(activity) instanceof ConnexionFragment);

        ((EditText) login.findViewById(R.id.login_email)).setText("gina@example.org");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        waitShown(activity, HomeFragmentHolder.class);
        assertTrue(LoginHelper.isConnectedStep2(ctx));
    }
}

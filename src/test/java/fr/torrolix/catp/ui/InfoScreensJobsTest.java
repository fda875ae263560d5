/*
 * Opens each information activity through Robolectric and checks what it shows once the
 * replacement server has answered. Server answers arrive on other threads, so the tests poll with
 * waitFor, which idles the main looper until a view condition holds or 10 seconds pass. HTML
 * loaded into a WebView is read back through html, which decodes the Base64 data that was last
 * loaded. The web page screens are driven by a table of activity, title string and WebView id.
 */
package fr.torrolix.catp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import fr.torrolix.catp.R;
import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.ui.cgv.CGVActivity;
import fr.torrolix.catp.ui.contact.ContactActivity;
import fr.torrolix.catp.ui.prices.PricesActivity;
import fr.torrolix.catp.ui.transportondemand.TransportOnDemandActivity;
import fr.torrolix.catp.ui.yelomobile.YeloMobileActivity;
import fr.torrolix.catp.ui.yeloselfservice.YeloSelfServiceActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Prices, contact, terms and the three web pages, each from its activity against the replacement server. */
@RunWith(ServerTestRunner.class)
public class InfoScreensJobsTest {

    /** Idles the main looper until the condition holds (the server's answers arrive on Rx's io threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle, so a condition that already holds returns at
        // once. Otherwise the loop sleeps 20 ms between rounds.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String html(Activity a, int webView) {
        String data = shadowOf((WebView) a.findViewById(webView)).getLastLoadData().data;
        // If no data was loaded, html returns an empty string, so the callers' assertions fail
        // rather than throw.
        return data == null ? "" : new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pricesListDetailAndBack() throws Exception {
        PricesActivity a = Robolectric.buildActivity(PricesActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_prices);
        waitFor(() -> list.getChildCount() > 0);
        // The adapter holds all 4 prices even if fewer rows have been laid out as children.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Carnet 10 voyages", ((TextView) list.getChildAt(1).findViewById(R.id.text_view_price_name)).getText().toString());

        // Tapping the second row swaps the list for that price's detail: its title, and its
        // description in the WebView.
        list.getChildAt(1).performClick();
        assertEquals("Carnet 10 voyages", text(a, R.id.text_view_prices_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.web_view_prices_description).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("<p>Dix voyages de 1 heure.</p>", html(a, R.id.web_view_prices_description));

        // Back first returns from the detail to the list, so the activity must not be finishing
        // afterwards.
        a.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(a.getString(R.string.menu_button_tarifs), text(a, R.id.text_view_prices_title));
        assertEquals(View.GONE, a.findViewById(R.id.web_view_prices_description).getVisibility());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void contact() throws Exception {
        ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The title stays empty until the contact answer arrives, so its text marks that the
        // answer has been shown.
        waitFor(() -> !text(a, R.id.text_view_contact_title).isEmpty());
        assertEquals("Agence Mobilité", text(a, R.id.text_view_contact_title));
        assertEquals("2 Place du Marché, 81000 Valmont", text(a, R.id.text_view_contact_subtitle));
        assertTrue(html(a, R.id.web_view_contact).contains("Du lundi au samedi"));
    }

    @Test
    public void terms() throws Exception {
        CGVActivity a = Robolectric.buildActivity(CGVActivity.class).setup().get();
        // A non-null last load shows that the terms have been loaded into the WebView.
        waitFor(() -> shadowOf((WebView) a.findViewById(R.id.web_view_cgv)).getLastLoadData() != null);
        assertTrue(html(a, R.id.web_view_cgv).startsWith("<h1>Conditions générales d'utilisation</h1>"));
    }

    @Test
    public void webPages() throws Exception {
        Object[][] pages = {
                {YeloSelfServiceActivity.class, R.string.menu_button_option1, R.id.web_view_self_service_yello},
                {TransportOnDemandActivity.class, R.string.menu_button_option2, R.id.web_view_transport_on_demand},
                {YeloMobileActivity.class, R.string.menu_button_option3, R.id.web_view_yelo_mobile}};
        for (Object[] page : pages) {
            // The cast from Object to Class<Activity> cannot be checked, so its warning is
            // suppressed.
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) page[0]).setup().get();
            assertEquals(a.getString((int) page[1]), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
            // The URL is read by reflection from the activity's WEBVIEW_URL field, so the test
            // follows whatever value that field holds.
            Field url = ((Class<?>) page[0]).getDeclaredField("WEBVIEW_URL");
            url.setAccessible(true);
            assertEquals(url.get(a), shadowOf((WebView) a.findViewById((int) page[2])).getLastLoadedUrl());
        }
    }
}

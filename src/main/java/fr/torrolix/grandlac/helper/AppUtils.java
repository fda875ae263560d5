package fr.torrolix.grandlac.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import fr.torrolix.grandlac.config.NavigationDrawerItem;
import fr.torrolix.grandlac.mvp.history.HistoryFragment;
import fr.torrolix.grandlac.mvp.productlist.ProductFragment;
import fr.torrolix.grandlac.mvp.profiledit.ProfilEditFragmentStep1;
import fr.torrolix.grandlac.mvp.settings.SettingsFragment;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.PanierItemDaoImpl;
import fr.torrolix.ticketvirtuelle.library.helpers.PreferenceTicketHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers of the ticket part: network state, fragments, forms, cart badge, units.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    public static boolean isConnectedTointernet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Shows the fragment in the container, with its arguments when given, and puts it on the back
     * stack when asked.
     */
    public static void addFragment(Fragment fragment, Bundle args, String tag, boolean addToBackStack, FragmentActivity activity, int containerId) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the message under the field; a null message clears it.
     */
    public static void setError(TextInputLayout layout, String message) {
        layout.setErrorEnabled(message != null);
        layout.setError(message);
    }

    /**
     * The number of rows in the cart; 0 when it cannot be read.
     */
    public static int panierBadgeCount(Context context) {
        try {
            return new PanierItemDaoImpl(context).getAll().size();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return 0;
        }
    }

    /**
     * The amount with two decimals, e.g. 37.5 gives "37.50".
     */
    public static String updateWithTwodigits(Float amount) {
        return String.format(Locale.getDefault(), "%.2f", amount);
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Sets the margins that are given; a null one keeps its value.
     */
    public static void addMargins(View view, Integer left, Integer top, Integer right, Integer bottom) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left != null ? left : params.leftMargin, top != null ? top : params.topMargin,
                right != null ? right : params.rightMargin, bottom != null ? bottom : params.bottomMargin);
        view.setLayoutParams(params);
    }

    /**
     * A text file of the ticket part's stored state, tokens left out, for a support e-mail.
     */
    public static File getTechnicalAttachmentFile(Context context) throws IOException {
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "technical_infos.txt");
        FileWriter writer = new FileWriter(file);
        try {
            Map<String, ?> entries = context.getSharedPreferences(PreferenceTicketHelper.GENERAL_PREFERENCES, Context.MODE_PRIVATE).getAll();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                if (!entry.getKey().contains("token")) {
                    writer.write(entry.getKey() + " = " + entry.getValue() + "\n");
                }
            }
        } finally {
            writer.close();
        }
        return file;
    }

    /**
     * The screen that a menu entry opens; no entry (null) opens the first screen of the user's state.
     */
    public static Fragment getFragment(Context context, NavigationDrawerItem item) {
        if (item == null) {
            return RedirectionTickethelper.getInitFragment(context);
        }
        switch (item) {
            case MENU_SHOP:
                return ProductFragment.newInstance();
            case MENU_ACCOUNT_SETTINGS:
                return SettingsFragment.newInstance();
            case MENU_ACCOUNT_PROFIL:
                return ProfilEditFragmentStep1.newInstance(true);
            case MENU_ACCOUNT_LAST_PURCHASES:
                return HistoryFragment.newInstance();
            default:
                return RedirectionTickethelper.getInitFragment(context);
        }
    }
}

/*
 * Chooses which screen the activity shows next and trims the fragment back stack around those
 * changes. The login state picks the start screen. Menu, profile and registration transitions
 * clear the stack before replacing the fragment. The payment methods build an ordered list of the
 * enabled steps, open the first one, and each later step hands off to the next enabled one. After
 * a successful payment the code empties the cart, reloads the wallet and reopens the start screen.
 * Every pop goes through safePop, which skips popping once the manager's state has been saved.
 */
package fr.torrolix.grandlac.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.grandlac.mvp.connexion.ConnexionFragment;
import fr.torrolix.grandlac.mvp.detailsticket.DetailsTicketFragment;
import fr.torrolix.grandlac.mvp.home.HomeFragmentHolder;
import fr.torrolix.grandlac.mvp.payment.PaymentStep1Fragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep2Fragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep3Fragment;
import fr.torrolix.grandlac.mvp.payment.PaymentStep4Fragment;
import fr.torrolix.grandlac.mvp.productlist.ProductFragment;
import fr.torrolix.grandlac.mvp.profiledit.ProfilEditFragmentStep1;
import fr.torrolix.grandlac.mvp.profilselect.ProfilSelectFragment;
import fr.torrolix.grandlac.mvp.settings.SettingsFragment;
import fr.torrolix.grandlac.mvp.shop.ShopFragment;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.PanierItemDaoImpl;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddress;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * class permettant de gerer les redirections.....
 */

public class RedirectionTickethelper {

    private static final boolean IS_NEW = true;
    private static final String TAG = "RedirectionTickethelper";

    /**
     * Checks the fuller login state first. A step 2 login starts both ticket loads through
     * TicketHelper and then returns the home holder. A step 1 only login returns profile
     * selection. Any other state returns the login screen. Each call creates a new fragment
     * instance.
     */
    public static BaseFragment getInitFragment(Context context){
        BaseFragment fragment;
        if (LoginHelper.isConnectedStep2(context)){
            TicketHelper.getListOfTickets(context);
            TicketHelper.getValidTicketByUser(context);
            fragment = HomeFragmentHolder.newInstance();
        } else if (LoginHelper.isConnectedStep1(context)) {
            Logger.d("Redirection", "Connecté seulement slep 1 => Profil Select");
            fragment = ProfilSelectFragment.newInstance();
        } else {
            Logger.d("Redirection", "Déconnecté => login");
            fragment = ConnexionFragment.newInstance();
        }
        return fragment;
    }

    /**
     * Clears the whole back stack before the replace, so the start screen ends up as the only
     * content. The bundle-less variant passes null as the arguments.
     */
    public static void openInitFragment(FragmentManager fragmentManager, BaseActivityView activity){
        BaseFragment fragment = getInitFragment(activity.getContext());
        if (fragment != null) {
            removeBAckStack(fragmentManager);
            activity.replaceFragment(fragment, null, true);
        }
    }

    /**
     * Same as the variant above, but forwards the bundle to replaceFragment;
     * redirectAfterPaymentSuccess uses this to pass a navigation value.
     */
    public static void openInitFragment(FragmentManager fragmentManager, BaseActivityView activity, Bundle bundle){
        BaseFragment fragment = getInitFragment(activity.getContext());
        if (fragment != null) {
            removeBAckStack(fragmentManager);
            activity.replaceFragment(fragment, bundle, true);
        }
    }

    /**
     * A null fragment leaves both the back stack and the current screen untouched.
     */
    public static void openFromMenuFragment(FragmentManager fragmentManager, BaseActivityView activity, Fragment newFragment) {
        if (newFragment != null){
            removeBAckStack(fragmentManager);
            activity.replaceFragment(newFragment);
        }
    }

    public static void openShopFromMenuFragment(FragmentManager fragmentManager, BaseActivityView activity, Fragment newFragment) {
        if (newFragment != null){
            removeBAckStack(fragmentManager);
            activity.replaceFragment(newFragment);
        }
    }

    /**
     * The stack is cleared first, so Back from the product list cannot return to the profile
     * creation screens.
     */
    public static void openAfterNewProfilCreated(FragmentManager fragmentManager, BaseActivityView activity){
        removeBAckStack(fragmentManager);
        activity.replaceFragment(ProductFragment.newInstance());
    }

    /**
     * Reopens the kind of fragment that was last selected, or the init fragment otherwise
     * @param fragmentManager
     * @param activity
     * @param lastSelectedFragment
     */
    public static void openNewProfilSelectedFragment(FragmentManager fragmentManager, BaseActivityView activity, Fragment lastSelectedFragment){
        Logger.d("Base", "RedirectionTickethelper.openNewProfilSelectedFragment(\"" + (lastSelectedFragment == null ? "null" : lastSelectedFragment.getClass().getSimpleName()) + "\")");
        BaseFragment newFragment = null;
        // Compares exact class names, so a subclass of one of these fragments does not match and
        // falls through to the init fragment. A fresh instance is created rather than reusing
        // lastSelectedFragment.
        if (lastSelectedFragment.getClass().getName().equals(DetailsTicketFragment.class.getName())) {
            newFragment = DetailsTicketFragment.newInstance();
        } else if (lastSelectedFragment.getClass().getName().equals(ProductFragment.class.getName())) {
            newFragment = ProductFragment.newInstance();
        } else if (lastSelectedFragment.getClass().getName().equals(SettingsFragment.class.getName())) {
            newFragment = SettingsFragment.newInstance();
        } else if (lastSelectedFragment.getClass().getName().equals(HomeFragmentHolder.class.getName())) {
            newFragment = HomeFragmentHolder.newInstance();
        }
        // :TODO: check if lastSelectedFragment is not already a ConnexionFragment

        removeBAckStack(fragmentManager);
        // The stack has already been cleared for both branches; when no known fragment matched,
        // openInitFragment clears it again before showing the start screen.
        if (newFragment != null) {
            activity.replaceFragment(newFragment);

        } else {
            openInitFragment(fragmentManager, activity);
        }
    }

    /**
     * on vient de selectionner un profil pour achat de ticket
     * @param fragmentManager
     * @param activity
     */
    public static void openNewProfilSelectedForPurchaseFragment(FragmentManager fragmentManager, BaseActivityView activity){
        Logger.d("Base", "RedirectionTickethelper.openNewProfilSelectedForPurchaseFragment()");
        removeBAckStack(fragmentManager);
        activity.replaceFragment(ProductFragment.newInstance());
    }

    /**
     * on vient de selectionner un profil pour Edition.... :-)
     * @param fragmentManager
     * @param activity
     */
    public static void openNewProfilSelectedForEditFragment(FragmentManager fragmentManager, BaseActivityView activity){
        // Like the purchase variant, this empties the stack first, but it opens the first profile
        // edit step instead of the product list.
        Logger.d("Base", "RedirectionTickethelper.openNewProfilSelectedForEditFragment()");
        removeBAckStack(fragmentManager);
        activity.replaceFragment(ProfilEditFragmentStep1.newInstance(true));
    }

    /**
     * popBackStack only queues a pop, so getBackStackEntryCount stays fixed while this loop runs
     * and one pop is queued per entry; with 3 entries, 3 pops are queued. A null manager is logged
     * and nothing is popped.
     */
    private static void removeBAckStack(FragmentManager fragmentManager){
        if (fragmentManager == null) {
            Logger.d(TAG, "should not get null fragmentManager");
            return;
        }
        for (int i=0; i < fragmentManager.getBackStackEntryCount(); i++) {
            safePop(fragmentManager);
        }
    }

    private static void safePop(FragmentManager fragmentManager){
        // Once the manager has saved its state, popBackStack would throw IllegalStateException, so
        // the pop is skipped silently and that entry stays on the stack.
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Queues min(count, entries) pops. With 4 entries and count 2: at i=0 count drops to 1 and a
     * pop runs, at i=1 it drops to 0 and a pop runs, and at i=2 the method returns. A count of
     * zero or less pops nothing, and unlike the list-based overload no entry is kept back.
     */
    public static void removeBackStack(FragmentManager fragmentManager, int numberOfItemsToRemoveFromBackstack) {
        for (int i=0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (numberOfItemsToRemoveFromBackstack <= 0) {
                return;
            } else {
                numberOfItemsToRemoveFromBackstack--;
            }
            // Because pops are queued, the before and after counts can be equal until the manager
            // executes its pending operations.
            Logger.d("RHelperFragmentStack", "before : " + fragmentManager.getBackStackEntryCount());
            safePop(fragmentManager);
            Logger.d("RHelperFragmentStack", "after : " + fragmentManager.getBackStackEntryCount());
        }
    }

    public static void emptyBackStack(FragmentManager fragmentManager) {
        // Passes the full entry count, so a pop is queued for every entry.
        removeBackStack(fragmentManager, fragmentManager.getBackStackEntryCount());
    }

    public static void removeBackStack(FragmentManager fragmentManager) {
        // Asks for one pop fewer than the entry count: 3 entries give 2 pops, and 0 entries give
        // -1, which pops nothing.
        removeBackStack(fragmentManager, fragmentManager.getBackStackEntryCount() - 1);
    }

    /**
     * Pops as many entries as there are positions up to lastFragmentPosition, keeping at least one
     *
     * @param fm
     * @param lastFragmentPosition
     */
    public static void removeBackStack(FragmentManager fm, ArrayList<Integer> arrayOfItemToRemove, int lastFragmentPosition) {
        // Example: positions [1,2,3,4] with lastFragmentPosition 2 give 2 pops. With 5 entries,
        // pops run at i=0 and i=1, and i=2 returns. With only 2 entries and 3 requested, one pop
        // runs at i=0, and at i=1 only one entry is counted as left, so it stops.
        int numberOfItemsToRemoveFromBackstack = getNumberOfItemsToRemoveFromBackstack(arrayOfItemToRemove, lastFragmentPosition);
        for (int i=0; i < fm.getBackStackEntryCount(); i++) {
            // Pops are only queued, so the entries left are counted here; the last one stays,
            // whatever count was asked for.
            if (fm.getBackStackEntryCount() - i <= 1) {
                /* on ne vide pas la stack complétement */
                return;
            } else if (numberOfItemsToRemoveFromBackstack <= 0) {
                return;
            } else {
                numberOfItemsToRemoveFromBackstack--;
            }
            safePop(fm);
        }
    }

    /**
     * Returns the number of positions of fragments to remove from backstack
     * @param arrayOfItemToRemove
     * @param lastFragmentPosition
     * @return
     */
    private static int getNumberOfItemsToRemoveFromBackstack(ArrayList<Integer> arrayOfItemToRemove, int lastFragmentPosition) {
        // A null list means nothing to remove, so the caller pops nothing.
        if (arrayOfItemToRemove == null) return 0;

        int numberOfItemsToRemoveFromBackstack = 0;
        // Counts every element not above lastFragmentPosition, duplicates included: [1,2,2,5] with
        // position 2 gives 3.
        for (Integer item : arrayOfItemToRemove) {
            if (item <= lastFragmentPosition) {
                numberOfItemsToRemoveFromBackstack++;
            }
        }
        return numberOfItemsToRemoveFromBackstack;
    }

    /**
     * Same counting as removeBackStack with a count, without the logging: at most the requested
     * number of entries is popped, and the last entry is not protected.
     */
    public static void removeBackFromPaymentTunnel(FragmentManager fragmentManager, int numberOfItemsToRemoveFromBackstack) {
        for (int i=0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (numberOfItemsToRemoveFromBackstack <= 0) {
                return;
            } else {
                numberOfItemsToRemoveFromBackstack--;
            }
            safePop(fragmentManager);
        }
    }

    public static void openInitFragmentAfterRegistration(FragmentManager fragmentManager, BaseActivityView activity) {
        removeBAckStack(fragmentManager);

        // With profiling enabled the shop opens on the already emptied stack; otherwise
        // openInitFragment clears it again and picks the start screen from the login state.
        if (FeaturesHelper.isProfilingEnabled()) {
            activity.replaceFragment(ShopFragment.getInstance());
        } else {
            openInitFragment(fragmentManager, activity);
        }
    }

    public static void openPaymentFromPanier(BaseActivityView activity, List<PanierItem> items, boolean fromTrial) {
        // Delegates with a null paypalFailed value.
        openPaymentFromPanier(activity, items, fromTrial, null);
    }
    public static void openPaymentFromPanier(BaseActivityView activity, List<PanierItem> items, boolean fromTrial, String paypalFailed) {

        /* Build payment steps list */
        ArrayList<Integer> paymentStepsList = new ArrayList<>();

        // Step 4 always ends the list and the first step present is the one opened; e.g. step 1
        // and step 3 enabled but not step 2 gives [1,3,4] and opens step 1. Only the step 1 check
        // uses the context and cart items; steps 2 and 3 depend only on FeaturesHelper flags.
        if (FeaturesHelper.hasPaymentStep1(activity.getContext(), items)) {
            paymentStepsList.add(1);
            if (FeaturesHelper.hasPaymentStep2()) paymentStepsList.add(2);      // Address form
            if (FeaturesHelper.hasPaymentStep3()) paymentStepsList.add(3);      // VAT choice
            paymentStepsList.add(4);                                            // Payment step

            // The full step list travels with the fragment, and each later step receives the same
            // list.
            PaymentStep1Fragment fragment = PaymentStep1Fragment.newInstance(fromTrial, paymentStepsList, paypalFailed);
            activity.replaceFragment(fragment);
            return;
        }

        // Reached only when step 1 is off; e.g. step 2 on and step 3 off gives [2,4].
        if (FeaturesHelper.hasPaymentStep2()) {
            paymentStepsList.add(2);
            if (FeaturesHelper.hasPaymentStep3()) paymentStepsList.add(3);
            paymentStepsList.add(4);
            PaymentStep2Fragment fragment2 = PaymentStep2Fragment.newInstance(fromTrial, paymentStepsList, paypalFailed, null);
            activity.replaceFragment(fragment2);
            return;
        }

        // With steps 1 and 2 both off, the list is [3,4], and the arguments step 2 would have
        // supplied are passed as null and 0.
        if (FeaturesHelper.hasPaymentStep3()) {
            paymentStepsList.add(3);
            paymentStepsList.add(4);
            PaymentStep3Fragment fragment3 = PaymentStep3Fragment.newInstance(fromTrial, paymentStepsList, paypalFailed, null, 0, null);
            activity.replaceFragment(fragment3);
            return;
        }
        // No optional step is enabled, so the list is just [4], and every value from earlier steps
        // is passed as its null, 0 or 1 default.
        paymentStepsList.add(4);
        PaymentStep4Fragment fragment4 = PaymentStep4Fragment.newInstance(fromTrial, paymentStepsList, paypalFailed, null,
                0, null, 1, null, null);
        activity.replaceFragment(fragment4);

    }

    /* Displays the next correct view */
    public static void openPaymentFromStep1(boolean fromTrial, ArrayList<Integer> paymentStepsList, BaseActivityView activity, HashMap<String, HashMap<String, String>> arrayPaymentMeans) {
        // Picks the next enabled step after step 1 by the same FeaturesHelper flags used to build
        // paymentStepsList, so the screen opened matches the list's order. Unlike
        // openPaymentFromPanier, no paypalFailed value is forwarded here.
        PaymentStep2Fragment fragment2;
        PaymentStep3Fragment fragment3;
        PaymentStep4Fragment fragment4;
        
        if (FeaturesHelper.hasPaymentStep2()) {
            fragment2 = PaymentStep2Fragment.newInstance(fromTrial, paymentStepsList, arrayPaymentMeans);
            activity.replaceFragment(fragment2);
            return;
        }

        if (FeaturesHelper.hasPaymentStep3()) {
            // Step 2 was skipped, so 0 and null are passed where openPaymentFromStep2 forwards
            // preferredPayment and billingAddress.
            fragment3 = PaymentStep3Fragment.newInstance(fromTrial, paymentStepsList, arrayPaymentMeans, 0, null);
            activity.replaceFragment(fragment3);
            return;
        }
        fragment4 = PaymentStep4Fragment.newInstance(fromTrial, paymentStepsList, arrayPaymentMeans, 0, null,
                1, null, null);
        activity.replaceFragment(fragment4);
    }

    /* Displays the next correct view */
    public static void openPaymentFromStep2(boolean fromTrial, ArrayList<Integer> paymentStepsList, BaseActivityView activity, HashMap<String, HashMap<String, String>> arrayPaymentMeans, Integer preferredPayment, UserAddress billingAddress) {
        PaymentStep3Fragment fragment3;
        PaymentStep4Fragment fragment4;

        // The preferredPayment and billingAddress chosen in step 2 are forwarded to whichever step
        // comes next.
        if (FeaturesHelper.hasPaymentStep3()) {
            fragment3 = PaymentStep3Fragment.newInstance(fromTrial, paymentStepsList, arrayPaymentMeans, preferredPayment, billingAddress);
            activity.replaceFragment(fragment3);
            return;
        }
        // Step 3 was skipped, so 1 and two nulls fill the slots that openPaymentFromStep3 fills
        // with VATApply, businessName and intracomVat.
        fragment4 = PaymentStep4Fragment.newInstance(fromTrial, paymentStepsList, arrayPaymentMeans, preferredPayment,
                billingAddress, 1, null, null);
        activity.replaceFragment(fragment4);
    }

    /* Displays the next correct view */
    public static void openPaymentFromStep3(boolean fromTrial, ArrayList<Integer> paymentStepsList, BaseActivityView activity,
                                            HashMap<String, HashMap<String, String>> arrayPaymentMeans, Integer preferredPayment,
                                            UserAddress billingAddress, Integer VATApply, String businessName, String intracomVat) {
        PaymentStep4Fragment fragment4;
        // The last step always follows step 3, so no feature check is needed; every value gathered
        // so far is forwarded.
        fragment4 = PaymentStep4Fragment.newInstance(fromTrial, paymentStepsList, arrayPaymentMeans, preferredPayment,
                                                                                billingAddress, VATApply, businessName, intracomVat);
        activity.replaceFragment(fragment4);
    }


    public static int getFragmentInTheStack(FragmentManager fragmentManager){
        // Any exception, including the NullPointerException from a null manager, makes this return
        // -1 instead of a count.
        try {
            return fragmentManager.getBackStackEntryCount();
        } catch (Exception e){
            return -1;
        }
    }


    public static void redirectAfterPaymentSuccess(final FragmentManager fragmentManager,
                                                   final BaseActivityView activity,
                                                   final BaseFragmentView view,
                                                   final BaseFragmentPresenter presenter){

        // The success snackbar is shown before any check, so the user sees it even when the method
        // stops at the connection check below.
        if (activity == null) return;
        // inform the user
        activity.displaySnakeBar(activity.getContext().getString(R.string.common_alert_validated_payment));

        /* Check if user is still logged in */
        if (presenter == null || !presenter.isViewAttached() || !view.requireConnexion(false)) {
            // Short-circuit evaluation means requireConnexion is only called when a presenter
            // exists and its view is attached; progress is hidden only while the view is still
            // attached.
            if (presenter != null && presenter.isViewAttached()) {
                view.hideProgress();
            }
            return;
        }

        if (presenter != null && presenter.isViewAttached()) {
            view.showProgress();
        }

        /* Empty cart/basket */
        try {
            // The cart is deleted before the connectivity check, so it stays empty even when the
            // wallet cannot be refreshed offline.
            new PanierItemDaoImpl(activity.getContext()).deleteAll();

            // Update Wallet loading tickets
            if (!AppUtils.isConnectedTointernet(activity.getContext())) {
                // Offline, the method stops here with the progress hidden, and the start screen is
                // not reopened.
                view.hideProgress();
                return;
            }
            // The wallet request is asynchronous; navigation happens only in onComplete, while
            // this method returns right after the call.
            RestWSCalls.getWallet(
                    activity.getContext(),
                    ConfigurationHelper.getVirtuelTicketURL(),
                    LoginHelper.getConnectedUser(),
                    LoginHelper.getUserToken(),
                    String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()), new CompletListener() {
                        @Override
                        public void onComplete(Object... results) {

                            // The view can detach while the request is running, so it is checked
                            // again before touching progress.
                            if (presenter != null && presenter.isViewAttached()) {
                                view.hideProgress();
                            }

                            try {
                                /* Reopens the init fragment with navigation value 1 */
                                Bundle bundle = new Bundle();
                                // Navigation value 1 goes to the start screen; if the user is no
                                // longer at step 2, another start fragment receives the bundle
                                // instead.
                                bundle.putInt(HomeFragmentHolder.KEY_NAVIGATION, 1);
                                RedirectionTickethelper.openInitFragment(fragmentManager, activity, bundle);
                            } catch (Exception e) {
                                Logger.e("Redirection", e);
                            }
                        }

                        @Override
                        public void onError(String message) {

                            String errorMessage = null;

                            // Only an empty_response message, matched ignoring case, gets the
                            // checkout-specific text; any other message, including null, falls
                            // back to the generic error.
                            if (message != null && message.equalsIgnoreCase("empty_response")) {
                                errorMessage = activity.getContext().getString(R.string.common_alert_order_checkout_error);
                            }

                            if (presenter != null && presenter.isViewAttached()) {
                                view.hideProgress();
                            }

                            if (presenter != null && presenter.isViewAttached()) {
                                view.displaySnakeBar(errorMessage == null ? activity.getContext().getString(R.string.common_alert_error) : errorMessage);
                            }
                        }
                    }
            );
        } catch (SQLException e) {
            // If the cart cannot be cleared, the wallet is not fetched, and only the progress
            // indicator is dismissed.
            Logger.e("SQLException",e);
            view.hideProgress();
        }
    }


}

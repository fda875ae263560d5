/*
 * Builds the side navigation drawer. It inflates the layout, binds the header image, the ticket
 * view and the version label, and gives every menu entry found in the layout one shared click
 * listener. Clicks are passed on to the hosting activity when that activity is a BaseActivityView.
 * The host is cached in onAttach, cleared in onDetach and looked up again lazily by
 * getViewListener. selectItem reads mainView, so it must only be called after onCreateView.
 */
package fr.torrolix.grandlac.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.callback.NavigationDrawerItemClickListener;
import fr.torrolix.grandlac.config.NavigationDrawerItem;
import fr.torrolix.grandlac.config.NavigationDrawerItemInterface;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.catp.views.TicketsVirtuelleSideMenuView;

public class NavigationDrawerFragment extends Fragment implements NavigationDrawerItemClickListener {

    protected TicketsVirtuelleSideMenuView mTicketView;
    protected ImageView headerImageView;
    protected TextView applicationVersionTextView;
    private View mainView;

    private BaseActivityView mViewListener = null;

    public NavigationDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);

        bindViews();

        initClickListeners();

        // mTicketView is assigned in bindViews, so this back-reference must come after that call.
        mTicketView.setNavigationDrawerFragment(this);

        // The cast throws when the host is not a BaseActivityView; the catch only logs, and the
        // view keeps zero top padding. With a transparent status bar, the top padding equals its
        // height so the content is not drawn under it.
        try {
            BaseActivityView activityView = (BaseActivityView) getActivity();
            mainView.setPadding(0, activityView.isStatusBarTransparent() ? activityView.getStatusBarHeight() : 0, 0, 0);
        }catch (Exception e){
            Log.e("Padding",e.getMessage(),e);
        }

        return mainView;
    }

    private void bindViews() {
        headerImageView = (ImageView)mainView.findViewById(R.id.headerImageView);
        mTicketView = (TicketsVirtuelleSideMenuView)mainView.findViewById(R.id.navigation_drawer_virtuel_ticket);
        applicationVersionTextView = (TextView)mainView.findViewById(R.id.navigation_drawer_application_version);
        // This must stay after applicationVersionTextView is assigned, or setText would hit a null
        // field.
        initApplicationVersion();
    }

    private void initApplicationVersion(){
        // The label is a fixed literal, "V 3.0.0-tarn", not a version read at runtime.
        applicationVersionTextView.setText(new StringBuilder().append("V ").append("3.0.0-tarn").toString());
    }

    private void initClickListeners() {
        // The listener maps the clicked view id back to its NavigationDrawerItem and forwards that
        // item to openSelectMenuItem.
        View.OnClickListener menuItemClickListener = new View.OnClickListener() { // Definition liens
            @Override
            public void onClick(View item) {
                openSelectMenuItem(NavigationDrawerItem.getNavigationDrawerItemByViewId(item.getId()));
            }
        };

        // Each lookup is null-checked, so a layout without one of these entries simply leaves it
        // unwired.
        View itemView;
        // Accueil
        if ((itemView = mainView.findViewById(R.id.navigation_drawer_tickets_home)) != null)
            itemView.setOnClickListener(menuItemClickListener);
        // Boutique
        if ((itemView = mainView.findViewById(R.id.navigation_drawer_tickets_shop)) != null)
            itemView.setOnClickListener(menuItemClickListener);
        if ((itemView = mainView.findViewById(R.id.navigation_drawer_tickets_news)) != null)
            itemView.setOnClickListener(menuItemClickListener);
        if ((itemView = mainView.findViewById(R.id.navigation_drawer_tickets_contact)) != null)
            itemView.setOnClickListener(menuItemClickListener);
        // conditions générales de vente
        if ((itemView = mainView.findViewById(R.id.navigation_drawer_tickets_cgv)) != null)
            itemView.setOnClickListener(menuItemClickListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(getActivity() instanceof BaseActivityView)
            mViewListener = (BaseActivityView)getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mViewListener = null;
    }

    public BaseActivityView getViewListener(){
        // This covers calls made while mViewListener is unset; it still returns null when the
        // activity is not a BaseActivityView.
        if(mViewListener == null && getActivity() instanceof BaseActivityView){
            mViewListener = (BaseActivityView)getActivity();
        }
        return mViewListener;
    }

    @Override
    public void openSelectMenuItem(NavigationDrawerItemInterface item) {
        // Without a matching host, the click is dropped.
        if(getViewListener() != null)
            getViewListener().oepnSelectMenuItem(item);
    }

    public void selectItem(NavigationDrawerItem item, boolean force) {
        // With item null and force true, every entry is deselected. With item null and force
        // false, nothing changes.
        if (item != null || force) {
            for (NavigationDrawerItem navItem : NavigationDrawerItem.values()) {
                View view;
                    // Items with no view in this layout are skipped.
                    if ((view = mainView.findViewById(navItem.getViewId())) != null)
                        if (navItem == item)
                            view.setSelected(true);
                        else
                            view.setSelected(false);
            }
        }
    }

}

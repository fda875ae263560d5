/*
 * Displays one shop ticket that the caller passes in the arguments as a Parcelable ShopItem; it
 * makes no server call. Without arguments, or without that entry, the layout keeps its default
 * content.
 */
package fr.torrolix.grandlac.mvp.detailsticket;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

/**
 * Details of a shop ticket, given under "tickets": picture, name, price and description.
 */
public class DetailsTicketFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, DetailsTicketFragment.OnFragmentInteractionListener> {

    /**
     * Callers must put the ShopItem in the fragment's arguments under this key before showing it,
     * because newInstance sets no arguments itself.
     */
    public static final String KEY_TICKET = "tickets";

    public static DetailsTicketFragment newInstance() {
        return new DetailsTicketFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_details_ticket;
    }

    @Override
    public Integer getTitle() {
        return R.string.details_ticket_title;
    }

    @Override
    public boolean isBackIndicatorDisplayed() {
        return true;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter<BaseFragmentView> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    protected void bindViews(View view) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is null when no bundle was set; that case and a missing key both lead to
        // the early return.
        ShopItem item = getArguments() != null ? (ShopItem) getArguments().getParcelable(KEY_TICKET) : null;
        if (item == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.details_ticket_name)).setText(item.getShopItemName());
        ((TextView) view.findViewById(R.id.details_ticket_price)).setText(item.getShopItemPrice());
        ((TextView) view.findViewById(R.id.details_ticket_description)).setText(item.getShopItemDescription() != null ? Html.fromHtml(item.getShopItemDescription()) : null);
        // Without an image URL the image view keeps its layout default. Glide scales the picture
        // to fit inside the view and ties the load to this fragment's lifecycle.
        if (item.getShopItemImage() != null) {
            Glide.with(this).load(item.getShopItemImage()).fitCenter().into((ImageView) view.findViewById(R.id.details_ticket_image));
        }
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}

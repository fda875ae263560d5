package fr.torrolix.grandlac.mvp.contact;

import android.support.annotation.NonNull;
import android.view.View;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;

/**
 * Contact screen of the ticket part. The transport app's own contact screen is the one its menus
 * open; this one only gives the ticket part's hosts its listener.
 */
public class ContactFragment extends BaseFragment<BaseFragmentView, BaseFragmentPresenter<BaseFragmentView>, ContactFragment.OnFragmentInteractionListener> {

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_contact;
    }

    @Override
    public Integer getTitle() {
        return R.string.contact_title;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter<BaseFragmentView> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    protected void bindViews(View view) {
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}

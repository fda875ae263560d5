/*
 * Shows the contact text. Once the view exists and the device is online, it asks the ticket server
 * for the contact entry in the device language and fills three text views from the answer. The
 * call is registered with the presenter so that it is cancelled when the screen goes away for
 * good, and both callbacks do nothing once the fragment is no longer added.
 */
package fr.torrolix.grandlac.mvp.contact;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.models.contact.ContactResponse;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

import java.util.Locale;

/**
 * How to reach the ticket office: the title, subtitle and text the ticket server gives.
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

    /**
     * No fields to bind: the text views are looked up in the callback, from the view passed to
     * onViewCreated.
     */
    @Override
    protected void bindViews(View view) {
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing true lets the offline case close this screen, and nothing is requested.
        if (!requireConnexion(true)) {
            return;
        }
        // getLanguage gives a language code such as fr or en, which is sent along with the
        // request.
        presenter.addRetrofitCall(RestWSCalls.getContact(ConfigurationHelper.getVirtuelTicketURL(), Locale.getDefault().getLanguage(), new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                // The answer may arrive after the fragment has left its activity; it is dropped
                // then, because views and getString are no longer usable.
                if (!isAdded()) {
                    return;
                }
                // The first result is taken as the contact. Its content is HTML and is rendered
                // with Html.fromHtml, and a null content clears the text view.
                ContactResponse.Contact contact = (ContactResponse.Contact) results[0];
                ((TextView) view.findViewById(R.id.contact_title)).setText(contact.getTitle());
                ((TextView) view.findViewById(R.id.contact_subtitle)).setText(contact.getSubtitle());
                ((TextView) view.findViewById(R.id.contact_content)).setText(contact.getContent() != null ? Html.fromHtml(contact.getContent()) : null);
            }

            @Override
            public void onError(String message) {
                if (!isAdded()) {
                    return;
                }
                displaySnakeBar(getString(R.string.common_alert_error));
            }
        }));
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}

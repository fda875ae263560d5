/*
 * Shows one row per document type of the network, lets the user pick a picture for a row, and
 * uploads all picked pictures for the profile whose id was passed in the arguments. The types are
 * loaded through the presenter when the view is created. The adapter is given the presenter's
 * zipJobs map, which onActivityResult fills, so a pick shows once the list is redrawn.
 * pickJustificatifs records which type asked before the picker opens, because the picker's result
 * carries only the image.
 */
package fr.torrolix.grandlac.mvp.profiledit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.adapters.JustificatifAdapter;
import fr.torrolix.grandlac.listeners.PickJustificatfListener;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.grandlac.mvp.base.view.BaseActivityView;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.models.DocumentType;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.Document;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The documents of a new profile: one row per document type, a picture picked for each, then all
 * sent before the profile is done.
 */
public class ProfilEditFragmentStep2 extends BaseFragment<BaseFragmentView, ProfilEditPresenterStep2, ProfilEditFragmentStep2.OnFragmentInteractionListener>
        implements PickJustificatfListener {

    /**
     * Key for the user id of the profile created by the identity step.
     */
    private static final String KEY_USER_ID = "fr.torrolix.ticket.profile-user";
    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_DOCUMENT = 2;

    private RecyclerView list;
    /**
     * Set by pickJustificatifs and read when the picked image arrives. It is null until a row
     * asks, and results arriving before then are ignored.
     */
    private String pickedType;

    public static ProfilEditFragmentStep2 newInstance(String userId) {
        ProfilEditFragmentStep2 fragment = new ProfilEditFragmentStep2();
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_profil_edit_step2;
    }

    @Override
    public Integer getTitle() {
        return R.string.profile_documents_title;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public boolean isProfilePictureDisplayed() {
        return false;
    }

    @NonNull
    @Override
    public ProfilEditPresenterStep2 createPresenter() {
        return new ProfilEditPresenterStep2();
    }

    @Override
    protected void bindViews(View view) {
        list = view.findViewById(R.id.profile_documents_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.profile_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgress();
        presenter.loadDocumentTypes(new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // The adapter receives the same zipJobs map that onActivityResult fills.
                list.setAdapter(new JustificatifAdapter(getContext(), (Map<String, DocumentType>) results[0],
                        new HashMap<String, Document>(), presenter.zipJobs, ProfilEditFragmentStep2.this));
            }

            @Override
            public void onError(String message) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                displaySnakeBar(getString(R.string.common_alert_error));
            }
        });
    }

    @Override
    public void pickJustificatifs(String documentTypeId) {
        pickedType = documentTypeId;
        ImagePicker.create(getActivity()).single().showCamera(true).theme(R.style.ef_BaseThemeCustom).enableLog(true).start(PICK_DOCUMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, cancelled picks, and picks with no recorded type are
        // ignored.
        if (requestCode == PICK_DOCUMENT && resultCode == Activity.RESULT_OK && pickedType != null) {
            List<Image> images = ImagePicker.getImages(data);
            if (images != null && !images.isEmpty()) {
                // Only the first image is used, since the picker runs in single mode. A new pick
                // for a type replaces the earlier one because the map is keyed by type id.
                presenter.zipJobs.put(pickedType, new ProfilEditPresenterStep2.ZipJob(pickedType, new File(images.get(0).getPath())));
                list.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void send() {
        if (!requireConnexion(false)) {
            return;
        }
        showProgress();
        // The user id comes from the arguments set by newInstance, so the fragment needs to be
        // created through it.
        presenter.sendDocuments(getArguments().getString(KEY_USER_ID), new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // The end of profile creation is reported to the hosting activity only when it
                // implements BaseActivityView; otherwise nothing further happens.
                if (getActivity() instanceof BaseActivityView) {
                    ((BaseActivityView) getActivity()).newProfilCreated();
                }
            }

            @Override
            public void onError(String message) {
                // A failed upload stops the sending. The pictures not yet sent stay in the
                // presenter, so pressing save again retries them.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                displaySnakeBar(getString(R.string.common_alert_error));
            }
        });
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}

/*
 * Concrete profile selection adapter that inflates the profile select layout and keeps the base
 * binding unchanged, with a listener of the extended selection type. It adds no extra rows, so
 * getItemCount equals the number of users.
 */
package fr.torrolix.grandlac.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.listeners.ProfilChangedListener;
import fr.torrolix.grandlac.listeners.ProfilSelectExtendedListener;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

import java.util.List;

public class ProfilSelectAdapter extends AbstractProfilSelectAdapter<ProfilSelectAdapter.ViewHolder, ProfilSelectExtendedListener> {

    /**
     * Constructor
     *
     * @param context
     * @param items
     */
    public ProfilSelectAdapter(final Context context, final List<User> items, ProfilSelectExtendedListener listener, ProfilChangedListener changedListener) {
        super(context, items, listener, changedListener);
    }

    @Override
    public ProfilSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_profile_select, parent, false);
        // The holder is an inner class, so each one is tied to this adapter and reads its context
        // and listeners when it binds.
        return new ProfilSelectAdapter.ViewHolder(view);
    }


    /**
     * Exists to give the holder type parameter a class of its own; all binding is inherited.
     */
    public class ViewHolder extends AbstractProfilSelectAdapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Build ui for view holder
         * @param position
         * @param user
         */
        @Override
        public void bindViewHolder(int position, User user) {
            // Delegates entirely, so a null user leaves the row showing whatever an earlier bind
            // set.
            super.bindViewHolder(position, user);
        }
    }
}

/*
 * Extends the profile selection adapter for a filter list that adds one "add profile" row after
 * the users. getItemCount reports one more row than there are users, and the base onBindViewHolder
 * passes null for that last position. On null, the holder here swaps the name view for the
 * add-profile label. A user row keeps the base binding and click-to-select, while the add row
 * calls addProfilRequest on the filter listener.
 */
package fr.torrolix.grandlac.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.listeners.ProfilChangedListener;
import fr.torrolix.grandlac.listeners.ProfilFilterWindowsListener;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

import java.util.List;

public class ProfilFilterSelectAdapter extends AbstractProfilSelectAdapter<AbstractProfilSelectAdapter.ViewHolder, ProfilFilterWindowsListener> {
    /**
     * Constructor
     *
     * @param context
     * @param items
     */
    public ProfilFilterSelectAdapter(final Context context, final List<User> items) {
        super(context, items);
    }

    public ProfilFilterSelectAdapter(Context context, List<User> items, ProfilFilterWindowsListener listener, ProfilChangedListener changeListener) {
        super(context, items, listener, changeListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_filter_select, parent, false);
        // Replaces the inflated row's background with an empty BitmapDrawable.
        view.setBackgroundDrawable(new BitmapDrawable());
        return new ViewHolder(view);
    }

    // One extra row for the "add profile" entry
    @Override
    public int getItemCount() {
        // With 3 users there are 4 rows: positions 0 to 2 are users and 3 is the add row. A null
        // list gives 0 rows, so the add row appears only once a list is set.
        return items != null ? (items.size() + 1) : 0;
    }


    public class ViewHolder extends AbstractProfilSelectAdapter.ViewHolder {
        protected TextView          profileNameDefault;

        public ViewHolder(View itemView) {
            super(itemView);
            profileNameDefault = (TextView) itemView.findViewById(R.id.profil_default_add_label);
        }

        /**
         * Build ui for view holder
         * @param position
         * @param user
         */
        @Override
        public void bindViewHolder(int position, User user) {
            // Visibility is set in both branches because a holder can be recycled between a user
            // row and the add row.
            if(user != null) {
                profileNameDefault.setVisibility(View.GONE);
                profileName.setVisibility(View.VISIBLE);
                super.bindViewHolder(position, user);
            } else {
                profileName.setVisibility(View.GONE);
                profileNameDefault.setVisibility(View.VISIBLE);
                profileNameDefault.setText(R.string.validate_registration_button_add_profile_profiling);

                // Always loads the default add picture, overwriting any user photo left from an
                // earlier bind of this holder.
                Glide.with(mContext).load(R.drawable.profil_img_default_add).centerCrop().into(profileImage);
                // Replaces any select listener set by an earlier user bind, so a recycled holder
                // on the add row requests a new profile instead of selecting one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.addProfilRequest(mContext);
                        }
                    }
                });
            }
        }
    }
}

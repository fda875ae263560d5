/*
 * Provides a base RecyclerView adapter that shows users as rows with a circular picture and a full
 * name, leaving row inflation to subclasses through onCreateViewHolder. onBindViewHolder looks up
 * the user for a position and hands it to the holder's bindViewHolder. The holder fills in the
 * name and loads the picture with Glide, using the adapter's context. A click forwards the
 * position and the stored profile-changed listener to the selection listener L. setListener can
 * replace that listener later, and setItems swaps the list and redraws every row.
 */
package fr.torrolix.grandlac.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.listeners.ProfilChangedListener;
import fr.torrolix.grandlac.listeners.ProfilSelectListener;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

import java.util.List;

/**
 * T and L let subclasses plug in their own holder type and their own listener interface while
 * sharing the binding and click code below.
 */
public abstract class AbstractProfilSelectAdapter<T extends AbstractProfilSelectAdapter.ViewHolder, L extends ProfilSelectListener> extends RecyclerView.Adapter<T> {
    protected L                     mListener               =   null;
    // Store reference to profil changed listener for link with a view that called your windows
    protected ProfilChangedListener     mProfilChangedListener  =   null;
    protected Context               mContext;
    protected List<User> items;

    /**
     * Constructor
     * @param items
     */
    public AbstractProfilSelectAdapter(Context context, List<User> items) {
        this.items = items;
        mContext = context;
    }

    public AbstractProfilSelectAdapter(final Context context, final List<User> items, final L listener, final ProfilChangedListener profilChangedListener){
        this(context, items);
        this.mListener                  = listener;
        this.mProfilChangedListener     = profilChangedListener;
    }

    public void setItems(final List<User> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(final L listener){
        this.mListener  = listener;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Null stands for "no user at this position", so a subclass that reports more rows than
        // users gets null for the extra positions instead of an IndexOutOfBoundsException; with 2
        // users and a count of 3, position 2 binds null.
        User item = this.items == null || this.items.size() == 0 || position >= this.items.size() ? null : this.items.get(position);
        holder.bindViewHolder(position, item);
    }

    @Override
    public int getItemCount() {
        return items != null ? (items.size()) : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageView   profileImage;
        protected TextView          profileName;

        /**
         * Stays -1 until the first bind, then holds the position passed to the last bindViewHolder
         * call.
         */
        protected int               position = -1;

        public ViewHolder(View itemView) {
            super(itemView);
            profileName         = (TextView) itemView.findViewById(R.id.profile_name);
            profileImage        = (CircleImageView) itemView.findViewById(R.id.profile_image);
        }

        public void bindViewHolder(final int position, final User user) {
            this.position = position;

            if(user != null){
                // Joins first name and last name with one space; string concatenation prints
                // "null" for a getter that returns null.
                profileName.setText(user.getUserName() + " " + user.getUserLastname());
                // An empty or null URL falls back to the bundled default picture, so the image
                // view never keeps a stale photo for a user.
                if (user.getUserPictureUrl() != null && !user.getUserPictureUrl().isEmpty()) {
                    Glide.with(mContext).load(user.getUserPictureUrl()).centerCrop().into(profileImage);
                } else {
                    Glide.with(mContext).load(R.drawable.profil_img_default_add).centerCrop().into(profileImage);
                }

                // For a null user this branch is skipped, so the row keeps whatever text, image
                // and click listener an earlier bind left on it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            // The click uses the position captured at bind time, and nothing
                            // happens when no selection listener has been set.
                            mListener.profilSelected(mContext, position, mProfilChangedListener == null ? null : mProfilChangedListener);
                        }
                    }
                });
            }
        }
    }
}

/*
 * Fills and animates the profile header shown for the connected user. initHeader loads the user
 * record through LoginHelper and shows the picture with Glide and the full name. It also shows a
 * flag icon, visible and clickable only when geolocation is enabled and a click listener is given.
 * toggleProfilePanel animates the height of a header view over 600 ms. It changes the visibility
 * of the view's name text either immediately or, when a listener is given, at the end of the
 * animation.
 */
package fr.torrolix.grandlac.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.torrolix.grandlac.R;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

public class ProfilHelper {
    public static void initHeader(View profileLayout, Context context) {
        initHeader(profileLayout, context, null);
    }

    /**
     * Nothing changes when no user is connected or the layout is null. The picture, flag and name
     * are set only when both the image view and the flag view exist in the layout.
     */
    public static void initHeader(View profileLayout, Context context, View.OnClickListener listener) {
        User connectedUser = LoginHelper.getConnectedUser(context);

        if(connectedUser == null || profileLayout == null) {
            return;
        }
        final CircleImageView profileImage = (CircleImageView) profileLayout.findViewById(R.id.profile_image);
        ImageView flagIcon = (ImageView)profileLayout.findViewById(R.id.profile_image_flag_icon);
        if (profileImage != null && flagIcon != null) {
            // A missing or empty picture URL leaves whatever image the view already shows.
            if (connectedUser.getUserPictureUrl() != null && !connectedUser.getUserPictureUrl().isEmpty()) {
                Glide.with(context)
                        .load(connectedUser.getUserPictureUrl())
                        .fitCenter()
                        .into(profileImage);
            }

            if(flagIcon != null) {
                // The picture gets the same click listener as the flag, so tapping either one
                // triggers it. Otherwise the flag is hidden with GONE, so it takes no space and
                // gets no listener.
                if(FeaturesHelper.isGeolocalisationEnabled() && listener != null) {

                    if(profileImage != null) {
                        profileImage.setOnClickListener(listener);
                    }
                    flagIcon.setVisibility(View.VISIBLE);
                    flagIcon.setOnClickListener(listener);
                }else{
                    flagIcon.setVisibility(View.GONE);
                }
            }

            TextView textViewUserName = (TextView) profileLayout.findViewById(R.id.profil_textview);
            // First name and last name are joined with two spaces.
            textViewUserName.setText(connectedUser.getUserName() + "  " + connectedUser.getUserLastname());
        }
    }

    public static void toggleProfilePanel(boolean isOcculted, View viewMarker, int heightTop, int survolerHeightTop) {
        toggleProfilePanel(isOcculted, viewMarker, heightTop, survolerHeightTop, null);
    }

    /**
     * When isOcculted is true, the height animates from heightTop to survolerHeightTop; when
     * false, it starts and ends at heightTop. Example: heightTop 200 and survolerHeightTop 80
     * while occulted run from 200 down to 80 over 600 ms.
     */
    public static void toggleProfilePanel(boolean isOcculted, View viewMarker, int heightTop, int survolerHeightTop, final CompletListener listener) {
        final TextView textViewName = (TextView) viewMarker.findViewById(R.id.profil_textview);

        // Without a listener, the name visibility changes before the animation starts. With one,
        // the change is deferred to onAnimationEnd, so the listener is called after the text is
        // updated.
        if (listener == null) {
            textViewName.setVisibility(isOcculted ? View.INVISIBLE : View.VISIBLE);
        }

        ValueAnimator anim = ValueAnimator.ofInt(heightTop, isOcculted ? survolerHeightTop : heightTop);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated int into the layout height and reassigns the
                // params, so the view is laid out again at that height.
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewMarker.getLayoutParams();
                layoutParams.height = val;
                viewMarker.setLayoutParams(layoutParams);
            }
        });

        if (listener != null) {
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        textViewName.setVisibility(isOcculted ? View.INVISIBLE : View.VISIBLE);
                        listener.onComplete();
                    }
                }
            });
        }
        anim.setDuration(600);
        anim.start();
    }
}

package fr.torrolix.grandlac.listeners;

import android.content.Context;

/**
 * Told when one of the account's profiles is chosen.
 */
public interface ProfilSelectListener {

    void profilSelected(Context context, int userIndex, ProfilChangedListener listener);
}

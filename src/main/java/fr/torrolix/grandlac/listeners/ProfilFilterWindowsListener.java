package fr.torrolix.grandlac.listeners;

import android.content.Context;

/**
 * The profile filter: a profile is chosen, or a new one is asked for.
 */
public interface ProfilFilterWindowsListener extends ProfilSelectListener {

    void addProfilRequest(Context context);
}

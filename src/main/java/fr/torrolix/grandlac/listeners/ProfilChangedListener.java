package fr.torrolix.grandlac.listeners;

/**
 * Told once another profile is connected: to show it, to edit it, or to buy for it.
 */
public interface ProfilChangedListener {

    void profilChangedListener();

    void profilChangedEditListener();

    void profilChangedBuyListener();
}

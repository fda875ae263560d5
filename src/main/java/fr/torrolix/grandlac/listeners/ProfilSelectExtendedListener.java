package fr.torrolix.grandlac.listeners;

/**
 * A profile chooser of the profile pages.
 */
public interface ProfilSelectExtendedListener extends ProfilSelectListener {
}

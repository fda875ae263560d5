package fr.torrolix.grandlac.listeners;

/**
 * Marks a screen that shows the map panel.
 */
public interface FragmentMapListener {
}

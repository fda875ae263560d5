package fr.torrolix.grandlac.listeners;

/**
 * Marks the activity that hosts the ticket screens.
 */
public interface BaseActivityListener {
}

package fr.torrolix.grandlac.listeners;

/**
 * Told when a cart row is removed or its number changed.
 */
public interface PanierItemNumberListener {

    void deletePanierItem(int position);

    void changePanierItem(int position, int number);
}

package fr.torrolix.grandlac.callback;

/**
 * Told when a number of a shop list's item is put in the cart.
 */
public interface ShopItemNumberListener {

    void addInPanier(int position, int number);
}

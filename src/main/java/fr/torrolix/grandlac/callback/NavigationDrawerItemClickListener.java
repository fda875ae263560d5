package fr.torrolix.grandlac.callback;

import fr.torrolix.grandlac.config.NavigationDrawerItemInterface;

/**
 * Told when a menu entry is chosen.
 */
public interface NavigationDrawerItemClickListener {

    void openSelectMenuItem(NavigationDrawerItemInterface item);
}

package fr.torrolix.grandlac.config;

/**
 * An entry of a side menu: the id of its view and the string id of its title.
 */
public interface NavigationDrawerItemInterface {

    Integer getViewId();

    Integer getTitle();
}

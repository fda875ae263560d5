/*
 * Ties each menu screen to the id of its view and the string resource of its title. It also finds
 * an entry from a view id, so a click on a menu view or any other NavigationDrawerItemInterface
 * can be mapped back to a constant of this enum.
 */
package fr.torrolix.grandlac.config;

import fr.torrolix.grandlac.R;

/**
 * The screens of the ticket part's menu.
 */
public enum NavigationDrawerItem implements NavigationDrawerItemInterface {
    MENU_HOME(R.id.navigation_drawer_tickets_home, R.string.menu_label_accueil_base),
    MENU_SHOP(R.id.navigation_drawer_tickets_shop, R.string.menu_label_shop_base),
    MENU_ACCOUNT_SETTINGS(R.id.navigation_drawer_tickets_settings, R.string.menu_label_parameters_base),
    MENU_ACCOUNT_PROFIL(R.id.navigation_drawer_tickets_profil, R.string.menu_label_profile_profiling),
    MENU_ACCOUNT_LAST_PURCHASES(R.id.navigation_drawer_tickets_last_purchases, R.string.menu_label_purchases_base);

    /**
     * This is a boxed Integer. In the lookup below it is compared with an int, which unboxes it,
     * so the comparison is by value and not by reference.
     */
    private final Integer viewId;
    private final Integer title;

    NavigationDrawerItem(Integer viewId, Integer title) {
        this.viewId = viewId;
        this.title = title;
    }

    @Override
    public Integer getViewId() {
        return viewId;
    }

    @Override
    public Integer getTitle() {
        return title;
    }

    /**
     * The entry whose view has this id, or null.
     */
    public static NavigationDrawerItem getNavigationDrawerItemByViewId(int viewId) {
        // Scans the five constants in declaration order and returns the first match. If two
        // entries shared a view id, the second could never be returned.
        for (NavigationDrawerItem item : values()) {
            if (item.viewId == viewId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The entry with the same view as the given menu item, or null.
     */
    public static NavigationDrawerItem getNavigationDrawerItem(NavigationDrawerItemInterface item) {
        // The null view id is caught here because passing it to the int parameter below would
        // unbox it and throw a NullPointerException.
        if (item == null || item.getViewId() == null) {
            return null;
        }
        return getNavigationDrawerItemByViewId(item.getViewId());
    }
}

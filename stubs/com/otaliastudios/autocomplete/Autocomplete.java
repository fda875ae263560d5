/*
 * Stand-in for otaliastudios Autocomplete (com.otaliastudios.autocomplete, not served by any registry): the popup of
 * suggestions under a text field, here the PopupWindow it is given. The app only asks whether it shows and dismisses
 * it (and builds none: its field stays null), so the library's builder and presenters are not rebuilt.
 */
package com.otaliastudios.autocomplete;

import android.widget.PopupWindow;

public class Autocomplete<T> {
    private final PopupWindow popup;

    public Autocomplete(PopupWindow popup) {
        this.popup = popup;
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    public void dismissPopup() {
        popup.dismiss();
    }
}

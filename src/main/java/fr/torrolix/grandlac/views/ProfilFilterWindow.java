/*
 * Wraps a PopupWindow around a RecyclerView that shows ProfilFilterSelectAdapter's rows; setItems
 * feeds the adapter, and toggleTooltip opens or closes the popup under a given anchor.
 */
package fr.torrolix.grandlac.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import fr.torrolix.grandlac.adapters.ProfilFilterSelectAdapter;
import fr.torrolix.grandlac.listeners.ProfilFilterWindowsListener;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;

import java.util.List;

/**
 * The header's profile switch: a tooltip under the filter button listing the account's other
 * profiles, then an "add a profile" row, whose choice goes to the listener.
 */
public class ProfilFilterWindow {

    private final ProfilFilterSelectAdapter adapter;
    private final PopupWindow popupWindow;

    public ProfilFilterWindow(Context context, ProfilFilterSelectAdapter adapter, ProfilFilterWindowsListener listener) {
        this.adapter = adapter;
        // Choices reach the listener through the adapter, which this class only configures.
        adapter.setListener(listener);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // The popup is focusable (the last argument), so it takes input and the back key while
        // shown, and it sizes itself to the list's content.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The background together with outside touches lets a tap outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
    }

    public void setItems(List<User> users) {
        adapter.setItems(users);
    }

    public void toggleTooltip(View anchor) {
        // A shown popup closes; a hidden one opens below the anchor view.
        if (isTooltipShown()) {
            dismissTooltip();
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismissTooltip() {
        popupWindow.dismiss();
    }

    public boolean isTooltipShown() {
        return popupWindow.isShowing();
    }
}

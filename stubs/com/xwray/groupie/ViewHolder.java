/*
 * Stand-in for Groupie 2 (com.xwray.groupie, not served by any registry): a RecyclerView holder that knows the item it
 * shows.
 */
package com.xwray.groupie;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    Item item;

    public ViewHolder(View rootView) {
        super(rootView);
    }
}

/*
 * Stand-in for Flexbox (com.google.android.flexbox, not served in its support-library era): a RecyclerView layout
 * manager that lays the items out in rows from the start edge, wrapping to a new row when one is full (flexWrap WRAP)
 * and centring each item in its row's height (alignItems CENTER). Rows only (flexDirection ROW), packed at the start
 * (justifyContent FLEX_START); no scrolling: the RecyclerView wraps its content.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexDirection = FlexDirection.ROW;
    private int justifyContent = JustifyContent.FLEX_START;
    private int flexWrap = FlexWrap.WRAP;
    private int alignItems = AlignItems.CENTER;

    public FlexboxLayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int x = getPaddingLeft();
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view) + margins(view, true);
            if (flexWrap == FlexWrap.WRAP && !row.isEmpty() && x + width > right) {
                top += layoutRow(row, top);
                x = getPaddingLeft();
            }
            row.add(view);
            x += width;
        }
        layoutRow(row, top);
    }

    /** Lays out a row at top and empties it; returns its height. */
    private int layoutRow(List<View> row, int top) {
        int height = 0;
        for (View view : row) height = Math.max(height, getDecoratedMeasuredHeight(view) + margins(view, false));
        int x = getPaddingLeft();
        for (View view : row) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int h = getDecoratedMeasuredHeight(view) + margins(view, false);
            int y = top + lp.topMargin + (alignItems == AlignItems.CENTER ? (height - h) / 2 : 0);
            layoutDecorated(view, x + lp.leftMargin, y, x + lp.leftMargin + getDecoratedMeasuredWidth(view),
                    y + getDecoratedMeasuredHeight(view));
            x += getDecoratedMeasuredWidth(view) + margins(view, true);
        }
        row.clear();
        return height;
    }

    private static int margins(View view, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
    }

    public int getFlexWrap() {
        return flexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
    }

    public int getAlignItems() {
        return alignItems;
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
    }
}

/*
 * Collapses and expands by switching visibility between VISIBLE and GONE, so a collapsed section
 * frees its space.
 */
package fr.torrolix.grandlac.views.expandableslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A section that shows or hides itself each time it is toggled.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * INVISIBLE counts as collapsed, so toggling it makes the view VISIBLE.
     */
    public void toggle() {
        setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
    }
}

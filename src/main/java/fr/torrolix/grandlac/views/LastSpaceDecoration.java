package fr.torrolix.grandlac.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a space of the given height, in pixels, below the last row of a list.
 */
public class LastSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public LastSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}

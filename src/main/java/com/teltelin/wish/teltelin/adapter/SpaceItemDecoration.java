/*
 * Adds a fixed vertical gap between RecyclerView items by giving every item except the first a top
 * offset.
 */
package com.teltelin.wish.teltelin.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltelin.wish.teltelin.util.DensityUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        // The dp value is converted to pixels once, here in the constructor.
        this.space = DensityUtil.dp2px(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Items at positions 1, 2 and onward get the gap above them, so gaps appear only between
        // rows; the base call leaves the other sides at zero.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = space;
        }
    }
}

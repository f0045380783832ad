/*
 * Gives each RecyclerView grid cell offsets so that columns end up equally spaced. The column is
 * the adapter position modulo spanCount, and each column's share of spacing is split between its
 * left and right sides. With includeEdge, the outer edges, the top of the first row and every
 * bottom also get spacing; without it, only the gaps between cells and the top of later rows do.
 */
package com.pridedex.akeadprobase.presentation.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right 30/10, 20/20 and
            // 10/30, so each inner gap and both outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount;      // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;         // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom

        } else {
            // In the same example this gives 0/20, 10/10 and 20/0: the inner gaps stay 30 and the
            // outer edges are 0.
            outRect.left = column * spacing / spanCount;                // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount)
                outRect.top = spacing;
        }
    }
}

/*
 * ItemDecoration whose gap is set by configure and applied to each item in getItemOffsets, based
 * on the item's span index and span size.
 */
package zalsavel;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid: the same gap between columns and at both edges, and below every row.
 * Items spanning the whole row (headers, footers, ads) get only the vertical gap.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 1;
    private int spacing;

    /**
     * Sets the column count and the gap; on narrow screens the gap is reduced so that together
     * the gaps never take more than a quarter of the width.
     */
    public final void configure(int spanCount, int parentWidth, int spacing) {
        this.spanCount = Math.max(1, spanCount);
        int maxSpacing = parentWidth / (4 * (this.spanCount + 1));
        // Example: a width of 400 with 3 columns allows 400 / (4 × 4) = 25, so a requested 40
        // becomes 25 and the four gaps take 100; a width of 0 or less keeps the request.
        this.spacing = parentWidth > 0 ? Math.min(spacing, maxSpacing) : spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, spacing);
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() >= spanCount) {
            return;
        }
        int column = params.getSpanIndex();
        // Each gap is split between neighbors so that every item's left plus right is the same:
        // with spacing 12 and 3 columns, the columns get left/right 12/4, 8/8 and 4/12, so the
        // edges and inner gaps all come to 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
    }
}

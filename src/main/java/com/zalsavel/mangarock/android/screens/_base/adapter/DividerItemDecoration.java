/*
 * Adds divider space around recycler items and draws a square divider at each child's top-left
 * corner. The drawable comes from an attribute read in the constructor. If there is none, no
 * offsets are added and nothing of this class's own is drawn. getItemOffsets reserves top and left
 * space matching the drawable's intrinsic size, and onDrawOver paints the drawable into that space
 * after the children are drawn.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private boolean drawFirstDivider = false;
    private boolean drawLastDivider = false;

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // Reads one drawable from the given attribute set and the context theme; the TypedArray is
        // recycled right after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{16843284});
        this.divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // Holds the span count of a grid or staggered grid, or -1 for any other layout manager.
        int lastColumn = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            lastColumn = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            lastColumn = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // With -1, position % -1 is 0 for every position.
        int column = position % lastColumn;
        // In a non-grid list the first item gets no offset, so there is no divider space above the
        // top row, while every grid item gets offsets. For example, linear item 3 gets top equal
        // to the divider height and left equal to the divider width.
        if (this.divider != null && (position > 0 || lastColumn > 0)) {
            outRect.top = this.divider.getIntrinsicHeight();
            outRect.left = this.divider.getIntrinsicWidth();
            if (column == lastColumn && lastColumn > 1) {
                outRect.right = this.divider.getIntrinsicWidth();
            }
        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (this.divider == null) {
            super.onDrawOver(canvas, parent, state);
            return;
        }
        int childCount = parent.getChildCount();
        this.divider.getIntrinsicHeight();
        parent.getPaddingLeft();
        parent.getWidth();
        parent.getPaddingRight();
        // The divider's intrinsic width is used for both sides of the drawn square.
        int size = this.divider.getIntrinsicWidth();
        parent.getPaddingTop();
        parent.getHeight();
        parent.getPaddingBottom();
        int i;
        // The first visible child is skipped unless drawFirstDivider is set.
        if (this.drawFirstDivider) {
            i = 0;
        } else {
            i = 1;
        }
        for (; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The square sits just above and to the left of the child's margin box. With child top
            // 100, topMargin 4 and size 2, it spans 94 to 96 vertically.
            int top = child.getTop() - params.topMargin - size;
            int bottom = top + size;
            int left = child.getLeft() - params.leftMargin - size;
            int right = left + size;
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
        // When drawLastDivider is set, one more square goes just below and to the right of the
        // last visible child.
        if (this.drawLastDivider && childCount > 0) {
            View child = parent.getChildAt(childCount - 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + size;
            int left = child.getRight() + params.rightMargin;
            int right = left + size;
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
    }
}

/*
 * A mutable holder whose fields are read and written directly during a RecyclerView layout pass.
 * Its one check tests whether currentPosition indexes an item of the given state.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;

public final class LayoutState {
    public int available;
    public int currentPosition;
    public int endLine = 0;
    public int itemDirection;
    public int layoutDirection;
    public boolean preLayout;
    public boolean recycle = true;
    public int startLine = 0;
    public boolean infinite;

    @Override
    public final String toString() {
        return "LayoutState{mAvailable=" + this.available + ", mCurrentPosition=" + this.currentPosition + ", mItemDirection=" + this.itemDirection + ", mLayoutDirection=" + this.layoutDirection + ", mStartLine=" + this.startLine + ", mEndLine=" + this.endLine + '}';
    }

    public final boolean hasValidPosition(RecyclerView.State state) {
        // The range is [0, item count); e.g. with 5 items, positions 0 to 4 pass, while -1 and 5
        // fail.
        return this.currentPosition >= 0 && this.currentPosition < state.getItemCount();
    }
}

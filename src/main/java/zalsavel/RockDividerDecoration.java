/*
 * Draws the divider drawable under each attached child of a RecyclerView, spanning the parent's
 * width inside its left and right padding.
 */
package zalsavel;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.earn_rocks.BaseRockTransactionListActivity;

public final class RockDividerDecoration extends RecyclerView.ItemDecoration {
    private  Drawable divider;

    public RockDividerDecoration(BaseRockTransactionListActivity activity,
                                 int paddingWidth) {
        // Loads the divider drawable once from the activity's resources; paddingWidth plays no
        // part.
        this.divider = activity.getResources().getDrawable(0x7f0200cc);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int paddingLeft = parent.getPaddingLeft();
        // Right edge measured from the parent's left: width 1080 with right padding 16 gives 1064.
        int paddingRight = parent.getWidth() - parent.getPaddingRight();
        // getChildCount counts only attached child views, so dividers follow on-screen rows, not
        // the adapter's total.
        int itemCount = parent.getChildCount();

        for(int position = 0; position < itemCount; ++position) {
            View child = parent.getChildAt(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Divider sits below the child's bottom margin: bottom 200, margin 8 and intrinsic
            // height 2 give bounds 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(paddingLeft, top, paddingRight, bottom);
            divider.draw(canvas);
        }

    }
}

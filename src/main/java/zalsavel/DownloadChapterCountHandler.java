/*
 * Takes a chapter count and switches the fragment's download bar to its rock state. It hides the
 * currency views and shows the rock views. It builds the message text from the count and puts the
 * value of PageSizeConfig.getGridPageSize on the rock button. The useRocks flag chooses which of
 * two message strings is used. The bar's flags are set last: hasUnlocked becomes false and
 * rockSelected becomes true.
 */
package zalsavel;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.screens.main.download.AddToDownloadBottomBar;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;


public final class DownloadChapterCountHandler implements Action1 {
  private final DownloadChapterListDialogFragment fragment;
  private final boolean useRocks;

  public DownloadChapterCountHandler(DownloadChapterListDialogFragment fragment, boolean useRocks) {
    this.fragment = fragment;
    this.useRocks = useRocks;
  }

  @Override
  public void call(Object chapterCount) {
    DownloadChapterListDialogFragment fragment = this.fragment;
    boolean useRocks = this.useRocks;
    // Casts to Integer and unboxes; a null argument throws NullPointerException and a non-Integer
    // argument throws ClassCastException.
    int nChapters = (int) chapterCount;
    // The price is the configured rock cost (PageSizeConfig), not nChapters. The count only fills
    // the message text.
    int rocksNeeded = PageSizeConfig.getGridPageSize();
    AddToDownloadBottomBar bar = fragment.downloadBar;
    // Switch the bottom bar to show the rock price instead of the currency info
    bar.mDownloadNChapters.setVisibility(View.VISIBLE);
    // ButterKnife.apply runs visibilitySetter on each view in the list with the given value: false
    // for the currency views, true for the rock views.
    ButterKnife.apply(bar.mCurrencyInfoViews, bar.visibilitySetter, false);
    ButterKnife.apply(bar.mRockInfoViews, bar.visibilitySetter, true);
    // Both strings take nChapters as their format argument; for example, a count of 3 fills the
    // slot of whichever string useRocks selects.
    String rockInfo = useRocks
        ? bar.getContext().getString(R.string.download_cost_rocks, nChapters)
        : bar.getContext().getString(R.string.download_cost_slots, nChapters);
    bar.mTxtRockInfo.setText(SpannableHelper.replaceWithIcon(rockInfo, "rockicon", R.drawable.rock_icon_small));
    // The plain text button is hidden before the rock button is shown, so only one download button
    // is visible.
    bar.mBtnDownloadText.setVisibility(View.GONE);
    bar.mBtnDownloadRock.setVisibility(View.VISIBLE);
    bar.mBtnDownloadRock.setText(Integer.toString(rocksNeeded));
    bar.hasUnlocked = false;
    bar.rockSelected = true;
  }
}

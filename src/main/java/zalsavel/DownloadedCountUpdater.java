/*
 * Shows the emitted rock count, and that count divided by the grid page size, in the downloaded
 * screen's status text with the rock icon. It also shows the empty container and image and hides
 * the progress view. Unlike DownloadProgressCallback, it leaves the empty title unchanged.
 */
package zalsavel;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.functions.Action1;

public final class DownloadedCountUpdater implements Action1 {
    private final DownloadedFragment fragment;

    public DownloadedCountUpdater(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object count) {
        DownloadedFragment fragment = this.fragment;
        Integer rockCount = (Integer)count;
        SpannableStringBuilder formatString = SpannableHelper.replaceWithIcon(fragment.getString(R.string.download_rock_info, rockCount, Integer.valueOf(rockCount.intValue() / PageSizeConfig.getGridPageSize())), "rock", R.drawable.rock_icon_small);
        fragment.statusText.setText(formatString);

        fragment.emptyContainer.setVisibility(View.VISIBLE);
        fragment.emptyImage.setVisibility(View.VISIBLE);
        fragment.progressView.setVisibility(View.GONE);
    }
}

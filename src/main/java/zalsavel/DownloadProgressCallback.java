/*
 * Updates the downloaded screen's empty state while a sync runs. It puts the emitted rock count
 * into the status text with the rock icon and shows the empty container, progress view and image.
 * The title comes from the total and completed counts captured at construction.
 */
package zalsavel;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.functions.Action1;

public final class DownloadProgressCallback implements Action1 {
    private final DownloadedFragment fragment;
    private final int total;
    private final int completed;

    public DownloadProgressCallback(DownloadedFragment fragment, int total, int completed) {
        this.fragment = fragment;
        this.total = total;
        this.completed = completed;
    }

    @Override
    public final void call(Object count) {
        DownloadedFragment fragment = this.fragment;
        int total = this.total;
        int completed = this.completed;
        Integer rockCount = (Integer)count;
        // The second format value is rockCount divided by the grid page size using integer
        // division, so any remainder is dropped. replaceWithIcon is given "rock" and the small
        // rock icon.
        SpannableStringBuilder formatString = SpannableHelper.replaceWithIcon(fragment.getString(R.string.download_rock_info, rockCount, Integer.valueOf(rockCount.intValue() / PageSizeConfig.getGridPageSize())), "rock", R.drawable.rock_icon_small);
        fragment.statusText.setText(formatString);
        fragment.emptyContainer.setVisibility(View.VISIBLE);
        fragment.progressView.setVisibility(View.VISIBLE);
        fragment.emptyImage.setVisibility(View.VISIBLE);
        // Example: total 10 with completed 3 gives the syncing text with 7 and 10, while a total
        // of exactly 1 shows the plain empty text.
        if (total == 1) {
            fragment.emptyTitle.setText(fragment.getText(R.string.downloaded_empty));
        } else {
            fragment.emptyTitle.setText(fragment.getString(R.string.downloaded_syncing, Integer.valueOf(total - completed), Integer.valueOf(total)));
        }
    }
}

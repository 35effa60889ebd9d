/*
 * OK handler of the downloaded-list settings dialog. It copies the group-by-sources switch and the
 * sort-by-latest-read radio state into AppPreferences and reloads the list, but only when at least
 * one of them differs from the stored value.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;

public final class DownloadSettingsOkListener implements DialogInterface.OnClickListener {
    private final DownloadedFragment fragment;

    private DownloadSettingsOkListener(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    public static DownloadSettingsOkListener create(DownloadedFragment fragment) {
        return new DownloadSettingsOkListener(fragment);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadedFragment fragment = this.fragment;
        if (fragment.newIndicatorSwitch.isChecked() != AppPreferences.isDownloadedGroupBySources() ||
                fragment.ascendingRadio.isChecked() != AppPreferences.isDownloadedSortByLatestRead()) {
            // Both values are written together, before reloadData(), and CursorSourceLoader reads
            // these preferences when it builds sections.
            AppPreferences.setDownloadedGroupBySources(fragment.newIndicatorSwitch.isChecked());
            AppPreferences.setDownloadedSortByLatestRead(fragment.ascendingRadio.isChecked());
            fragment.reloadData();
        }
    }
}

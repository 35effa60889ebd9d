/*
 * Fills a radio pair and a switch from the two downloaded-list preferences on creation and writes
 * them back in finish, the method that the up button and every other exit go through.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.Switch;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import zalsavel.AppPreferences;

/**
 * How the downloaded library lists its mangas: by latest read or not, grouped by source or not,
 * the two preferences its loader reads. The choice is stored when the screen is left, and the
 * caller gets RESULT_OK on every exit, so the library reloads with it.
 */
public class DownloadedMangaFilterActivity extends BaseActivity {
    /**
     * Checked means sort by latest read; when the screen opens, descendingRadio is set to the
     * opposite state.
     */
    private RadioButton ascendingRadio;
    private RadioButton descendingRadio;
    private Switch groupBySourcesSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_downloaded_sort);
        setTitle(R.string.title_downloaded);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        descendingRadio = (RadioButton) findViewById(R.id.radio_sort_descending);
        ascendingRadio = (RadioButton) findViewById(R.id.radio_sort_ascending);
        // The switch with id switch_new_indicator is the one that holds the group-by-sources
        // choice.
        groupBySourcesSwitch = (Switch) findViewById(R.id.switch_new_indicator);

        boolean sortByLatestRead = AppPreferences.isDownloadedSortByLatestRead();
        ascendingRadio.setChecked(sortByLatestRead);
        descendingRadio.setChecked(!sortByLatestRead);
        groupBySourcesSwitch.setChecked(AppPreferences.isDownloadedGroupBySources());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Nothing is saved while the views have not been looked up yet, but the result is still
        // RESULT_OK.
        if (ascendingRadio != null) {
            // Only ascendingRadio is read: because the two radios are exclusive, its state alone
            // decides the sort.
            AppPreferences.setDownloadedSortByLatestRead(ascendingRadio.isChecked());
            AppPreferences.setDownloadedGroupBySources(groupBySourcesSwitch.isChecked());
        }
        setResult(RESULT_OK);
        super.finish();
    }
}

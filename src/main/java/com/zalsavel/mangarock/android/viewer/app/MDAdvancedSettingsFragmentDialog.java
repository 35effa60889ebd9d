/*
 * Shows a full-screen dialog of viewer options in which tapping a row flips its checkbox and
 * writes the new value straight to AppPreferences, so each change is saved at once rather than on
 * close. onCreateView inflates the layout, binds the views, and loads every checkbox from the
 * stored preferences. Two rows depend on others: the webtoon row is enabled only while smart
 * reading is on, and the reverse-volume row only while volume navigation is on. Every dismissal
 * calls the optional listener's onConfirm, and onDestroyView unbinds the view fields.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.screens.BaseDialogFragment;

import zalsavel.AppPreferences;

/**
 * Fragment that displays a dialog for advanced viewer settings.
 */
public class MDAdvancedSettingsFragmentDialog extends BaseDialogFragment {

    /**
     * These fields are filled in onCreateView and nulled again in onDestroyView; code reading them
     * outside that window finds null.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.checkbox_auto_lock)
    CheckBox mCheckBoxAutoLockZoom;
    @Bind(R.id.checkbox_tap_twice_exit)
    CheckBox mCheckBoxTapTwice;
    @Bind(R.id.checkbox_auto_download)
    CheckBox mCheckBoxAutoDownloadChapter;
    @Bind(R.id.checkbox_auto_delete)
    CheckBox mCheckBoxAutoDeleteChapters;
    @Bind(R.id.checkbox_smart_reading)
    CheckBox mCheckBoxSmartReading;
    @Bind(R.id.checkbox_webtoon_mode)
    CheckBox mCheckBoxWebtoon;
    /**
     * This row holds the webtoon checkbox; its enabled state follows the stored smart-reading
     * value.
     */
    @Bind(R.id.container_webtoon)
    View mContainerWebtoon;
    @Bind(R.id.checkbox_discovery)
    CheckBox mCheckBoxDiscovery;
    @Bind(R.id.checkbox_volume_navigation)
    CheckBox mCheckBoxVolumeNavigation;
    @Bind(R.id.checkbox_volume_reverse)
    CheckBox mCheckBoxVolumeReverse;
    /**
     * This row holds the reverse-volume checkbox; its enabled state follows the stored
     * volume-navigation value.
     */
    @Bind(R.id.container_volume_reverse)
    View mContainerVolumeReverse;
    /**
     * The caller sets this optionally before showing the dialog. It is called from onDismiss, by
     * which time every toggle has already been saved.
     */
    public MDPhotoViewerSetting.ConfirmListener listener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it belongs in onCreate.
        // STYLE_NO_FRAME with the full-screen theme drops the default dialog frame.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_DialogFullscreen);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_viewer_advanced_settings, container, false);
        // Binding must come before the field use below, since every view field is null until then.
        ButterKnife.bind(this, rootView);
        // Init toolbar
        mToolbar.setTitle(R.string.viewer_advanced_settings);
        mToolbar.setNavigationIcon(R.drawable.ic_nav_back);
        // The back arrow dismisses the dialog, which runs onDismiss and the listener like any
        // other close.
        mToolbar.setNavigationOnClickListener(v -> dismiss());
        // Load values
        mCheckBoxAutoLockZoom.setChecked(AppPreferences.isViewerLockZoom());
        mCheckBoxTapTwice.setChecked(AppPreferences.isViewerDoubleBackToExit());
        mCheckBoxAutoDownloadChapter.setChecked(AppPreferences.isAutoDownloadNextChapter());
        mCheckBoxAutoDeleteChapters.setChecked(AppPreferences.isDownloadedAutoDeleteReadChap());
        mCheckBoxSmartReading.setChecked(AppPreferences.isViewerSmartReading());
        mCheckBoxWebtoon.setChecked(AppPreferences.isViewerWebtoonDetection());
        // The row's enabled state comes from the stored smart-reading value. When smart reading is
        // off, taps on the disabled row do not reach onWebtoonModeContainerClicked, though its
        // checkbox still shows the stored webtoon value.
        mContainerWebtoon.setEnabled(AppPreferences.isViewerSmartReading());
        mCheckBoxDiscovery.setChecked(AppPreferences.isViewerDiscovery());
        // Volume navigation
        mCheckBoxVolumeNavigation.setChecked(AppPreferences.isViewerVolumeNavigation());
        mCheckBoxVolumeReverse.setChecked(AppPreferences.isViewerReverseVolumeButton());
        // This works the same way as the webtoon row: the reverse-volume row accepts taps only
        // while volume navigation is stored as on.
        mContainerVolumeReverse.setEnabled(AppPreferences.isViewerVolumeNavigation());
        return rootView;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, so a dialog shown without one closes without notifying anyone.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    // ------------------------------------------------------------------------
    // CALLBACKS
    // ------------------------------------------------------------------------

    /**
     * Callback called when auto-lock zoom is clicked.
     *
     * @param view Related view
     */
    @OnClick(R.id.container_auto_lock)
    public void onAutoLockZoomClicked(final View view) {
        // Every callback here follows this order: flip the checkbox, then save its new state, so
        // the screen and the stored value agree. For example, a checked box becomes unchecked and
        // false is stored.
        mCheckBoxAutoLockZoom.setChecked(!mCheckBoxAutoLockZoom.isChecked());
        AppPreferences.setViewerLockZoom(mCheckBoxAutoLockZoom.isChecked());
    }

    /**
     * Callback called when tap twice to exit is clicked.
     *
     * @param view Related view
     */
    @OnClick(R.id.container_tap_twice_exit)
    public void onTwiceClicked(final View view) {
        mCheckBoxTapTwice.setChecked(!mCheckBoxTapTwice.isChecked());
        AppPreferences.setViewerDoubleBackToExit(mCheckBoxTapTwice.isChecked());
    }

    /**
     * Callback called when auto-download next chapter is clicked.
     */
    @OnClick(R.id.container_auto_download)
    public void onAutoDownloadClicked(final View view) {
        mCheckBoxAutoDownloadChapter.setChecked(!mCheckBoxAutoDownloadChapter.isChecked());
        AppPreferences.setAutoDownloadNextChapter(mCheckBoxAutoDownloadChapter.isChecked());
    }

    /**
     * Callback called when auto-delete chapters is clicked.
     */
    @OnClick(R.id.container_auto_delete)
    public void onAutoDeleteClicked(final View view) {
        mCheckBoxAutoDeleteChapters.setChecked(!mCheckBoxAutoDeleteChapters.isChecked());
        AppPreferences.setDownloadedAutoDeleteReadChap(mCheckBoxAutoDeleteChapters.isChecked());
    }

    /**
     * Callback called when smart reading is clicked.
     */
    @OnClick(R.id.container_smart_reading)
    public void onSmartReadingClicked(final View view) {
        mCheckBoxSmartReading.setChecked(!mCheckBoxSmartReading.isChecked());
        AppPreferences.setViewerSmartReading(mCheckBoxSmartReading.isChecked());
        // This re-reads the value just saved rather than the checkbox, so turning smart reading
        // off disables the webtoon row at once.
        mContainerWebtoon.setEnabled(AppPreferences.isViewerSmartReading());
    }

    /**
     * Callback called when webtoon mode is clicked.
     */
    @OnClick(R.id.container_webtoon)
    public void onWebtoonModeContainerClicked(final View view) {
        mCheckBoxWebtoon.setChecked(!mCheckBoxWebtoon.isChecked());
        AppPreferences.setViewerWebtoonDetection(mCheckBoxWebtoon.isChecked());
    }

    /**
     * Callback called when show discovery page is clicked.
     */
    @OnClick(R.id.container_discovery)
    public void onShowDiscoveryPageClicked(final View view) {
        mCheckBoxDiscovery.setChecked(!mCheckBoxDiscovery.isChecked());
        AppPreferences.setViewerDiscovery(mCheckBoxDiscovery.isChecked());
    }

    /**
     * Callback called when volume navigation is clicked.
     */
    @OnClick(R.id.container_volume_navigation)
    public void onVolumeNavigationClicked(final View view) {
        mCheckBoxVolumeNavigation.setChecked(!mCheckBoxVolumeNavigation.isChecked());
        AppPreferences.setViewerVolumeNavigation(mCheckBoxVolumeNavigation.isChecked());
        // Turning volume navigation off here disables the reverse-volume row immediately, but it
        // keeps its stored value.
        mContainerVolumeReverse.setEnabled(AppPreferences.isViewerVolumeNavigation());
    }

    /**
     * Callback called when volume reverse is clicked.
     */
    @OnClick(R.id.container_volume_reverse)
    public void onVolumeReverseClicked(final View view) {
        mCheckBoxVolumeReverse.setChecked(!mCheckBoxVolumeReverse.isChecked());
        AppPreferences.setViewerReverseVolumeButton(mCheckBoxVolumeReverse.isChecked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, so no code that touches them may run once the
        // view is destroyed.
        ButterKnife.unbind(this);
    }
}

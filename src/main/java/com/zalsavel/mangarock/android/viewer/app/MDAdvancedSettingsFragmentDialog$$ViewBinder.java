/*
 * Connects the advanced viewer settings dialog's layout to its fields and click callbacks. bind
 * looks up each view by id in the inflated root, stores the checkboxes, toolbar and two rows into
 * the dialog's fields, and hooks each settings row's click to the matching dialog method. unbind
 * clears the same fields again. bind must run after the layout exists and before any field is
 * read; unbind only nulls fields and leaves the click listeners attached to the views.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.R;

/**
 * The target's view fields have no access modifier, so this binder must live in the same package
 * as the dialog to assign them; the type parameter lets any subclass of the dialog be bound.
 */
public class MDAdvancedSettingsFragmentDialog$$ViewBinder<T extends MDAdvancedSettingsFragmentDialog> implements ButterKnife.ViewBinder<T> {

    /**
     * Lookups run in a fixed order, and a missing id throws with the description string naming the
     * field or method. When that happens, fields earlier in the order are already set and later
     * ones stay null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // castView converts the found view to the field's declared type, so a layout whose toolbar
        // id holds another widget type fails here rather than on first use.
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.checkbox_auto_lock, "field 'mCheckBoxAutoLockZoom'");
        target.mCheckBoxAutoLockZoom = finder.castView(view, R.id.checkbox_auto_lock, "field 'mCheckBoxAutoLockZoom'");
        view = finder.findRequiredView(source, R.id.checkbox_tap_twice_exit, "field 'mCheckBoxTapTwice'");
        target.mCheckBoxTapTwice = finder.castView(view, R.id.checkbox_tap_twice_exit, "field 'mCheckBoxTapTwice'");
        view = finder.findRequiredView(source, R.id.checkbox_auto_download, "field 'mCheckBoxAutoDownloadChapter'");
        target.mCheckBoxAutoDownloadChapter = finder.castView(view, R.id.checkbox_auto_download, "field 'mCheckBoxAutoDownloadChapter'");
        view = finder.findRequiredView(source, R.id.checkbox_auto_delete, "field 'mCheckBoxAutoDeleteChapters'");
        target.mCheckBoxAutoDeleteChapters = finder.castView(view, R.id.checkbox_auto_delete, "field 'mCheckBoxAutoDeleteChapters'");
        view = finder.findRequiredView(source, R.id.checkbox_smart_reading, "field 'mCheckBoxSmartReading'");
        target.mCheckBoxSmartReading = finder.castView(view, R.id.checkbox_smart_reading, "field 'mCheckBoxSmartReading'");
        view = finder.findRequiredView(source, R.id.checkbox_webtoon_mode, "field 'mCheckBoxWebtoon'");
        target.mCheckBoxWebtoon = finder.castView(view, R.id.checkbox_webtoon_mode, "field 'mCheckBoxWebtoon'");
        // The webtoon row is both stored and clickable: the dialog needs the field to enable or
        // disable the row, and the listener toggles the webtoon setting.
        view = finder.findRequiredView(source, R.id.container_webtoon, "field 'mContainerWebtoon' and method 'onWebtoonModeContainerClicked'");
        target.mContainerWebtoon = view;
        // The debouncing listener ignores a click that arrives before its re-enable post has run,
        // so a fast double tap on a row flips its checkbox once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onWebtoonModeContainerClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.checkbox_discovery, "field 'mCheckBoxDiscovery'");
        target.mCheckBoxDiscovery = finder.castView(view, R.id.checkbox_discovery, "field 'mCheckBoxDiscovery'");
        view = finder.findRequiredView(source, R.id.checkbox_volume_navigation, "field 'mCheckBoxVolumeNavigation'");
        target.mCheckBoxVolumeNavigation = finder.castView(view, R.id.checkbox_volume_navigation, "field 'mCheckBoxVolumeNavigation'");
        view = finder.findRequiredView(source, R.id.checkbox_volume_reverse, "field 'mCheckBoxVolumeReverse'");
        target.mCheckBoxVolumeReverse = finder.castView(view, R.id.checkbox_volume_reverse, "field 'mCheckBoxVolumeReverse'");
        view = finder.findRequiredView(source, R.id.container_volume_reverse, "field 'mContainerVolumeReverse' and method 'onVolumeReverseClicked'");
        target.mContainerVolumeReverse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onVolumeReverseClicked(view);
            }
        });
        // The remaining seven rows get no field, only a click binding. Each handler reaches the
        // checkbox inside its row through that checkbox's own field, bound above.
        view = finder.findRequiredView(source, R.id.container_auto_lock, "method 'onAutoLockZoomClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onAutoLockZoomClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.container_tap_twice_exit, "method 'onTwiceClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onTwiceClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.container_auto_download, "method 'onAutoDownloadClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onAutoDownloadClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.container_auto_delete, "method 'onAutoDeleteClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onAutoDeleteClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.container_smart_reading, "method 'onSmartReadingClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onSmartReadingClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.container_discovery, "method 'onShowDiscoveryPageClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onShowDiscoveryPageClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.container_volume_navigation, "method 'onVolumeNavigationClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onVolumeNavigationClicked(view);
            }
        });
    }

    /**
     * Nulls the twelve view fields set in bind, dropping the dialog's references to the old view
     * tree. The nine click listeners set in bind are not removed here.
     */
    @Override
    public void unbind(final T target) {
        target.mToolbar = null;
        target.mCheckBoxAutoLockZoom = null;
        target.mCheckBoxTapTwice = null;
        target.mCheckBoxAutoDownloadChapter = null;
        target.mCheckBoxAutoDeleteChapters = null;
        target.mCheckBoxSmartReading = null;
        target.mCheckBoxWebtoon = null;
        target.mContainerWebtoon = null;
        target.mCheckBoxDiscovery = null;
        target.mCheckBoxVolumeNavigation = null;
        target.mCheckBoxVolumeReverse = null;
        target.mContainerVolumeReverse = null;
    }
}

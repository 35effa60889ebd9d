/*
 * Shows one row for each storage volume the app can download to, and lets the user pick another
 * folder through a permission-gated picker. onCreateView inflates and binds the layout, keeps the
 * inflater, and sends clicks on select_other through PermissionRequester to a
 * StoragePickerClickListener. On each resume, onResume rebuilds the list from
 * StorageManager.getStorageVolumes, turning each entry into a StorageOption that measures its free
 * space, and populateStorageList inflates one row for each option. A result with request code 1234
 * and RESULT_OK is handed to the host SelectDownloadStorageActivity as a storage name and a file
 * path.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import zalsavel.FileDeviceUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nononsenseapps.filepicker.Utils;
import rx.Observable;
import zalsavel.PermissionRequester;
import zalsavel.SelectDownloadStorageClickListener;
import zalsavel.StorageManager;
import zalsavel.StoragePickerClickListener;

public class SelectDownloadStorageFragment extends BaseFragment {

    /**
     * Passed to PermissionRequester together with the select_other click stream.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Bind(R.id.txt_storage_space_info)
    TextView mSpaceInfoTxt;
    @Bind(R.id.txt_subtitle)
    TextView mChooseStorageTxt;
    @Bind(R.id.storage_group)
    LinearLayout mStorageListView;
    /**
     * Kept from onCreateView so populateStorageList can inflate rows later; it stays null until
     * onCreateView has run.
     */
    LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_select_download_storage, container, false);
        ButterKnife.bind(this, v);
        layoutInflater = inflater;
        final Observable<Void> storageSelectClicks = RxView.clicks(v.findViewById(R.id.select_other));
        // Clicks are not handled here directly: they pass through PermissionRequester with both
        // storage permissions, and whatever it emits goes to StoragePickerClickListener, which
        // holds this fragment.
        PermissionRequester.getInstance(getActivity()).request(storageSelectClicks, storagePermissions)
                .subscribe(new StoragePickerClickListener(this));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the header: the space info line is hidden and the prompt text is set
        // again.
        mSpaceInfoTxt.setVisibility(View.GONE);
        mChooseStorageTxt.setText(R.string.txt_choose_download_storage);

        ArrayList<StorageOption> options = new ArrayList<>();

        // Keys are volume paths and values are display names, matching the argument order of
        // StorageOption. Iteration order of a HashMap is unspecified, so row order may differ
        // between resumes.
        HashMap<String, String> volumes = StorageManager.getStorageVolumes();
        for (String key : volumes.keySet()) {
            options.add(new StorageOption(volumes.get(key), key, false));
        }
        populateStorageList(options);
    }

    private void populateStorageList(ArrayList<StorageOption> storageOptions) {
        // Old rows are removed first, so repeated resumes replace the list instead of appending to
        // it.
        mStorageListView.removeAllViews();
        String storageDetail;
        String displayFreeSpace;
        Drawable drawable;
        for (StorageOption option : storageOptions) {
            // With a null parent the row's own root layout params are discarded, which is why
            // explicit LayoutParams are built below.
            View row = layoutInflater.inflate(R.layout.settings_storage_item_row, null, false);
            // The formatted title is rendered with Html.fromHtml, so markup in the format string
            // or display name takes effect.
            storageDetail = getString(R.string.storage_info_format, option.displayName);
            displayFreeSpace = getString(R.string.storage_free_space, option.sizeText);
            // The icon depends only on isInternal, which StorageOption derives from the display
            // name.
            drawable = getResources().getDrawable(option.isInternal ? R.drawable.local_storage : R.drawable.sd_card);

            ((TextView) row.findViewById(R.id.title)).setText(Html.fromHtml(storageDetail));
            ((TextView) row.findViewById(R.id.summary)).setText(displayFreeSpace);
            ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(drawable);
            // Each row gets its own listener that carries its option, so a tap identifies which
            // volume was chosen.
            row.findViewById(R.id.wrapper).setOnClickListener(SelectDownloadStorageClickListener.create(this, option));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final Resources resources = getActivity().getResources();
            // getDimension returns pixels as a float, and the cast drops any fraction.
            params.bottomMargin = (int) resources.getDimension(R.dimen.storage_item_margin);
            mStorageListView.addView(row, params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1234 with RESULT_OK is handled; any other code or result is ignored.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                Uri treeUri = data.getData();
                SelectDownloadStorageActivity activity = (SelectDownloadStorageActivity) getActivity();
                // The name is the tree URI's last path segment, and the path comes from the file
                // picker's Utils.getFileForUri. These keys match the extras that
                // SettingsFragment.onActivityResult reads.
                activity.finishWithResult(Activity.RESULT_OK, "DownloadStorageName", treeUri.getLastPathSegment(), "DownloadStoragePath", Utils.getFileForUri(treeUri).getPath());
            }
        }
    }

    /**
     * Row model for one volume; the constructor derives its size text and its internal flag.
     */
    public static final class StorageOption {
        public String displayName;
        public String path;
        public long sizeBytes;
        public String sizeText;
        public boolean isInternal;
        public boolean selected;

        StorageOption(String displayName, String path, boolean selected) {
            this.displayName = displayName;
            this.path = path;
            // sizeBytes holds whatever getAvailableSpaceMb returns, and the formatting below
            // treats it as megabytes; a null or empty path gives 0 without calling it.
            sizeBytes = path != null && !"".equals(path) ? FileDeviceUtils.getAvailableSpaceMb(path) : 0;
            // This uses integer division, so GB is chosen only when the quotient is above 1, that
            // is from 2048 up. For example, 2047 gives 1 and shows as "2047 MB", 2048 shows as "2
            // GB", and 5000 shows as "4 GB" with the remainder truncated.
            if (sizeBytes / 1024 > 1) {
                this.sizeText = String.format("%d GB", (sizeBytes / 1024));
            } else {
                this.sizeText = String.format("%d MB", sizeBytes);

            }
            // True only when the display name contains "Internal", matched case-sensitively; a
            // null name gives false.
            isInternal = displayName != null && displayName.contains("Internal");
            this.selected = false;
        }
    }
}

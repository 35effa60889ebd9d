/*
 * Step of data migration where the user picks a storage volume or a folder to migrate into. On
 * each resume it shows the space the downloads need and one row per volume from StorageManager,
 * each with its label, free space and an internal or external icon. selectStorage, and a folder
 * returned to onActivityResult under request code 1234, both end in startMigration. startMigration
 * compares the needed megabytes with the free space at the target root and shows either a
 * not-enough-space dialog or a confirmation. The confirmation's start button receives the source,
 * destination and root.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import zalsavel.CancelDialogListener;
import zalsavel.FileDeviceUtils;
import zalsavel.MigrateDataCancelListener;
import zalsavel.MigrateDataExitListener;
import zalsavel.MigrateDataStartListener;
import com.jakewharton.rxbinding.view.RxView;
import zalsavel.PermissionRequester;
import zalsavel.SelectStorageClickListener;
import zalsavel.StoragePermissionListener;
import zalsavel.StorageManager;
import android.support.v7.app.AlertDialog;

public class MigrateDataSelectStorageFragment extends BaseFragment {

    @Bind(R.id.all_storage_list_view)
    LinearLayout mStorageListView;
    @Bind(R.id.available_space_text_view)
    TextView mSpaceInfoTxt;
    @Bind(R.id.choose_storage_text)
    TextView mChooseStorageTxt;
    /**
     * Kept from onCreateView for showStorageList, which runs from onResume after the view exists.
     */
    LayoutInflater inflater;
    /**
     * selectStorage sets this to its packageName argument, and a later folder result passes it to
     * startMigration as the source. If selectStorage has not run on this instance, null is passed.
     */
    public String selectedStoragePath;

    /**
     * New instance migrate data select storage fragment.
     *
     * @return the migrate data select storage fragment
     */
    public static MigrateDataSelectStorageFragment newInstance() {
        return new MigrateDataSelectStorageFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The download size in megabytes is formatted into an HTML string resource.
        long size = DownloadManager.getInstance().getDownloadSizeMb();
        mSpaceInfoTxt.setText(Html.fromHtml(getActivity().getString(R.string.migrate_space_needed, size)));

        ArrayList listItems = new ArrayList();
        // Maps each volume path to its label. HashMap iteration order is unspecified, so the row
        // order is not fixed. Each StorageInfo measures free space as it is built, so that work
        // repeats on every resume.
        HashMap storageItems = StorageManager.getStorageVolumes();
        Iterator it = storageItems.keySet().iterator();
        while (it.hasNext()) {
            String path = (String) it.next();
            String label = (String) storageItems.get(path);
            StorageInfo info = new StorageInfo(label, path);
            listItems.add(info);
        }
        showStorageList(listItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_migrate_select_storage, container, false);
        ButterKnife.bind(this, view);
        this.inflater = inflater;

        // Clicks on the choose-folder button go through PermissionRequester with both external
        // storage permissions, and the resulting stream is handled by a StoragePermissionListener
        // built with this fragment.
        PermissionRequester.with(getActivity())
                .request(RxView.clicks(view.findViewById(R.id.btn_choose_folder)), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new StoragePermissionListener(this));

        return view;
    }

    private void showStorageList(ArrayList listItems) {

        mStorageListView.removeAllViews();

        // An empty list hides the container and makes the caption INVISIBLE, which keeps its
        // space; the loop then adds nothing.
        if (listItems == null || listItems.size() == 0) {
            mStorageListView.setVisibility(View.GONE);
            mChooseStorageTxt.setVisibility(View.INVISIBLE);
        } else {
            mStorageListView.setVisibility(View.VISIBLE);
            mChooseStorageTxt.setVisibility(View.VISIBLE);
        }

        for (Object item : listItems) {
            StorageInfo storage = (StorageInfo) item;


            View view = inflater.inflate(R.layout.migrate_storage_row, null, false);
            String storageLabel = getString(R.string.storage_label, storage.label);
            String storageInfo =getString(R.string.storage_free_size, storage.sizeText);
            // The icon follows StorageInfo.internal, which is true when the label contains
            // Internal.
            Drawable storageIcon = storage.internal ? getContext().getResources().getDrawable(R.drawable.storage_internal_icon) : getContext().getResources().getDrawable(R.drawable.storage_external_icon);

            ((TextView) view.findViewById(R.id.storage_name)).setText(Html.fromHtml(storageLabel));
            ((TextView) view.findViewById(R.id.storage_info)).setText(storageInfo);
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(storageIcon);

            view.findViewById(R.id.rootView).setOnClickListener(SelectStorageClickListener.create(this, storage));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows are inflated without a parent, so width, height and the bottom margin come only
            // from these params.
            params.bottomMargin =(int) getActivity().getResources().getDimension(R.dimen.storage_item_margin);

            mStorageListView.addView(view, params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for request code 1234 is handled, and the path of the returned
        // tree Uri is treated as a file path.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            // The picked folder counts only if StorageManager finds the app directory under it;
            // otherwise a dialog reports that the folder was not found and migration does not
            // start.
            boolean isRoot = StorageManager.getAppDirOn(new File(treeUri.getPath()), true) != null;
            if (!isRoot) {
                AlertDialog alert = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setMessage(R.string.migrate_folder_not_found)
                        .setPositiveButton(R.string.button_ok, CancelDialogListener.getInstance())
                        .create();
                alert.show();
                return;
            }

            // The destination label is null here, because the folder is identified only by its
            // root path.
            startMigration(selectedStoragePath, null, treeUri.getPath());
        }
    }

    public static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * A storage row was chosen for the app with the given package name: the migration to that
     * volume starts (after the space check and the confirmation). The volume is sent by its label,
     * which the receiving app resolves to its own directory on the same volume
     * (MigrateDataDestActivity); a volume without a label is sent by its path.
     */
    public void selectStorage(String packageName, boolean internal, String path) {
        // Kept so that a later folder-picker result can reuse this value as the source.
        selectedStoragePath = packageName;
        // Looks up the volume label by path. An internal volume with no label gets the fixed name
        // Internal. Example: an empty label with internal true sends Internal, while the same path
        // with internal false sends null and leaves only the path.
        String label = (String) StorageManager.getStorageVolumes().get(path);
        if (TextUtils.isEmpty(label) && internal) {
            label = "Internal";
        }
        startMigration(packageName, TextUtils.isEmpty(label) ? null : label, path);
    }

    /**
     * Start migration.
     *
     * @param src  the src
     * @param dst  the dst
     * @param root the root
     */
    public void startMigration(String src, String dst, String root) {
        // Both values are megabytes, and an equal amount is enough. Example: 800 needed with 800
        // free shows the confirmation, while 801 needed shows the no-space dialog.
        long space = DownloadManager.getInstance().getDownloadSizeMb();
        long availSpace = FileDeviceUtils.getAvailableSpaceMb(root);
        if (space > availSpace) {
            showNoSpaceDialog();
        } else {
            showConfirmDialog(src, dst, root);
        }
    }

    private void showNoSpaceDialog() {
        // Returns without a dialog when the fragment is detached or its activity is finishing,
        // because the dialog needs a live activity window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        AlertDialog alert = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.migrate_not_enough_space_title)
                .setMessage(R.string.migrate_not_enough_space_message)
                .setPositiveButton(R.string.button_ok, MigrateDataCancelListener.getInstance())
                .create();
        alert.show();
    }

    /**
     * Dismiss alert.
     *
     * @param dialog the dialog
     */
    public static void dismissAlert(DialogInterface dialog) {
        dialog.dismiss();
    }

    private void showConfirmDialog(String src, String dst, String root) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Exit uses a shared listener; Start receives a listener built with this fragment and src,
        // dst and root.
        AlertDialog alert = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.dialog_confirm_title)
                .setMessage(R.string.migrate_confirm_message)
                .setNegativeButton(R.string.button_exit, MigrateDataExitListener.getInstance())
                .setPositiveButton(R.string.button_start, MigrateDataStartListener.create(this, src, dst, root))
                .create();
        alert.show();
    }

    /**
     * Do nothing.
     */
    public static void doNothing() {
    }

    /**
     * Row data for one volume; its free space is read once, when the object is built.
     */
    public static final class StorageInfo {
        public boolean internal;
        public String label;
        public String path;
        public long sizeBytes;
        public String sizeText;

        StorageInfo(String label, String path) {
            this.label = label;
            this.path = path;
            // Stores the figure from getAvailableSpaceMb, which is shown in GB only when integer
            // division by 1024 exceeds 1, that is from 2048 upward. Example: 1500 gives 1500/1024
            // = 1, so "1500 MB"; 3000 gives 2, so "2 GB", and the remainder is dropped.
            this.sizeBytes = FileDeviceUtils.getAvailableSpaceMb(path);
            if (sizeBytes / 1024L > 1L) {
                this.sizeText = String.format("%d GB", sizeBytes / 1024L);
            } else {
                this.sizeText = String.format("%d MB", sizeBytes);
            }
            // Marks the volume internal when its label contains Internal, the same word
            // selectStorage uses for an unlabeled internal volume.
            this.internal = label.contains("Internal");
        }
    }
}

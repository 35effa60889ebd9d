/*
 * Builds the main settings screen and routes its buttons. onCreateView binds the views, hides the
 * update button in restrict mode and the rate button unless the payment provider is "google", and
 * shows the stored storage usage, which a lifecycle-bound CacheSizeCallback measurement then
 * replaces. It also labels the current download storage. Migration clicks pass through a
 * permission request before reaching MigrateDataResultListener, while the other buttons open
 * activities or dialogs. The storage picker returns under request code 83, and the new path is
 * saved only when StorageManager.getAppDirOn yields a directory on it.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.settings.language.SettingsLanguageActivity;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import android.support.v7.app.AlertDialog;
import zalsavel.ApiEndpoints;
import zalsavel.AppPreferences;
import zalsavel.CacheSizeCallback;
import zalsavel.ClearCacheClickListener;
import zalsavel.DialogHelper;
import zalsavel.TagLogger;
import zalsavel.LogUtils;
import zalsavel.MigrateDataResultListener;
import com.jakewharton.rxbinding.view.RxView;
import rx.Observable;
import zalsavel.PermissionRequester;
import zalsavel.SchedulerTransformers;
import zalsavel.SettingsDialogCancelListener;
import zalsavel.SettingsErrorLogger;
import zalsavel.SettingsThrowableHandler;
import zalsavel.StorageManager;
import zalsavel.UpdateChecker;
import zalsavel.AppUtils;

public class SettingsFragment extends BaseFragment {

    @Bind(R.id.storage_space)
    TextView mTxtStorageUsage;
    @Bind(R.id.txt_version)
    TextView mTxtVersion;
    @Bind(R.id.selected_storage)
    TextView mStorageTxt;
    /**
     * Built on the first reset click and reused afterwards for the life of this fragment instance.
     */
    private AlertDialog resetDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, rootView);

        if (AppPreferences.isRestrictMode()) {
            ButterKnife.findById(rootView, R.id.btn_check_update).setVisibility(View.GONE);
        }

        // The stored figure fills the text at once; the subscription below overwrites it when a
        // freshly measured size arrives.
        long totalBytes = AppPreferences.getStorageUsed();
        mTxtStorageUsage.setText(String.format(getString(R.string.storage_used), totalBytes));
        Observable<Long> longObservable = Observable.create(new CacheSizeCallback(this));
        // The lifecycle binding is applied before the scheduler transformer, and errors go to
        // SettingsThrowableHandler rather than being left without an error handler.
        longObservable = this.<Long>bindToLifecycle().call(longObservable);
        longObservable = SchedulerTransformers.<Long>applySchedulers().call(longObservable);
        longObservable.subscribe(
                l -> mTxtStorageUsage.setText(String.format(getString(R.string.storage_used), l)),
                SettingsThrowableHandler.getInstance());

        mTxtVersion.setText(AppPreferences.getUserAgentTag());

        String defaultPaymentProvider = ApiEndpoints.getDefaultPaymentProvider();
        // Any provider other than the exact lowercase "google" hides the rate button.
        if (!defaultPaymentProvider.equals("google")) {
            rootView.findViewById(R.id.btn_rate).setVisibility(View.GONE);
        }

        String selectedStorage = AppPreferences.getDownloadsStorage();
        HashMap<String, String> storages = StorageManager.getStorageVolumes();
        // An exact match of the saved path against the volume keys is tried first. If it misses,
        // the block below takes the first key contained in the saved path, so a path in a
        // subfolder of a volume still gets that volume's label. If several keys match, the HashMap
        // order decides which one wins. If none matches, displayValue stays null and only the raw
        // path is shown.
        String displayValue = storages.get(selectedStorage);
        // The labelled block lets both branches leave with break, and control then always reaches
        // updateStorageText.
        storage_check:
        {
            if (displayValue == null) {
                for (String key : storages.keySet()) {
                    if (selectedStorage.contains(key)) {
                        displayValue = storages.get(key);
                        break storage_check;
                    }
                }
            } else {
                break storage_check;
            }
        }

        updateStorageText(selectedStorage, displayValue);

        // Clicks on the migrate button are passed on only through PermissionRequester with read
        // and write storage permissions; its errors go to SettingsErrorLogger.
        final Observable<Void> clicks = RxView.clicks(rootView.findViewById(R.id.ac_btn_migrate));
        PermissionRequester.getInstance(getActivity())
                .request(clicks, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new MigrateDataResultListener(this), SettingsErrorLogger.getInstance());

        rootView.findViewById(R.id.txt_version).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Division by zero throws on purpose
                TagLogger.builder().tag("SettingsFragment").build().error("" + 1 / 0);
                Crashlytics.logException(new Exception("Long click on version value exception"));
                return false;
            }
        });
        return rootView;
    }

    /**
     * After the cache was cleared: the progress dialog closes and the storage usage is measured
     * again.
     */
    public void refresh() {
        hideProgressDialog();
        // The progress dialog is hidden before this check, so it closes even when the view is
        // already gone and no new measurement starts.
        if (mTxtStorageUsage == null) {
            return;
        }
        // This runs the same chain as onCreateView: a new measurement, then the lifecycle binding,
        // then the schedulers.
        Observable<Long> sizeObservable = Observable.create(new CacheSizeCallback(this));
        sizeObservable = this.<Long>bindToLifecycle().call(sizeObservable);
        sizeObservable = SchedulerTransformers.<Long>applySchedulers().call(sizeObservable);
        sizeObservable.subscribe(
                l -> mTxtStorageUsage.setText(String.format(getString(R.string.storage_used), l)),
                SettingsThrowableHandler.getInstance());
    }

    public static void reportError(Throwable throwable) {
        String message = "";
        LogUtils.error(throwable, message);
    }

    /**
     * For example, label "SD card" with path "/storage/abc" shows "SD card: /storage/abc", while a
     * null or empty label shows the path alone.
     */
    private void updateStorageText(String value, String displayValue) {
        if (displayValue == null || "".equals(displayValue)) {
            mStorageTxt.setText(value);
        } else {
            mStorageTxt.setText(displayValue + ": " + value);
        }
    }

    public static void reportStorageUpdateError(Throwable throwable) {
        LogUtils.error(throwable, "Error on update storage used");
    }

    @OnClick(R.id.btn_about_us)
    public void onAboutUsClicked(View view) {
        Serializable[] extras = new Serializable[0];
        Intent intent = new Intent(getActivity(), AboutUsActivity.class);
        intent.putExtras(AppUtils.createBundle(extras));
        startActivity(intent);
    }

    @OnClick(R.id.btn_email)
    public void onEmailSupportClicked(View view) {
        RepositoryManager.getInstance().getAccountRepository().sendFeedbackEmail(getContext());
    }

    @OnClick(R.id.btn_rate)
    public void onRateClicked(View view) {
        DialogHelper.showRateDialog(getActivity());
    }

    @OnClick(R.id.btn_reset)
    public void onResetClicked(View view) {
        // The negative button has a null listener, so it only closes the dialog; the positive
        // button runs ClearCacheClickListener for this fragment.
        if (resetDialog == null) {
            resetDialog = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(R.string.warning_title)
                    .setMessage(R.string.clear_cache_message)
                    .setNegativeButton(R.string.cancel_button, null)
                    .setPositiveButton(R.string.ok_button, ClearCacheClickListener.create(this))
                    .create();
        }
        resetDialog.show();
    }

    public static void dismissDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    @OnClick(R.id.btn_personalize)
    public void onPersionalizeClicked(View view) {
        Serializable[] extras = new Serializable[0];
        Intent intent = new Intent(getActivity(), SettingsPersonalizeActivity.class);
        intent.putExtras(AppUtils.createBundle(extras));
        startActivity(intent);
    }

    @OnClick(R.id.btn_language)
    public void onLanguageClicked(View view) {
        Serializable[] extras = new Serializable[0];
        Intent intent = new Intent(getActivity(), SettingsLanguageActivity.class);
        intent.putExtras(AppUtils.createBundle(extras));
        startActivity(intent);
    }

    @OnClick(R.id.btn_notifications)
    public void onNotificationsClicks(View view) {
        Serializable[] extras = new Serializable[0];
        Intent intent = new Intent(getActivity(), SettingsNotificationActivity.class);
        intent.putExtras(AppUtils.createBundle(extras));
        startActivity(intent);
    }

    @OnClick(R.id.btn_select_storage)
    public void onSelectStorageClicked(View view) {
        // Code 83 is the one that onActivityResult matches to read the chosen storage.
        launchActivity(83, SelectDownloadStorageActivity.class);
    }

    @OnClick(R.id.btn_check_update)
    public void onCheckUpdateClicked() {
        // The host activity must be a BaseActivity, or the cast throws.
        UpdateChecker.checkForUpdateWithProgress((BaseActivity) getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 83:
                    String downloadStorageName = data.getStringExtra("DownloadStorageName");
                    String filePath = data.getStringExtra("DownloadStoragePath");
                    // A null result shows the cannot-write dialog and leaves the stored download
                    // path unchanged.
                    File testFile = StorageManager.getAppDirOn(new File(filePath), true);
                    if (testFile == null) {
                        new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setTitle(R.string.cannot_write_to_this_device)
                                .setPositiveButton(R.string.ok_button, SettingsDialogCancelListener.getInstance())
                                .create()
                                .show();
                    } else {
                        AppPreferences.setDownloadsStorage(filePath);
                        // The label is built from the value read back from preferences, so it
                        // shows what was actually stored.
                        updateStorageText(AppPreferences.getDownloadsStorage(), downloadStorageName);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Shows a new app version and leads the user through three step indicators while its APK is
 * fetched and offered for install. newIntent packs the version data as extras, onCreate reads them
 * and labels the steps, and onResume chooses a step: ask to allow unknown-source installs, start
 * the download, or show the install button when a valid APK is already stored. ApkDownloadTask
 * writes the file to current storage, draws progress into progressBar and progressText, and
 * redraws the steps on success, error or cancel. The downloading flag stops onResume from starting
 * a second task.
 */
package com.zalsavel.mangarock.android.screens.newversion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.views.step_indicator.VerticalStepIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipFile;

import android.support.v7.app.AlertDialog;
import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import okhttp3.Call;
import zalsavel.CheckUpdateClickListener;
import zalsavel.ErrorCodeException;
import okhttp3.OkHttpClient;
import zalsavel.InstallApkClickListener;
import zalsavel.NetworkStatus;
import okhttp3.Request;
import okhttp3.Response;
import zalsavel.SafeAsyncTask;
import zalsavel.TagLogger;
import zalsavel.UpdateDialogClickListener;
import zalsavel.UpdateNotification;
import zalsavel.NewVersionSecurityClickListener;

public class NewVersionActivity extends BaseActivity {

    private static final TagLogger logger = TagLogger.builder().tag("InstallDefinitiveAppActivity").build();

    @Bind(R.id.txtVersion) TextView mTxtVersion;
    @Bind(R.id.txtChangeLog) TextView mTxtChangeLog;
    @Bind(R.id.txtIgnore) TextView mTxtIgnore;


    /**
     * Index order follows this id list: 0 is stepDownload, 1 is stepInstall and 2 is stepDone.
     */
    @Bind({R.id.stepDownload, R.id.stepInstall, R.id.stepDone}) VerticalStepIndicator[] mStepIndicators;

    /**
     * These are filled from intent extras in onCreate. apkUrl is the download address, and
     * versionCode names the local APK file.
     */
    String versionName;
    String apkUrl;
    String shortDescription;
    String description;
    public int versionCode;
    boolean forceUpdate;

    /**
     * These are non-null only while the download view is shown. showInstallStep, onError and
     * onCancelled set them back to null, and progress updates skip them when they are null.
     */
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * True from startDownload until the task reports a result, an error or a cancel; onResume
     * returns early while it is set.
     */
    private boolean downloading;

    public static Intent newIntent(BaseActivity callerActivity, int versionCode, String versionName,
                                   String apkUrl, String shortDesc, String desc, boolean forceUpdate) {
        // The extra keys used here must match the ones onCreate reads.
        Intent intent = new Intent(callerActivity, NewVersionActivity.class);
        intent.putExtra("code", versionCode);
        intent.putExtra("name", versionName);
        intent.putExtra("url", apkUrl);
        intent.putExtra("shortDesc", shortDesc);
        intent.putExtra("desc", desc);
        intent.putExtra("force", forceUpdate);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_definitive);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Missing extras fall back to -1 for the code and false for force, so a missing force flag
        // leaves the ignore option shown.
        versionCode = intent.getIntExtra("code", -1);
        versionName = intent.getStringExtra("name");
        apkUrl = intent.getStringExtra("url");
        shortDescription = intent.getStringExtra("shortDesc");
        forceUpdate = intent.getBooleanExtra("force", false);
        description = intent.getStringExtra("desc");

        mStepIndicators[0].setBulletText("1");
        mStepIndicators[0].setText(getString(R.string.txt_download));
        mStepIndicators[1].setBulletText("2");
        mStepIndicators[1].setText(getString(R.string.txt_Install));
        mStepIndicators[2].setBulletText("3");
        mStepIndicators[2].setText(getString(R.string.button_done));
        mStepIndicators[2].mLineView.setVisibility(View.GONE);

        // A forced update removes the ignore option and the up arrow, and onBackPressed ignores
        // the back key in the same case.
        if (forceUpdate) {
            mTxtIgnore.setVisibility(View.GONE);
            mTxtIgnore.setClickable(false);
            mTxtIgnore.setEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            mTxtIgnore.setVisibility(View.VISIBLE);
            mTxtIgnore.setClickable(true);
            mTxtIgnore.setEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        // The heading is the app name followed by versionName. Only the short description appears
        // inline; the full one is shown in the read-more dialog.
        mTxtVersion.setText(getString(R.string.app_name) + " " + versionName);
        mTxtChangeLog.setText(shortDescription);
    }

    @Override protected void onResume() {
        super.onResume();
        // Coming back while a download runs must not redraw the steps or start another task.
        if (downloading) {
            return;
        }
        // There are three outcomes. If installs are allowed and a valid APK is already on disk,
        // the screen goes straight to the install step. If installs are allowed but no valid APK
        // exists, the download starts. Otherwise the first indicator shows the permission view.
        if (AppPreferences.isInstallFromUnknownSources() && isDownloadedApkValid()) {
            showInstallStep();
        } else if (AppPreferences.isInstallFromUnknownSources()){
            startDownload();
        } else {
            mStepIndicators[0].setState(VerticalStepIndicator.StepState.CURRENT);
            mStepIndicators[1].setState(VerticalStepIndicator.StepState.DONE);
            mStepIndicators[2].setState(VerticalStepIndicator.StepState.DONE);

            // The two buttons of the permission view get listeners built for this activity: one
            // opens the security settings and the other continues.
            View downloadView = View.inflate(this, R.layout.vsi_allow_download, null);
            downloadView.findViewById(R.id.security_settings).setOnClickListener(NewVersionSecurityClickListener.create(this));
            downloadView.findViewById(R.id.continue_btn).setOnClickListener(UpdateDialogClickListener.create(this));
            mStepIndicators[0].setFullView(downloadView);
        }
    }

    @OnClick(R.id.txtReadMore)
    public void onReadMoreClicked(View view) {
        // The confirm button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.new_title)
                .setMessage(description)
                .setPositiveButton(R.string.txt_confirm, null)
                .show();
    }

    @OnClick(R.id.txtIgnore)
    public void onIgnoreVersionClicked(View view) {
        if (UpdateNotification.instance == null) {
            UpdateNotification.instance = new UpdateNotification();
        }
        UpdateNotification updateNotification = UpdateNotification.instance;
        // Stores this versionCode through setUpdateMinVersion before closing the screen.
        AppPreferences.setUpdateMinVersion(versionCode);
        finish();
    }

    // A downloaded apk counts as valid when it can be opened as a zip archive.
    private boolean isDownloadedApkValid() {
        // Uses the same path that downloadApk writes: current storage plus
        // mangarock-<versionCode>.apk, for example mangarock-312.apk for code 312.
        File apkFile = new File(App.getInstance().component.getCurrentStorage(), "mangarock-" + versionCode + ".apk");
        if (!apkFile.exists()) {
            return false;
        }
        ZipFile zipFile;
        // A file that cannot be opened as a zip archive is treated as if it were absent.
        try {
            zipFile = new ZipFile(apkFile);
        } catch (IOException e) {
            return false;
        }
        // A failure on close is only printed; the file still counts as valid because it opened.
        try {
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void dismissDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    public void startDownload() {
        // Indicator 0 loses its permission view, indicator 1 becomes CURRENT and holds the
        // progress view, and indicator 2 stays DONE.
        mStepIndicators[0].setState(VerticalStepIndicator.StepState.TODO);
        mStepIndicators[0].setFullView(null);
        mStepIndicators[1].setState(VerticalStepIndicator.StepState.CURRENT);
        mStepIndicators[2].setState(VerticalStepIndicator.StepState.DONE);

        View downloadView = View.inflate(this, R.layout.vsi_download, null);
        // The progress views are taken from the new view before the task starts, so the first
        // progress update can draw into them.
        progressBar = (ProgressBar) downloadView.findViewById(com.google.android.gms.R.id.progressBar);
        progressText = (TextView) downloadView.findViewById(R.id.progress_text);
        mStepIndicators[1].setFullView(downloadView);
        downloading = true;
        new ApkDownloadTask(this).execute(apkUrl);
    }

    private void showInstallStep() {
        mStepIndicators[0].setState(VerticalStepIndicator.StepState.TODO);
        mStepIndicators[0].setFullView(null);
        mStepIndicators[1].setState(VerticalStepIndicator.StepState.TODO);
        mStepIndicators[1].setFullView(null);
        mStepIndicators[2].setState(VerticalStepIndicator.StepState.CURRENT);
        // Dropping the progress views stops later progress updates from writing into views that
        // are no longer shown.
        progressBar = null;
        progressText = null;

        View installView = View.inflate(this, R.layout.vsi_install, null);
        installView.findViewById(R.id.install_btn).setOnClickListener(InstallApkClickListener.create(this));
        mStepIndicators[2].setFullView(installView);
    }

    // Back navigation is blocked while the update is mandatory.
    @Override public void onBackPressed() {
        if (forceUpdate) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Downloads the APK for its activity. runTask takes the URL, progress arrives as Long values,
     * and onResult gets the Boolean. The class is not static, so its handlers also clear the
     * enclosing activity's downloading flag.
     */
    private final class ApkDownloadTask extends SafeAsyncTask<NewVersionActivity, String, Long, Boolean> {

        /**
         * Kept so that onCancelled can delete a partly written file.
         */
        File apkFile;
        /**
         * Holds the last published percent. onProgressUpdate draws from this field, not from the
         * values it receives.
         */
        int progress = 0;

        @Override
        protected final void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Returns when isCallerFinished reports the activity gone, so no views are touched.
            if (isCallerFinished(callerRef != null ? callerRef.get() : null)) return;
            NewVersionActivity activity = (NewVersionActivity) (callerRef != null ? callerRef.get() : null);
            if (activity.progressBar != null) {
                // Values outside 0 to 100 give an indeterminate bar and empty text. With an
                // unknown length of -1, 8192 bytes give 8192 * 100 / -1 = -819200.
                if (progress >= 0 && progress <= 100) {
                    activity.progressBar.setIndeterminate(false);
                    activity.progressBar.setProgress(progress);
                } else {
                    activity.progressBar.setIndeterminate(true);
                }
            }
            if (activity.progressText != null) {
                if (progress >= 0 && progress <= 100) {

                    activity.progressText.setText(activity.getString(R.string.download_percent, progress));
                } else {
                    activity.progressText.setText("");
                }
            }

        }

        public ApkDownloadTask(NewVersionActivity activity) {
            super(activity);
        }

        @Override
        public final Boolean runTask(String... params) throws Exception {
            return downloadApk(params);
        }

        @Override
        public final void onResult(Boolean o) {
            super.onResult(o);
            // The flag is cleared before the finished check, so it resets even when no UI is
            // updated.
            downloading = false;
            if (isCallerFinished(callerRef != null ? callerRef.get() : null)) return;
            NewVersionActivity activityRef = (NewVersionActivity) (callerRef != null ? callerRef.get() : null);
            activityRef.showInstallStep();
        }

        private Boolean downloadApk(String... urls) throws Exception {
            OkHttpClient httpClient = new OkHttpClient();
            Call apkCall = httpClient.newCall(new Request.Builder()
                    .url(urls[0])
                    .get()
                    .build());
            NewVersionActivity activityRef = (NewVersionActivity) (callerRef != null ? callerRef.get() : null);
            // activityRef supplies only versionCode for the file name, and any older file with
            // that name is deleted first.
            apkFile = new File(App.getInstance().component.getCurrentStorage(), "mangarock-" + activityRef.versionCode + ".apk");
            if (apkFile.exists()) {
                apkFile.delete();
            }
            Response response = apkCall.execute();
            // The output file is opened before the status check, so a non-200 reply closes an
            // empty file and throws ErrorCodeException with the code and message.
            OutputStream output = new FileOutputStream(apkFile);
            if (response.code() != 200) {
                output.close();
                throw new ErrorCodeException(response.code(), response.message());
            }
            InputStream in = null;
            Boolean isComplete = null;
            ZipFile file = null;
            try {
                in = response.body().byteStream();
                byte data[] = new byte[8192];
                long total = 0;
                int count;
                long currentProgressPercent;
                // contentLength is -1 when the server sends no length. A first update is published
                // before any bytes are read.
                long contentLength = response.body().contentLength();
                publishProgress(new Long[]{0L, contentLength});
                while ((count = in.read(data)) != -1) {
                    total += count;
                    // Updates are published only when the rounded percent changes. With
                    // contentLength 10000, reading 8192 bytes gives 81.92, which rounds to 82;
                    // that differs from 0, so it is published.
                    currentProgressPercent = Math.round(total * 100f / contentLength);
                    if (currentProgressPercent != progress) {
                        publishProgress(new Long[]{total, contentLength});
                        progress = Math.round(total * 100f / contentLength);
                    }

                    output.write(data, 0, count);

                    // Checked after each written chunk. A cancel closes the output, deletes the
                    // partial file and throws.
                    if (isCancelled()) {
                        output.close();
                        apkFile.delete();
                        throw new CancellationException("Cancelled");
                    }
                }

                try {
                    // Opening the finished file as a zip is the same check that
                    // isDownloadedApkValid makes. If it fails, the error becomes an IOException
                    // with the message "Corrupted .apk file".
                    file = new ZipFile(apkFile, ZipFile.OPEN_READ);
                    // True only when the bytes read equal contentLength, so an unknown length of
                    // -1 gives false.
                    isComplete = total == contentLength;
                } catch (IOException e) {
                    throw new IOException("Corrupted .apk file");
                }
            } finally {
                if (in != null) in.close();
                output.flush();
                output.close();
                if (file != null) {
                    file.close();
                }
            }
            return isComplete;
        }

        @Override public final void onError(Throwable e) {
            super.onError(e);
            downloading = false;
            if (isCallerFinished(callerRef != null ? callerRef.get() : null)) return;
            NewVersionActivity activity;
            String str;
            // The message comes from the network_error string when there is no connection.
            // Otherwise it is the exception's message, or error_occured when e is null.
            if (!NetworkStatus.isConnected()) {
                activity = (NewVersionActivity) (callerRef != null ? callerRef.get() : null);
                str = getString(R.string.network_error);
            } else {
                activity = (NewVersionActivity) (callerRef != null ? callerRef.get() : null);
                if (e != null) {
                    str = e.getMessage();
                } else {
                    str = ((NewVersionActivity) (callerRef != null ? callerRef.get() : null)).getString(R.string.error_occured);
                }
            }
            NewVersionActivity targetActivity = activity;
            String errorMessage = str;
            targetActivity.mStepIndicators[0].setState(VerticalStepIndicator.StepState.TODO);
            targetActivity.mStepIndicators[0].setFullView(null);
            targetActivity.mStepIndicators[1].setState(VerticalStepIndicator.StepState.ERROR);
            targetActivity.mStepIndicators[2].setState(VerticalStepIndicator.StepState.DONE);
            targetActivity.progressBar = null;
            targetActivity.progressText = null;

            View errorView = View.inflate(targetActivity, R.layout.vsi_error, null);
            ((TextView) errorView.findViewById(R.id.error_msg)).setText(errorMessage);
            errorView.findViewById(R.id.retry_btn).setOnClickListener(CheckUpdateClickListener.create(targetActivity));
            targetActivity.mStepIndicators[1].setFullView(errorView);
        }

        @Override protected final void onCancelled() {
            // The partial file is deleted before the finished check, so it is removed even when
            // the activity is gone.
            if (apkFile != null) {
                if (apkFile.exists()) apkFile.delete();
            }
            super.onCancelled();
            downloading = false;
            if (isCallerFinished(callerRef != null ? callerRef.get() : null)) return;
            NewVersionActivity activity = (NewVersionActivity) (callerRef != null ? callerRef.get() : null);
            // Uses the same error layout as onError, with the user_cancelled_txt message.
            String errorMessage = ((NewVersionActivity) (callerRef != null ? callerRef.get() : null)).getString(R.string.user_cancelled_txt);
            NewVersionActivity targetActivity = activity;
            targetActivity.mStepIndicators[0].setState(VerticalStepIndicator.StepState.TODO);
            targetActivity.mStepIndicators[0].setFullView(null);
            targetActivity.mStepIndicators[1].setState(VerticalStepIndicator.StepState.ERROR);
            targetActivity.mStepIndicators[2].setState(VerticalStepIndicator.StepState.DONE);
            targetActivity.progressBar = null;
            targetActivity.progressText = null;

            View errorView = View.inflate(targetActivity, R.layout.vsi_error, null);
            ((TextView) errorView.findViewById(R.id.error_msg)).setText(errorMessage);
            errorView.findViewById(R.id.retry_btn).setOnClickListener(CheckUpdateClickListener.create(targetActivity));
            targetActivity.mStepIndicators[1].setFullView(errorView);
        }
    }
}

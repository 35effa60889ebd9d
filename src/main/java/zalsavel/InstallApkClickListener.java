/*
 * On click, asks the system to open the downloaded update APK for installation. The file is looked
 * up in the app's current storage directory under a name built from the activity's versionCode.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalsavel.mangarock.android.screens.newversion.NewVersionActivity;

import java.io.File;

public final class InstallApkClickListener implements View.OnClickListener {
    private final NewVersionActivity activity;

    @Override
    public final void onClick(View view) {
        NewVersionActivity newVersionActivity = this.activity;
        Intent intent = new Intent("android.intent.action.VIEW");
        // For example, versionCode 123 gives mangarock-123.apk inside getCurrentStorage(). The
        // package-archive MIME type marks the file as an installable APK.
        intent.setDataAndType(Uri.fromFile(new File(App.getInstance().component.getCurrentStorage(), new StringBuilder("mangarock-").append(newVersionActivity.versionCode).append(".apk").toString())), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(268435456);
        newVersionActivity.startActivity(intent);
    }

    private InstallApkClickListener(NewVersionActivity newVersionActivity) {
        this.activity = newVersionActivity;
    }

    public static InstallApkClickListener create(NewVersionActivity newVersionActivity) {
        return new InstallApkClickListener(newVersionActivity);
    }
}

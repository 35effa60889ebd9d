/*
 * Lists other installed apps that can hand their data to this one, so the user can pick one. On
 * every resume it asks the package manager which activities answer the MIGRATE_DATA action and
 * keeps the installed packages among them, leaving out this app. Each kept package becomes an
 * AppInfo with its label, description, version and icon. showAppList then rebuilds the row
 * container from that list, switches the instruction text for the empty case, and gives each row a
 * click listener built with this fragment and its AppInfo.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zalsavel.MigrateAppClickListener;

public class MigrateDataFragment extends BaseFragment {

    @Bind(R.id.all_app_list)
    LinearLayout mAppListView;
    @Bind(R.id.choose_from_txt)
    TextView mChooseAppTxt;
    @Bind(R.id.migrate_data_instruction)
    TextView mInstructionTxt;

    /**
     * Saved in onCreateView for showAppList, which inflates rows outside that callback; the
     * fragment lifecycle runs onCreateView before onResume, so the field is set by the time rows
     * are built.
     */
    LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_migrate_data, container, false);
        ButterKnife.bind(this, view);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so apps installed or removed while the screen was in the background
        // show up correctly when it returns.
        PackageManager packageManager = App.getInstance().getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        ArrayList appInfoList = new ArrayList();

        // Apps that can hand their data over to this one
        Intent matchIntent = new Intent("com.zalsavel.mangarock.android.MIGRATE_DATA");
        // Holds the package names of matching activities; the set drops duplicates when one app
        // declares several such activities and gives quick lookups in the loop below.
        Set<String> appList = new HashSet<String>();

        List<ResolveInfo> acts = packageManager.queryIntentActivities(matchIntent, 0);
        for (ResolveInfo resolveInfo : acts) {
            appList.add(resolveInfo.activityInfo.packageName);
        }

        // Only installed packages with a matching activity pass, and this app is skipped even if
        // it answers the same action.
        for (PackageInfo packageInfo : packages) {
            if (!appList.contains(packageInfo.packageName)) continue;
            if (App.getAppPackageName().equals(packageInfo.packageName)) continue;

            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // A missing description or label becomes an empty string, and an empty description
            // later selects the version-only format.
            String summary = appInfo.loadDescription(packageManager) != null ? appInfo.loadDescription(packageManager).toString() : "";
            String label = appInfo.loadLabel(packageManager) != null ? appInfo.loadLabel(packageManager).toString() : "";
            Drawable drawable = appInfo.loadIcon(packageManager);

            AppInfo data = new AppInfo(packageInfo.packageName, label, summary, packageInfo.versionName, packageInfo.versionCode, drawable);
            appInfoList.add(data);
        }

        showAppList(appInfoList);
    }

    private void showAppList(ArrayList apps) {
        // Clears the rows from the previous resume so they are not duplicated.
        mAppListView.removeAllViews();

        boolean isEmpty = apps == null || apps.size() == 0;
        if (isEmpty) {
            mAppListView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the caption's space in the layout.
            mChooseAppTxt.setVisibility(View.INVISIBLE);
            mInstructionTxt.setText(R.string.migrate_no_app);

        } else {
            mAppListView.setVisibility(View.VISIBLE);
            mChooseAppTxt.setVisibility(View.VISIBLE);
            mInstructionTxt.setText(R.string.migrate_choose_app);
        }

        for (Object item : apps) {
            AppInfo app = (AppInfo) item;


            // Inflated without a parent, so the row's sizing comes only from the params passed to
            // addView.
            View view = inflater.inflate(R.layout.migrate_app_row, null, false);
            String appInfoFormat = "";

            // The two format strings take different arguments: app_info_version gets only the
            // version name, and app_info_with_description gets the description, then the version
            // name. Both branches test the same condition, so each format stays paired with its
            // arguments. Example: description "" and version "2.1" give the version-only format
            // filled with "2.1".
            boolean shouldShowVersionCode = app.description == null || "".equals(app.description);
            if (shouldShowVersionCode) {
                appInfoFormat = getString(R.string.app_info_version);
            } else {
                appInfoFormat = getString(R.string.app_info_with_description);
            }

            String appInfo = "";
            boolean appInfoisEmpty = app.description == null || "".equals(app.description);
            if (appInfoisEmpty) {
                appInfo = String.format(appInfoFormat, app.versionName);
            } else {
                appInfo = String.format(appInfoFormat, app.description, app.versionName);
            }

            ((TextView) view.findViewById(R.id.app_name)).setText(app.label);
            ((TextView) view.findViewById(R.id.app_info)).setText(appInfo);
            ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.icon);

            // The click listener receives this fragment and the row's AppInfo, and that listener
            // is the only link between a row and its app.
            view.findViewById(R.id.rootView).setOnClickListener(MigrateAppClickListener.create(this, app));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            mAppListView.addView(view, params);
        }
    }

    /**
     * Plain holder for one candidate app; it is filled in onResume, read by showAppList and passed
     * to the row's click listener.
     */
    public static final class AppInfo {
        public String label;
        public String packageName;
        public String description;
        public String versionName;
        public int versionCode;
        public Drawable icon;

        AppInfo(String packageName, String label, String description, String versionName, int versionCode, Drawable iconDrawable) {
            this.packageName = packageName;
            this.label = label;
            this.description = description;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.icon = iconDrawable;
        }
    }
}

/*
 * Wraps one launchable activity's ApplicationInfo and ResolveInfo, loading its icon, activity name
 * and label only when the matching load method is called. Callers also set a custom name and a
 * sort name on it. loadLabel checks whether the APK file is still on disk and falls back to the
 * package name when it is not or when no label loads.
 */
package com.alvaria.simplylauncher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

public class AppInfo {

    private final File sourceFile;
    private String fallbackLabel;
    private boolean appInstalled;

    private final ApplicationInfo appInfo;
    private final ResolveInfo resolveInfo;
    private final Context context;
    private String activityName, label, customName, sortName;
    private Drawable icon;

    public AppInfo(final Context context, final ApplicationInfo appInfo, final ResolveInfo resolveInfo) {
        this.context = context;
        this.appInfo = appInfo;
        this.resolveInfo = resolveInfo;
        // Kept so loadLabel can test on each call whether the APK is still present.
        sourceFile = new File(appInfo.sourceDir);
    }

    public String getActivityName() {
        return activityName;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return getAppInfo().packageName;
    }

    public String getCustomName() {
        return customName;
    }

    public String getLabel() {
        return label;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void loadIcon() {
        icon = resolveInfo.loadIcon(context.getPackageManager());
    }

    public void loadActivityName() {
        activityName = resolveInfo.activityInfo.name;
    }

    public void loadLabel() {
        // A label loaded while the app was installed is kept. A package-name fallback set while
        // the APK was missing leaves appInstalled false, so the next call retries.
        if ((label != null || fallbackLabel != null) && appInstalled) {
            return;
        }
        // Use the package name when the APK is missing or the activity has no label
        if (!sourceFile.exists()) {
            appInstalled = false;
            label = appInfo.packageName;
            return;
        }
        appInstalled = true;

        // This may return an empty but non-null text, which is kept as the label.
        CharSequence rawLabel = resolveInfo.activityInfo.loadLabel(context.getPackageManager());
        label = rawLabel != null ? rawLabel.toString() : appInfo.packageName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}

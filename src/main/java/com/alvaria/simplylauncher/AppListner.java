/*
 * Listens for package broadcasts. On full removal or addition it sets IS_PACKAGE_ADDED_REMOVED in
 * the app's private preferences and reloads the app list through AllAppsFragment.loadApps. Other
 * actions do nothing.
 */
package com.alvaria.simplylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvaria.simplylauncher.allapps.AllAppsFragment;

public class AppListner extends BroadcastReceiver {
        SharedPreferences prefs;

        @Override
        public void onReceive(Context context, Intent intent) {
            prefs = context.getSharedPreferences("com.alvaria.simplylauncher", Context.MODE_PRIVATE);
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so readers in this process see the flag before loadApps runs.
                prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED",true).apply();
                AllAppsFragment.loadApps(context);
            }
            else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Log.e(" BroadcastReceiver ","onReceive called PACKAGE_ADDED");
                prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED",true).apply();
                AllAppsFragment.loadApps(context);
            }
        }
}

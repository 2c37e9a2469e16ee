/*
 * Static helpers for a home-screen launcher. They apply a saved language, list launchable apps
 * sorted by label, read battery, date and network state, build tile views and round backgrounds,
 * and open apps described by a launch string. A launch string holds one or more entries split on
 * "|", each either a package name or "activity##package". openApp parses it and tries
 * openActivityIfResolvable, openPackage and tryOpen in turn; every launch goes through
 * launchTarget, and showAppNotFound is the last resort. Many helpers read static state on Launcher
 * (prefs, appContext, screen size, themeColor, typeface, categoryByPackage) and on
 * LauncherSettings (popupLayout, selectedView), which must be set before those helpers run.
 */
package com.alvaria.simplylauncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.alvaria.simplylauncher.database.TileDatabase;
import com.alvaria.simplylauncher.dialogs.AppNotFoundDialog;
import com.alvaria.simplylauncher.dialogs.RateDialog;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Holds only static methods. Its one field is the shared APP_NAME_COMPARATOR.
 */
public class LauncherUtils {
    /**
     * "NOT_FOUND" means no language was chosen, so the system locale stays. Any other value is
     * taken as a language code. "zh-rTW" and "zh-rCN" use the resource-folder form, which Locale
     * would read as a bare language, so they are mapped to the Chinese locales by hand.
     * Locale.setDefault affects the whole process, including the date formats below.
     * Launcher.prefs must be set before this is called.
     */
    public static void applyLanguage(Activity activity) {
        // getString returns "NOT_FOUND" both when the key is missing and when that value was
        // stored, so either case leaves the current configuration untouched.
        if (!"NOT_FOUND".equals(Launcher.prefs.getString("LANGUAGE_CODE", "NOT_FOUND"))) {
            String localeValue = Launcher.prefs.getString("LANGUAGE_CODE", "NOT_FOUND");
            Locale locale = new Locale(localeValue);
            if(localeValue != null) {
                if (localeValue.equals("zh-rTW")) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else if (localeValue.equals("zh-rCN")) {
                    locale = Locale.SIMPLIFIED_CHINESE;
                }
            }
            Locale.setDefault(locale);
            // The new Configuration carries only the locale. updateConfiguration applies it to
            // this activity's resources, so strings loaded afterwards come from the matching
            // values folder; text already shown on screen is not reloaded by this call.
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            activity.getResources().updateConfiguration(configuration,
                    activity.getResources().getDisplayMetrics());
        }
    }

    /**
     * Same steps as applyLanguage, but reads the given prefs instead of Launcher.prefs.
     */
    public static void applyLanguageFromPrefs(Activity activity, SharedPreferences prefs) {
        // prefs must not be null, because nothing checks it before the first read.
        if (!"NOT_FOUND".equals(prefs.getString("LANGUAGE_CODE", "NOT_FOUND"))) {
            String localeValue = prefs.getString("LANGUAGE_CODE", "NOT_FOUND");
            Locale locale = new Locale(localeValue);
            if(localeValue != null) {
                if (localeValue.equals("zh-rTW")) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else if (localeValue.equals("zh-rCN")) {
                    locale = Locale.SIMPLIFIED_CHINESE;
                }
            }
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            activity.getResources().updateConfiguration(configuration,
                    activity.getResources().getDisplayMetrics());
        }
    }

    /**
     * Multiplying before dividing keeps precision until the single integer division, which
     * truncates toward zero. For example 21 gives 189 / 5 = 37, then 69 (the exact value is 69.8),
     * and -1 gives -9 / 5 = -1, then 31.
     */
    public static int celsiusToFahrenheit(int celsius){
        return 9 * celsius / 5 + 32;
    }

    /**
     * Decodes in two passes: the first reads only the image size, the second decodes pixels at a
     * reduced sample size.
     */
    public static Bitmap decodeSampledBitmap(String path, Context context) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels, so the return value of the next line is ignored.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Halves both sides until each is under 1024, doubling the sample size each time. For a
        // 3000x2000 image: 1500x1000 at 2, then 750x500 at 4, so the sample size is 4. If the file
        // cannot be read, the sizes are below 1024, the loop is skipped and the sample size stays
        // 1.
        while ((width >= 1024) || (height >= 1024)) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }

        // A fresh Options object has inJustDecodeBounds false, so this pass returns a real bitmap.
        // inSampleSize is always a power of two here, which is the form the decoder honours
        // exactly.
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options2);
    }

    /**
     * Asks for every activity that answers MAIN with the LAUNCHER category. An app with two
     * launcher activities therefore yields two entries, one per ResolveInfo.
     */
    public static ArrayList<AppInfo> loadInstalledApps(Context context) {
       PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> installedApps = packageManager.queryIntentActivities(intent, 0);
        ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

        for (ResolveInfo resolveInfo : installedApps) {
            try {
                // Looks up each package again. If the package disappears between the query and
                // this call, NameNotFoundException is thrown and that entry is skipped by the
                // empty catch below.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA);

                AppInfo app = new AppInfo(context, appInfo, resolveInfo);

                app.loadActivityName();
                app.loadLabel();
                app.loadIcon();

                // Apps without a label are sorted to the end
                if (app.getLabel().isEmpty() || app.getLabel().equals("")) {
                    app.setSortName("zzzzzzzzzzzzzzzzzzzzyyyyxxxwwwvvvuuutttsss");
                } else {
                    // APP_NAME_COMPARATOR compares the sort name, not the label, so this value
                    // alone decides where the app lands in the list.
                    app.setSortName(app.getLabel());
                }

                appList.add(app);
            } catch(PackageManager.NameNotFoundException e) {
            }
        }

        // Sorts in place after every entry is built, so the returned list is already ordered.
        Collections.sort(appList, APP_NAME_COMPARATOR);

        return appList;
    }

    /**
     * Orders by locale-aware collation rather than raw code points. For example "apple" sorts
     * before "Banana", where String.compareTo would put the uppercase word first.
     */
    public static final Comparator<AppInfo> APP_NAME_COMPARATOR = new Comparator<AppInfo>() {

        // The Collator is created once, when the class loads, and keeps the default locale of that
        // moment. A later applyLanguage call does not change this ordering.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppInfo app1, AppInfo app2) {
            return collator.compare(app1.getSortName(), app2.getSortName());
        }
    };

    /**
     * Reads the rated battery capacity through reflection on an internal platform class. It
     * returns "" whenever a reflective step fails.
     */
    public static String getBatteryCapacity(Context context) {
        Object powerProfile = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        double batteryCapacity;

        try {
            // Builds a PowerProfile through its Context constructor. Any exception, such as the
            // class or constructor being unavailable, is logged and ends the method with "".
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(context);
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
        try {
            // getAveragePower returns a boxed Double, which the cast unboxes. The int cast then
            // truncates, so 3000.0 becomes "3000 mah".
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");

            return (int) batteryCapacity + " mah";
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns a percentage from 0 to 100. 50.0f is the neutral fallback when there is no context,
     * no battery broadcast, or a missing extra.
     */
    public static float getBatteryLevel(Context context){
        if (context == null) {
            return 50.0f;
        }

        // With a null receiver, registerReceiver only returns the last sticky
        // ACTION_BATTERY_CHANGED intent and registers nothing, so there is nothing to unregister.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            if (level == -1 || scale == -1) {
                return 50.0f;
            }

            // Scales level against scale. For example level 45 with scale 100 gives 45.0, and
            // level 3 with scale 5 gives 60.0.
            return ((float) level / (float) scale) * 100.0f;
        }

        return 50.0f;
    }

    /**
     * Full weekday name, two-digit day and full month name, in the default locale, which
     * applyLanguage may have changed.
     */
    public static String getFormattedDate() {
        return new SimpleDateFormat("EEEE, dd MMMM").format(new Date());
    }

    /**
     * day is an offset from today: 0 is today, 1 is tomorrow, -1 is yesterday. Calendar.add rolls
     * across month and year ends, and the result is the short weekday name.
     */
    public static String getDayName(int day){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        return new SimpleDateFormat("EEE").format(calendar.getTime());
    }

    /**
     * color must be exactly six hex digits without "#", because each stop prepends a two-digit
     * alpha and Color.parseColor throws IllegalArgumentException on any other length. The alphas
     * are 0x73, 0x4D, 0x26 and 0x1A (115, 77, 38 and 26 of 255), so the oval fades from most
     * opaque at the bottom to least opaque at the top.
     */
    public static GradientDrawable createGradientBackground(String color) {
        int colors[] = new int[4];
        colors[0] = Color.parseColor("#73"+color);
        colors[1] = Color.parseColor("#4D"+color);
        colors[2] = Color.parseColor("#26"+color);
        colors[3] = Color.parseColor("#1A"+color);
        GradientDrawable appBackgroundGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        appBackgroundGradient.setShape(GradientDrawable.OVAL);
        appBackgroundGradient.setStroke(5, Color.TRANSPARENT);

        return appBackgroundGradient;
    }

    /**
     * Sizes every part from deviceHeight. With a height of 1920 and padding 10, the circle is 1920
     * / 7 = 274 px square, the row is 274 + 20 = 294 px tall, and the label text is 1920 / 25 = 76
     * px.
     */
    public static LinearLayout createTileLayout(Context context, int deviceHeight, int padding, Typeface typeface, String color){
        final int tileWidth = deviceHeight / 7;

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, tileWidth + padding + padding));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(tileWidth, tileWidth));
        // setX moves the circle right by padding pixels after layout, leaving a gap before it
        // without changing the row's measured size.
        relativeLayout.setX(padding);
        layout.addView(relativeLayout);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#" + color));
        background.setStroke(5, Color.TRANSPARENT);
        // setBackground exists from API 16 on. Older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            relativeLayout.setBackground(background);
        } else {
            relativeLayout.setBackgroundDrawable(background);
        }

        ImageView appIcon = new ImageView(context);
        appIcon.setLayoutParams(new RelativeLayout.LayoutParams(tileWidth, tileWidth));
        relativeLayout.addView(appIcon);
        // Insets the icon by 2 * padding on every side, so in the example above the image area
        // inside the 274 px circle is 234 px.
        appIcon.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);

        TextView appName = new TextView(context);
        // The label is the row's second child and takes the remaining width at circle height.
        // Callers reach the icon as the first child of the first child.
        appName.setLayoutParams(new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, tileWidth));
        layout.addView(appName);
        appName.setGravity(Gravity.CENTER_VERTICAL);
        appName.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        LauncherUtils.setTextSizeAndTypeface(appName, deviceHeight / 25, typeface, Typeface.NORMAL);
        appName.setTextColor(Color.BLACK);

        return layout;
    }

    /**
     * nextInt(6) yields 0 to 5, so the result lies in [x + 3, x + 8]. Each call creates a new
     * Random.
     */
    public static int randomHigher(int x){
        return x + 3 + new Random().nextInt(6);
    }

    /**
     * The result lies in [x - 7, x - 2].
     */
    public static int randomLower(int x){
        return x - 2 - new Random().nextInt(6);
    }

    /**
     * "OPEN_FOR_PACKAGE" starts the package's launcher intent in a new task. "OPEN_FOR_ACTIVITY"
     * starts the activityClassName class inside appPackageName. Any other type launches nothing
     * and returns false. The activity class comes before the package in the argument list.
     */
    public static boolean launchTarget(Context context, PackageManager packageManager, String activityClassName, String appPackageName, String type) {

        // Becomes true only when the start call and the checks after it on that path return
        // without throwing.
        boolean launchStatus = false;
        if ("OPEN_FOR_PACKAGE".equals(type)) {
            Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);
            if (intent != null) {
                try {
                    // setFlags replaces any flags already on the launch intent with NEW_TASK,
                    // which lets a non-Activity context start it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Runs after startActivity. launchStatus and LauncherSettings.isRefreshing are
                    // set only if this lookup also succeeds.
                    packageManager.getApplicationInfo(appPackageName, 0);
                    launchStatus = true;
                    LauncherSettings.isRefreshing = true;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "App not found", Toast.LENGTH_LONG).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if ("OPEN_FOR_ACTIVITY".equals(type)) {
            // Explicit component intent with no flags. Any exception from the start, such as
            // ActivityNotFoundException or SecurityException for a non-exported activity, is
            // caught and logged, and false is returned.
            Intent i = new Intent();
            i.setComponent(new ComponentName(appPackageName, activityClassName));

            try {
                context.startActivity(i);
                launchStatus = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a successful launch sets CAN_SHOW_ADS. Without Launcher.prefs, the same
        // preference file is opened by name, as in getLauncherSharedPreferences.
        if (launchStatus) {
            if(Launcher.prefs != null) {
                Launcher.prefs.edit().putBoolean("CAN_SHOW_ADS", true).apply();
            } else {
                context.getSharedPreferences("com.alvaria.simplylauncher", Context.MODE_PRIVATE).edit().putBoolean("CAN_SHOW_ADS", true).apply();
            }
        }

        return launchStatus;
    }

    /**
     * launchPackage holds one or more entries separated by "|", each either a package name or
     * "activityClass##packageName". Plain packages go to the launcher intent of the first one
     * installed; a single activity entry is first resolved as named, then falls back to its
     * package's launcher activity. The not-found popup shows the whole original string.
     */
    public static void openApp(Context context, String launchPackage) {
        // "|" must be escaped because split takes a regular expression, where a bare "|" is
        // alternation.
        String[] appArray = launchPackage.split("\\|");
        // Routing by shape: "com.a" and "com.a|com.b" contain no "##" and go to openPackage. A
        // single "Act##com.a" takes the activity branch below. A multi-entry string with any "##",
        // such as "Act##com.a|com.b", goes to the loop further down.
        if(appArray.length == 1 || !launchPackage.contains("##")) {
            if (appArray[0].contains("##")) {
                // Tries the exact activity first. tryOpen with true then launches the package's
                // own launcher activity if the package is installed. Only if both fail is the
                // popup shown.
                if (!openActivityIfResolvable(context, appArray[0]) && !tryOpen(context, appArray[0], true)) {
                    showAppNotFound(context, launchPackage);
                }
            } else {
                openPackage(context, launchPackage);
            }
        } else if(appArray.length > 1) {
            // Plain package entries split on "##" into one part, so openActivityIfResolvable
            // rejects them and the loop only ever opens "activity##package" entries.
            boolean wasActivityOpen = false;
            for(int i = 0; i < appArray.length; i++) {
                String currentLaunchPackage = appArray[i];
                if(openActivityIfResolvable(context, currentLaunchPackage)) {
                    wasActivityOpen = true;
                    break;
                }
            }

            // tryOpen with false retries each "activity##package" entry by its package's launcher
            // intent. Plain package entries in a mixed list are not opened by this fallback
            // either.
            if (!wasActivityOpen && !tryOpen(context, launchPackage, false)) {
                showAppNotFound(context, launchPackage);
            }
        }
    }

    /**
     * Expects exactly "activity##package". It returns true once the activity resolves, whatever
     * launchTarget returns, so callers do not fall back when the start itself fails.
     */
    private static boolean openActivityIfResolvable(Context context, String launchPackage) {
        String[] launchPackageArray = launchPackage.split("##");
        if(launchPackageArray.length == 2 && isActivityResolvable(context, launchPackageArray[0], launchPackageArray[1])) {
            launchTarget(context, context.getPackageManager(), launchPackageArray[0], launchPackageArray[1], "OPEN_FOR_ACTIVITY");
            return true;
        }

        return false;
    }

    private static void openPackage(Context context, String launchPackage) {
        String[] appArray = launchPackage.split("\\|");
        // Starts as the whole string. If a multi-entry list has no installed package, the joined
        // "a|b" string is passed on, yields no launch intent, and appears in the popup.
        String appPackageName = launchPackage;
        if(appArray.length > 1) {
            for(int i = 0; i < appArray.length; i++) {
                if(isPackageInstalled(appArray[i], context)) {
                    appPackageName = appArray[i];
                    break;
                }
            }
        }

        if(!launchTarget(context, context.getPackageManager(), null, appPackageName, "OPEN_FOR_PACKAGE")) {
            showAppNotFound(context, appPackageName);
        }
    }

    /**
     * Replaces whatever the popup container's first child holds with the not-found view.
     * LauncherSettings.popupLayout must be set and its first child must be a RelativeLayout. The
     * view is built with Launcher.appContext, not the given context.
     */
    private static void showAppNotFound(Context context, String message) {
        RelativeLayout popupLayoutLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
        popupLayoutLayout.removeAllViews();
        popupLayoutLayout.addView(AppNotFoundDialog.buildAppNotFoundView(Launcher.appContext, Launcher.screenWidth, message, Launcher.themeColor, Launcher.typeface));
        LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Counts calls until the running index reaches the target. With fresh prefs (defaults 1 and 9)
     * calls one to eight store 2 through 9, and the ninth call shows the dialog. The type 4 reset
     * then sets the running index to 0 and the target to 15, so the next prompt comes on the
     * sixteenth call after that. IS_RATING_DONE stops all counting.
     */
    public static void maybeShowRateDialog(Context context, String colorValue) {
        if(!Launcher.prefs.getBoolean("IS_RATING_DONE", false)) {
            int currentIndex = Launcher.prefs.getInt("APP_RATER_RUNNING_INDEX", 1);
            int targetIndex = Launcher.prefs.getInt("APP_RATER_TARGET_INDEX", 9);
            if(currentIndex >= targetIndex) {
                // The reset is saved before the view is built, so it holds even if the dialog is
                // ignored.
                updateRaterPrefs(0, 4, Launcher.prefs);
                RelativeLayout popupLayoutLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
                popupLayoutLayout.removeAllViews();
                popupLayoutLayout.addView(RateDialog.buildRateView(context, Launcher.prefs, Launcher.screenWidth, colorValue, Launcher.typeface));
                LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
            } else {
                updateRaterPrefs(currentIndex + 1, 0, Launcher.prefs);
            }
        }
    }

    // type 0 stores the running index, 1 and 4 reset with a target of 15, 2 resets with a target of 50, 3 marks rating done
    public static void updateRaterPrefs(int currentIndex, int type, SharedPreferences prefs) {
        // currentIndex is read only by type 0. An unknown type writes nothing. Each put uses its
        // own edit and apply, so the two writes of a reset are separate asynchronous commits.
        if(type == 0) {
            prefs.edit().putInt("APP_RATER_RUNNING_INDEX", currentIndex).apply();
        } else if(type == 1) {
            prefs.edit().putInt("APP_RATER_TARGET_INDEX", 15).apply();
            prefs.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
        } else if(type == 2) {
            prefs.edit().putInt("APP_RATER_TARGET_INDEX", 50).apply();
            prefs.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
        } else if(type == 3) {
            prefs.edit().putBoolean("IS_RATING_DONE", true).apply();
        } else if(type == 4) {
            prefs.edit().putInt("APP_RATER_TARGET_INDEX", 15).apply();
            prefs.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
        }
    }

    public static void showSnackbar(View view, String message, String colorValue) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        // colorValue must be six hex digits. The 0xBF prefix is an alpha of 191 of 255, about
        // three quarters opaque.
        snackbar.getView().setBackgroundColor(Color.parseColor("#BF" + colorValue));
        // The action label comes from Launcher.appContext, which must be set before this is
        // called.
        snackbar.setAction(Launcher.appContext.getResources().getString(R.string.dismiss), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Updates the tile on screen first, then stores the new app in the tile database under the
     * same tile number, then recreates Launcher.activity.
     */
    public static void updateSelectedTile(SharedPreferences prefs, Context context, String appPackageName, String appName) {
        if (null != LauncherSettings.selectedView) {
            // The TILE_NUM tag must hold an Integer. The cast unboxes it, so a tile without that
            // tag throws NullPointerException.
            int tileNum = (int)LauncherSettings.selectedView.getTag(R.string.TILE_NUM);
            setTileContent(context, (RelativeLayout) LauncherSettings.selectedView, appName, appPackageName, tileNum);
            TileDatabase tileDb = new TileDatabase(context);
            tileDb.open();
            tileDb.updateTile(tileNum, appName, appPackageName);
            tileDb.close();
            Launcher.activity.recreate();
        }

        // Cleared on every path, so a later call without a new selection does nothing.
        LauncherSettings.selectedView = null;
    }

    public static void setTextSizeAndTypeface(TextView textView, int textSize, Typeface customfont, int styleTypeface) {
        if(null != textView) {
            // Size is in raw pixels rather than sp, so values such as deviceHeight / 25 scale with
            // the screen and ignore the user's font-size setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (null != customfont) {
                textView.setTypeface(customfont, styleTypeface);
            } else {
                // Without a custom font, sans-serif is used with the same style, so bold or italic
                // requests still apply.
                textView.setTypeface(Typeface.create("sans-serif", styleTypeface));
            }
        }
    }

    /**
     * textView must not be null, because the size is set before the try. The asset font is loaded
     * on every call, and a missing asset throws inside the try and falls back to bold sans-serif.
     */
    public static void setDigitalOrSansFont(Context context, int textSize, TextView textView, boolean isDigital) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        try {
            if (isDigital) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");
                if (null != tf) {
                    textView.setTypeface(tf);
                }
            } else {
                textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            }
        } catch (Exception e) {
            textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        }
    }

    /**
     * Same flow as setDigitalOrSansFont, with condensed sans-serif at normal weight as both the
     * non-digital choice and the fallback.
     */
    public static void setDigitalOrCondensedFont(Context context, int textSize, TextView textView, boolean isDigital) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        try {
            if (isDigital) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");
                if (null != tf) {
                    textView.setTypeface(tf);
                }
            } else {
                textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            }
        } catch (Exception e) {
            textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        }
    }

    /**
     * Both colors take hex digits without "#": six for RRGGBB or eight for AARRGGBB, which are the
     * forms Color.parseColor accepts. The oval is a circle only when the view is square.
     */
    public static void circleBackground(View textView, String color, String strokeColor, int strokeWidth) {

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#" + color));
        background.setStroke(strokeWidth, Color.parseColor("#" + strokeColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(background);
        } else {
            textView.setBackgroundDrawable(background);
        }
    }

    /**
     * radius and strokeWidth are in pixels and apply to all four corners.
     */
    public static void roundedBackground(View textView, String color, String strokeColor, int strokeWidth, int radius) {

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.parseColor("#" + color));
        background.setStroke(strokeWidth, Color.parseColor("#"+strokeColor));
        background.setCornerRadius(radius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(background);
        } else {
            textView.setBackgroundDrawable(background);
        }
    }

    /**
     * Falls back to health 0 when there is no battery broadcast. 0 matches none of the
     * BatteryManager health constants, which start at 1, so the localized R.string.good text is
     * returned. Every matched state returns a fixed English string instead.
     */
    public static String getBatteryHealth() {
        Intent batteryIntent = Launcher.appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int health = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0) : 0;
        String healthString = Launcher.appContext.getString(R.string.good);
        if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            healthString = "UNKNOWN";
        } else if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            healthString = "GOOD";
        } else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
            healthString =  "OVER HEAT";
        else if (health == BatteryManager.BATTERY_HEALTH_DEAD)
            healthString = "DEAD";
        else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
            healthString = "OVER VOLTAGE";
        else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
            healthString = "UNSPECIFIED FAILURE";
        else if (health == BatteryManager.BATTERY_HEALTH_COLD)
            healthString = "COLD";

        return healthString;
    }

    /**
     * FULL counts as charging, so a full battery on a charger reports true. Any exception,
     * including a null broadcast intent, yields false.
     */
    public static boolean isCharging() {
        try {
            Intent intent = Launcher.appContext.getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            return status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens that package's app-details settings page. If no activity handles it, the general app
     * list opens instead, and an ActivityNotFoundException from that second start reaches the
     * caller.
     */
    public static void openAppSettings(Context context, String app) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + app);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exp) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    /**
     * Returns true whenever an active network exists. It does not check that the network is
     * connected or has internet access.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * The first entry with a categoryByPackage mapping decides the icon. If no entry is mapped,
     * the first entry's own package or activity icon is used.
     */
    public static void loadIconFor(Context context, ImageView imageView, String launchPackage) {
        // icon is filled only when a mapping is found, so it stays "" when none of the entries is
        // mapped.
        String icon = "";
        String[] iconLaunchPackageArray = launchPackage.split("\\|");
        for(int i = 0; i < iconLaunchPackageArray.length; i++) {
            // Keys are whole entries, so an "activity##package" entry is looked up with its "##"
            // part included.
            if(Launcher.categoryByPackage.get(iconLaunchPackageArray[i]) != null) {
                icon = Launcher.categoryByPackage.get(iconLaunchPackageArray[i]);
                loadIconByName(context, imageView, icon);
                break;
            }
        }

        // Without a mapping, only the first entry's own icon is tried. Later entries are never
        // used for the fallback.
        if(icon.isEmpty()) {
            if (iconLaunchPackageArray[0].contains("##")) {
                loadActivityIcon(context, imageView, iconLaunchPackageArray[0]);
            } else {
                loadIconByName(context, imageView, iconLaunchPackageArray[0]);
            }
        }
    }

    /**
     * Dots become underscores to form a bundled drawable name. If no such drawable exists, the
     * name as given is taken as a package name and its installed icon is used, with a fallback
     * arrow if the package is not found.
     */
    private static void loadIconByName(Context context, ImageView imageView, String icon) {
        // For example "com.foo.Bar" becomes "@drawable/com_foo_bar". getIdentifier returns 0 when
        // the app has no drawable by that name.
        String drawableName = "@drawable/" + icon.toLowerCase().replace(".", "_");
        int imageResource = context.getResources().getIdentifier(drawableName, null, context.getPackageName());
        if (imageResource == 0) {
            try {
                // Uses the name as given, with its dots and case intact, as a package name.
                imageView.setImageDrawable(context.getPackageManager().getApplicationIcon(icon));
            } catch (PackageManager.NameNotFoundException e) {
                imageView.setImageResource(R.drawable.arrow_back_white);
                e.printStackTrace();
            }
        } else {
            imageView.setImageResource(imageResource);
        }
    }

    /**
     * Expects "activity##package", because index 1 must exist. The drawable name comes from the
     * package's categoryByPackage mapping if one exists, otherwise from the package name. It is
     * formed as in loadIconByName.
     */
    private static void loadActivityIcon(Context context, ImageView imageView, String activityPackageName) {
        String[] activityPackageNameArray = activityPackageName.split("##");
        String icon = activityPackageNameArray[1];
        icon = "@drawable/" + ((Launcher.categoryByPackage.get(activityPackageNameArray[1]) != null) ? Launcher.categoryByPackage.get(activityPackageNameArray[1]) : icon).toLowerCase().replace(".", "_");
        int imageResource = context.getResources().getIdentifier(icon, null, context.getPackageName());
        if (imageResource == 0) {
            Intent i = new Intent();
            // Without a bundled drawable, resolves the exact component and uses its icon. If the
            // activity is not found, arrow_back is shown, not the arrow_back_white used by
            // loadIconByName.
            i.setComponent(new ComponentName(activityPackageNameArray[1], activityPackageNameArray[0]));
            ResolveInfo activityInfo = context.getPackageManager().resolveActivity(i, 0);
            if (activityInfo != null) {
                Drawable activityIcon = activityInfo.loadIcon(context.getPackageManager());
                if (activityIcon != null) {
                    imageView.setImageDrawable(activityIcon);
                } else {
                    imageView.setImageResource(R.drawable.arrow_back);
                }
            } else {
                imageView.setImageResource(R.drawable.arrow_back);
            }
        } else {
            imageView.setImageResource(imageResource);
        }
    }

    /**
     * parent must be laid out as a first child RelativeLayout whose first child is an ImageView,
     * plus a TextView as the second child. A null parent does nothing.
     */
    public static void setTileContent(Context context, RelativeLayout parent, String app, String launchPackage, int tileNum) {
        if (parent != null) {
            RelativeLayout relativeLayout = (RelativeLayout) parent.getChildAt(0);
            ImageView appIconView = (ImageView) relativeLayout.getChildAt(0);
            loadIconFor(context, appIconView, launchPackage);

            TextView textView = (TextView) parent.getChildAt(1);
            textView.setText(app);

            // Keyed tags need resource IDs as keys, which is why string resource IDs serve as keys
            // here. These tags are what updateSelectedTile reads back later.
            parent.setTag(R.string.APP_NAME, app);
            parent.setTag(R.string.APP_PACKAGE_NAME, launchPackage);
            parent.setTag(R.string.TILE_NUM, tileNum);
        }
    }

    /**
     * The chosen image comes back to Launcher.activity's onActivityResult with request code 1, so
     * that handler must check for this code.
     */
    public static void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        Launcher.activity.startActivityForResult(pickPhoto, 1);
    }

    public static void setTransparentSystemBars(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The layout flags let content extend behind the status and navigation bars.
            window.getAttributes().systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Clearing the translucent flags and adding DRAWS_SYSTEM_BAR_BACKGROUNDS is what makes
            // the bar colors below take effect. Before Lollipop nothing is changed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Reads this launcher's own versionCode by its package name. It returns 0 if that lookup
     * fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.alvaria.simplylauncher", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return 0;
    }

    /**
     * null for app or launchPackage, and -1 for tileNum, mean "leave that tag as it is". For
     * example setTileTags(tile, null, null, 3) changes only the tile number.
     */
    public static void setTileTags(RelativeLayout tile, String app, String launchPackage, int tileNum) {
        if (app != null) {
            tile.setTag(R.string.APP_NAME, app);
        }
        if (launchPackage != null) {
            tile.setTag(R.string.APP_PACKAGE_NAME, launchPackage);
        }
        if (-1 != tileNum) {
            tile.setTag(R.string.TILE_NUM, tileNum);
        }
    }

    public static int getScreenWidth(Context context) {
        // 0 means Launcher has not stored a size yet, so the current display metrics are read
        // instead.
        return (Launcher.screenWidth == 0) ? context.getResources().getDisplayMetrics().widthPixels : Launcher.screenWidth;
    }

    public static int getScreenHeight(Context context) {
        return (Launcher.screenHeight == 0) ? context.getResources().getDisplayMetrics().heightPixels : Launcher.screenHeight;
    }

    public static SharedPreferences getLauncherSharedPreferences(Context context) {
        SharedPreferences prefs = Launcher.prefs;
        if (prefs == null) {
            // Opens the same preference file by name that launchTarget writes to when
            // Launcher.prefs is null.
            prefs = context.getSharedPreferences("com.alvaria.simplylauncher", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static String getDefaultColor(SharedPreferences prefs) {

        // Launcher.themeColor wins when set. The stored default is six hex digits, the form the
        // "#" + color helpers in this class expect.
        return (Launcher.themeColor == null) ? prefs.getString("THEME_COLOR", "FFFF00") : Launcher.themeColor;
    }

    /**
     * Returns the first installed package found, otherwise the literal "com.android.setting". Each
     * "activity##package" entry is checked by its package part. For an entry without "##", the
     * whole input string is checked: "com.a" returns "com.a" if installed, while a multi-entry
     * string fails that check and the loop stops.
     */
    public static String findInstalledPackage(Context context, String packageName) {
        String[] iconLaunchPackageArray = packageName.split("\\|");
        for(int i = 0; i < iconLaunchPackageArray.length; i++) {
            if(iconLaunchPackageArray[i] != null && iconLaunchPackageArray[i].contains("##")) {
                String[] appPackage = iconLaunchPackageArray[i].split("##");
                if(isPackageInstalled(appPackage[1], context)) {
                    return appPackage[1] != null ? appPackage[1] : "com.android.setting";
                }
            } else {
                if (isPackageInstalled(packageName, context)) {
                    return packageName;
                } else {
                    break;
                }
            }


        }

        return "com.android.setting";
    }

    /**
     * Returns true only when PackageManager knows the name. NameNotFoundException maps to false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Two digits with a leading zero, 01 to 31, for today in the default time zone.
     */
    public static String getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat("dd").format(calendar.getTime());
    }

    /**
     * SELECTED_TYPEFACE holds either "sans-serif" or an asset path for createFromAsset. A missing
     * or unreadable asset throws and falls back to normal sans-serif.
     */
    public static Typeface loadTypeface(Activity activity, SharedPreferences prefs) {
        try {
            String selectedTypeface = prefs.getString("SELECTED_TYPEFACE", "sans-serif");
            return "sans-serif".equals(selectedTypeface) ?
                    Typeface.create("sans-serif", Typeface.NORMAL) :
                    Typeface.createFromAsset(activity.getAssets(), selectedTypeface);
        } catch (Exception e) {
            return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }

    /**
     * Takes the activity first and the package second, while ComponentName takes the package
     * first. resolveActivity returns null when no such activity is installed.
     */
    public static boolean isActivityResolvable(Context context, String activity, String activityPackage) {
        Intent tryResolve = new Intent();
        tryResolve.setComponent(new ComponentName(activityPackage, activity));

        PackageManager packageManager = context.getPackageManager();
        ResolveInfo activityInfo = packageManager.resolveActivity(tryResolve, 0);

        return activityInfo != null; //The activity is installed
    }

    /**
     * With tryingForActivity true, the input must be "activity##package". It returns true once
     * that package is installed, whatever launchTarget returns. With false, it splits on "|" and
     * retries each entry with true, so plain package entries always return false.
     */
    public static boolean tryOpen(Context context, String launchPackage, boolean tryingForActivity) {
        if(tryingForActivity) {
            String[] launchPackageArray = launchPackage.split("##");
            if(launchPackageArray.length == 2) {
                if (isPackageInstalled(launchPackageArray[1], context)) {
                    launchTarget(context, context.getPackageManager(), null, launchPackageArray[1], "OPEN_FOR_PACKAGE");
                    return true;
                }
            }
        } else {
            String[] appArray = launchPackage.split("\\|");
            for(int i = 0; i < appArray.length; i++) {
                if(tryOpen(context, appArray[i], true)) {
                    return true;
                }
            }
        }

        return false;
    }
}

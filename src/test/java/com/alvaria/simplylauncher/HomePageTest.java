/*
 * Runs the home page under Robolectric with packages installed through the shadow package manager.
 * It covers tile taps and long-presses, store fallbacks, battery cards, the clock, the search bar,
 * the ad and rate prompts driven by resumes, and back and menu navigation. start accepts the terms
 * by tapping Continue, and begin keeps the launcher and its decor view for the test. next pops the
 * next started intent, so each assertion reads the launches in order.
 */
package com.alvaria.simplylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvaria.simplylauncher.battery.BatteryInfoView;
import com.alvaria.simplylauncher.battery.BatteryLevelView;
import com.alvaria.simplylauncher.database.TileDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.alvaria.simplylauncher", 0);
    private ActivityController<Launcher> launcher;
    private View root;

    /** Installs a package whose launcher activity is labelled with the activity's simple name. */
    static void install(String pkg, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "pom.xml";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.name = activity;
        activityInfo.packageName = pkg;
        // The label is the activity name after the last dot, so
        // "com.android.contacts.activities.TwelveKeyDialer" shows as "TwelveKeyDialer".
        activityInfo.nonLocalizedLabel = activity.substring(activity.lastIndexOf('.') + 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activityInfo);
        // A MAIN plus LAUNCHER filter is what makes the activity show up as a launchable app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
    }

    /** Starts the launcher and accepts the terms, as a first run does. */
    static ActivityController<Launcher> start() {
        // setup runs create, start and resume; the terms dialog is answered after that.
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        TestViews.click(launcher.get().getWindow().getDecorView(), "Continue");
        return launcher;
    }

    private void begin() {
        launcher = start();
        root = launcher.get().getWindow().getDecorView();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void resumes(int count) {
        for (int i = 0; i < count; i++) {
            // Each pause-and-resume pair counts as one more resume toward the ad and rate
            // counters.
            launcher.pause().resume();
        }
    }

    @Test
    public void tapOpensFirstInstalledEntryElseOffersTheStorePage() {
        install("com.google.android.gm", "com.google.android.gm.Main");
        install("com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer");
        TileDatabase tiles = new TileDatabase(app);
        tiles.open();
        // Tile 4 is pointed at an activity##package entry whose package is not installed.
        tiles.updateTile(4, "Settings", "com.android.settings.Settings##com.android.settings");
        // Two '|'-joined packages: the first is not installed, so the tap falls through to Gmail.
        tiles.updateTile(5, "Mail", "com.none.mail|com.google.android.gm");
        tiles.close();
        begin();

        TestViews.click(root, "Gmail");
        assertEquals(new ComponentName("com.google.android.gm", "com.google.android.gm.Main"), next().getComponent());
        TestViews.click(root, "Mail");
        // Mail reaches the same Gmail activity as the Gmail tile, because the first installed
        // entry wins.
        assertEquals(new ComponentName("com.google.android.gm", "com.google.android.gm.Main"), next().getComponent());
        TestViews.click(root, "Phone");
        assertEquals("com.android.contacts.activities.TwelveKeyDialer", next().getComponent().getClassName());

        // Each pair is a tile label and the package whose store page its tap offers when nothing
        // for it is installed.
        String[][] missing = {{"Messaging", "com.google.android.apps.messaging"},
                {"Settings", "com.google.android.apps.enterprise.cpanel"}};
        for (String[] tile : missing) {
            TestViews.click(root, tile[0]);
            assertEquals(View.VISIBLE, LauncherSettings.popupLayout.getVisibility());
            TestViews.click(root, "Install app");
            assertEquals("market://details?id=" + tile[1], next().getDataString());
            assertEquals(View.GONE, LauncherSettings.popupLayout.getVisibility());
        }
    }

    @Test
    public void longPressOffersChangeAppAndAppInfo() {
        install("com.google.android.gm", "com.google.android.gm.Main");
        begin();
        // The tile is the parent of its label view, and that parent is what gets long-pressed.
        View tile = (View) TestViews.find(root, "Gmail").getParent();

        tile.performLongClick();
        assertTrue(TestViews.texts(LauncherSettings.popupLayout).contains("Gmail"));
        TestViews.click(root, "App info");
        Intent info = next();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // App info opens the system details screen for the tile's package, given as a package:
        // URI.
        assertEquals("package:com.google.android.gm", info.getDataString());

        tile.performLongClick();
        TestViews.click(root, "Change app");
        assertEquals("com.alvaria.simplylauncher.bindapp.BindAppActivity", next().getComponent().getClassName());
        assertEquals(View.GONE, LauncherSettings.popupLayout.getVisibility());
    }

    @Test
    public void batteryCardsShowTheBroadcastAndOpenPowerUsage() {
        // Sent sticky so the launcher can read it at start; level 21 of scale 50 is 42 percent, as
        // the first assertion checks.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT));
        begin();

        assertEquals(42f, BatteryLevelView.batteryLevel, 0.01f);
        assertTrue(BatteryInfoView.charging);
        // BATTERY_HEALTH_OVERHEAT is shown as "OVER HEAT".
        assertEquals("OVER HEAT", BatteryInfoView.condition);
        assertTrue(BatteryInfoView.capacity, BatteryInfoView.capacity.endsWith(" mah"));
        TestViews.click(root, "Battery");
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, next().getAction());
    }

    @Test
    public void clockFollowsTimeFormatAndOpensAlarms_searchBarOpensSearch() {
        install("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.Search");
        // Gives ACTION_SHOW_ALARMS a resolving activity for the clock tap.
        ResolveInfo alarms = new ResolveInfo();
        alarms.activityInfo = new ActivityInfo();
        alarms.activityInfo.packageName = "com.android.deskclock";
        alarms.activityInfo.name = "com.android.deskclock.DeskClock";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SHOW_ALARMS), alarms);
        begin();
        // The clock text is the first child of the view group that also holds the date label.
        TextView clock = (TextView) ((ViewGroup) Launcher.dateLabel.getParent()).getChildAt(0);

        // The default format is 12-hour: two-digit hours and minutes separated by " : ", then an
        // AM or PM marker.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d : \\d\\d [AP]M"));
        prefs.edit().putString(LauncherSettings.timeFormatKey, "24_HOUR").apply();
        // One second of looper time is enough for the running clock to pick up the new format.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d : \\d\\d"));

        ((View) clock.getParent()).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, next().getAction());
        TestViews.click(root, "Google");
        assertEquals("com.google.android.googlequicksearchbox", next().getComponent().getPackageName());
    }

    @Test
    public void resumesBringAnAdWhenDueElseTheRateDialog() {
        install("com.google.android.gm", "com.google.android.gm.Main");
        begin();

        // Eight resumes after setup leave the popup hidden; the ninth brings the rate dialog.
        resumes(8);
        assertEquals(View.GONE, LauncherSettings.popupLayout.getVisibility());
        resumes(1);
        assertEquals(View.VISIBLE, LauncherSettings.popupLayout.getVisibility());
        TestViews.click(root, "Remind later");
        assertEquals(View.GONE, LauncherSettings.popupLayout.getVisibility());
        // Remind later resets the rate counter to 0.
        assertEquals(0, prefs.getInt("APP_RATER_RUNNING_INDEX", -1));

        // A first run starts the ad count at -10; twelve is due, once an app was opened.
        resumes(13);
        // The ad count reaches 12 without an ad, because no app has been opened yet.
        assertEquals(12, prefs.getInt("ADS_COUNT_VALUE_KEY", 0));
        TestViews.click(root, "Gmail");
        next();
        resumes(1);
        // Once Gmail was opened, the next resume makes the ad due and the count restarts at 1,
        // while the rate counter keeps climbing.
        assertEquals(1, prefs.getInt("ADS_COUNT_VALUE_KEY", 0));
        assertEquals(13, prefs.getInt("APP_RATER_RUNNING_INDEX", -1));

        resumes(3);
        // Three more resumes bring back the rate dialog; Rate now opens the launcher's own store
        // page and marks the rating done.
        TestViews.click(root, "Rate now");
        assertEquals("market://details?id=com.alvaria.simplylauncher", next().getDataString());
        assertTrue(prefs.getBoolean("IS_RATING_DONE", false));
    }

    @Test
    public void backHidesPopupThenGoesHome_menuOpensPageOne_screenOffGoesHome() {
        begin();
        View tile = (View) TestViews.find(root, "Gmail").getParent();
        // The menu control is the sixth child of the tile's parent.
        View menu = ((ViewGroup) tile.getParent()).getChildAt(5);

        tile.performLongClick();
        menu.performClick();
        // With the popup open on page 1, the first back only hides the popup; the second moves the
        // pager to page 0.
        launcher.get().onBackPressed();
        assertEquals(View.GONE, LauncherSettings.popupLayout.getVisibility());
        assertEquals(1, Launcher.pager.getCurrentItem());
        launcher.get().onBackPressed();
        assertEquals(0, Launcher.pager.getCurrentItem());

        menu.performClick();
        // A screen-off broadcast alone also brings the pager back to page 0.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Launcher.pager.getCurrentItem());
    }
}

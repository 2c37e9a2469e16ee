/*
 * Drives the launcher's all-apps page under Robolectric with fake installed apps. It covers the
 * grid and list forms, the letter side index, search, launching, the uninstall popup, the layout
 * chooser and package changes while running. Helpers install apps through HomePageTest.install and
 * start the launcher with the terms flag preset. They then poll the main looper until the app list
 * has the expected adapter and rows, because the list fills after setup returns.
 */
package com.alvaria.simplylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvaria.simplylauncher.allapps.AllAppsFragment;
import com.alvaria.simplylauncher.applist.AppListAdapter;
import com.alvaria.simplylauncher.applist.FolderGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AllAppsTest {

    /** Installs test.<label> whose launcher activity is labelled <label>. */
    static void install(String label) {
        // "Bolt" becomes package "test.bolt" with activity "test.bolt.Bolt", labelled "Bolt".
        String pkg = "test." + label.toLowerCase();
        HomePageTest.install(pkg, pkg + "." + label);
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 20 ms between checks, then idles
     * once more and asserts. A condition that is never met fails the test after about six seconds
     * instead of hanging.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static ActivityController<Launcher> start() {
        // commit writes synchronously, so the flag is already stored when setup builds the
        // launcher.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.alvaria.simplylauncher", 0).edit()
                .putBoolean("IS_TERM_CONDITION_DIALOG_OPEN", false).commit();
        return Robolectric.buildActivity(Launcher.class).setup();
    }

    static ListView appList(Launcher launcher, Class<?> adapterType) throws InterruptedException {
        ListView list = launcher.findViewById(android.R.id.list);
        // Waits for both the expected adapter type and at least one laid-out row.
        waitFor(() -> adapterType.isInstance(list.getAdapter()) && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void gridGroupsByLetterIndexesSearchesOpensAndUninstalls() throws Exception {
        for (String label : new String[]{"Alpha", "Apex", "Arc", "Atlas", "Axe", "Bolt", "Cargo", "Delta", "Echo", "Fox", "Golf"}) {
            install(label);
        }
        Launcher launcher = start().get();
        ListView list = appList(launcher, FolderGridAdapter.class);
        // The grid puts four apps per row, so A's five apps fill a row of four and a row holding
        // only Axe.
        assertEquals(Arrays.asList("A", "Alpha", "Apex", "Arc", "Atlas", "Axe", "B", "Bolt"), TestViews.texts(list).subList(0, 8));
        assertEquals(Arrays.asList("Alpha", "Apex", "Arc", "Atlas"), TestViews.texts((View) TestViews.find(list, "Alpha").getParent().getParent()));

        // Rows: A header + 2, then header + 1 for B..G and S (this launcher), so D starts at row 7.
        ViewGroup side = launcher.findViewById(R.id.sideIndex);
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "S"), TestViews.texts(side));
        // With eight letters in the index, a touch at 3.5/8 of its height lands on the fourth
        // entry, D.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 3.5f / 8, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getFirstVisiblePosition());
        AllAppsFragment.searchEditText.setText("c");
        shadowOf(Looper.getMainLooper()).idle();
        // Typing "c" scrolls the grid to row 5, the C header, rather than removing rows.
        assertEquals(5, list.getFirstVisiblePosition());
        AllAppsFragment.closeImageView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AllAppsFragment.searchEditText.getText().toString());
        assertEquals(View.GONE, AllAppsFragment.closeImageView.getVisibility());
        // Closing the search clears the text, hides the close icon and scrolls back to the top.
        assertEquals(0, list.getFirstVisiblePosition());

        // The icon is the first child of the first child of the row that holds the "Bolt" label.
        View boltIcon = ((ViewGroup) ((ViewGroup) TestViews.find(list, "Bolt").getParent()).getChildAt(0)).getChildAt(0);
        boltIcon.performClick();
        assertEquals(new ComponentName("test.bolt", "test.bolt.Bolt"), shadowOf(launcher).getNextStartedActivity().getComponent());
        boltIcon.performLongClick();
        View popup = LauncherSettings.popupLayout;
        assertTrue(TestViews.texts(popup).containsAll(Arrays.asList("Bolt", "Uninstall app", "App info")));
        TestViews.click(popup, "Uninstall app");
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:test.bolt", uninstall.getDataString());
        // The uninstall also raises IS_PACKAGE_ADDED_REMOVED and hides the popup.
        assertTrue(Launcher.prefs.getBoolean("IS_PACKAGE_ADDED_REMOVED", false));
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void layoutChooserSwitchesToListThatFiltersAndKeepsTheChoice() throws Exception {
        install("Cargo");
        install("Arc");
        ActivityController<Launcher> controller = start();
        appList(controller.get(), FolderGridAdapter.class);
        // settingBgLay opens the popup that holds the "List view" and "Grid view" choices.
        controller.get().findViewById(R.id.settingBgLay).performClick();
        TestViews.click(LauncherSettings.popupLayout, "List view");
        ListView list = appList(controller.get(), AppListAdapter.class);
        // The list form adds one header row per first letter, and the launcher's own entry sorts
        // under S.
        java.util.List<String> sectioned = Arrays.asList("A", "Arc", "C", "Cargo", "S", "Simply Launcher");
        assertEquals(sectioned, TestViews.texts(list));
        AllAppsFragment.searchEditText.setText("AR");
        // In list form a search filters instead of scrolling: "AR" keeps Arc and Cargo, matched
        // anywhere in the label regardless of case, with no header rows.
        assertEquals(Arrays.asList("Arc", "Cargo"), TestViews.texts(appList(controller.get(), AppListAdapter.class)));
        AllAppsFragment.closeImageView.performClick();
        waitFor(() -> TestViews.texts(list).equals(sectioned));

        // A header row holds no app: its Uninstall starts nothing.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        TestViews.click(LauncherSettings.popupLayout, "Uninstall app");
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(View.GONE, LauncherSettings.popupLayout.getVisibility());
        // The second launcher opens in list form without a new choice, so the form outlives the
        // activity; choosing grid then stores GRID_TYPE.
        controller.pause().stop().destroy();

        Launcher again = start().get();
        appList(again, AppListAdapter.class);
        again.findViewById(R.id.settingBgLay).performClick();
        TestViews.click(LauncherSettings.popupLayout, "Grid view");
        appList(again, FolderGridAdapter.class);
        assertEquals("GRID_TYPE", Launcher.prefs.getString("LIST_SELECTED_TYPE", null));
    }

    @Test
    public void installedAndRemovedAppsShowUpWhileRunning() throws Exception {
        install("Mike");
        ActivityController<Launcher> controller = start();
        ListView list = appList(controller.get(), FolderGridAdapter.class);
        // The launcher's own AppListner gets the broadcasts, with their "package:" data.
        install("Zulu");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:test.zulu")));
        waitFor(() -> TestViews.texts(list).contains("Zulu"));

        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Both the intent filter and the package are removed, so a rescan cannot find Zulu again.
        packages.clearIntentFilterForActivity(new ComponentName("test.zulu", "test.zulu.Zulu"));
        packages.removePackage("test.zulu");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:test.zulu")));
        waitFor(() -> !TestViews.texts(list).contains("Zulu"));

        // The flag the change left reloads the list on resume, still in grid form.
        Object before = list.getAdapter();
        controller.pause().resume();
        // A new adapter instance shows the list was rebuilt, not just redrawn.
        waitFor(() -> list.getAdapter() != before && list.getChildCount() > 0);
        assertTrue(list.getAdapter() instanceof FolderGridAdapter);
        assertEquals(Arrays.asList("M", "Mike", "S", "Simply Launcher"), TestViews.texts(list));
    }
}

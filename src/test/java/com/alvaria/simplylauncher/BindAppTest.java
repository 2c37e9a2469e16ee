/*
 * Checks the Change app flow in both list forms. A long-press on the Gmail tile opens
 * BindAppActivity, which must reload after a package removal and scroll to a letter on search. On
 * a tap it must store the chosen app in the tile table and relaunch the home page with it.
 */
package com.alvaria.simplylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvaria.simplylauncher.bindapp.BindAppActivity;
import com.alvaria.simplylauncher.database.TileDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindAppTest {

    @Test
    public void changeAppInGridForm() throws Exception {
        changeApp("GRID_TYPE");
    }

    @Test
    public void changeAppInListForm() throws Exception {
        changeApp("LIST_TYPE");
    }

    /** Long-press Gmail, Change app, search "b", tap Bravo: tile 2 now opens Bravo. */
    private void changeApp(String form) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each name becomes package org.x.<lowercase name> with activity org.x.<Name>, so every
        // app sits under its own letter.
        for (String name : "Alpha Bravo Charlie Delta Echo Foxtrot Golf Hotel India Juliet".split(" ")) {
            HomePageTest.install("org.x." + name.toLowerCase(), "org.x." + name);
        }
        // Written before the launcher starts, so both the launcher and BindAppActivity come up in
        // this form.
        app.getSharedPreferences("com.alvaria.simplylauncher", 0).edit().putString("LIST_SELECTED_TYPE", form).apply();
        View home = HomePageTest.start().get().getWindow().getDecorView();
        ((View) TestViews.find(home, "Gmail").getParent()).performLongClick();
        TestViews.click(home, "Change app");
        // Built from the intent the launcher started, so it carries whatever the launcher put
        // there about the tile.
        ActivityController<BindAppActivity> controller = Robolectric.buildActivity(BindAppActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        BindAppActivity bind = controller.get();
        ListView list = bind.getListView();
        AllAppsTest.waitFor(() -> list.getChildCount() > 0);

        // Juliet, alone under J, is removed while the screen is away: it comes back without her.
        Class<?> adapterType = list.getAdapter().getClass();
        // J holds only Juliet, so removing her drops the J header and her row: two rows.
        int rows = list.getAdapter().getCount();
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName("org.x.juliet", "org.x.Juliet"));
        shadowOf(app.getPackageManager()).removePackage("org.x.juliet");
        // No broadcast is sent; the flag alone makes the resume reload.
        app.getSharedPreferences("com.alvaria.simplylauncher", 0).edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
        controller.pause().resume();
        AllAppsTest.waitFor(() -> list.getAdapter().getCount() == rows - 2);
        assertEquals(adapterType, list.getAdapter().getClass());

        BindAppActivity.searchEdit.setText("b");
        shadowOf(Looper.getMainLooper()).idle();
        // After the search, row 2 is the B header, following the A header and Alpha's row.
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals("B", TestViews.texts(list).get(0));
        View bravo = TestViews.find(list, "Bravo");
        // In grid form the tap goes to the icon inside Bravo's cell; in list form it goes through
        // the list's item click with the row's position.
        if (form.equals("GRID_TYPE")) {
            ((ViewGroup) ((ViewGroup) bravo.getParent()).getChildAt(0)).getChildAt(0).performClick();
        } else {
            View row = (View) bravo.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bind.isFinishing());
        assertEquals("Bravo App changed", ShadowToast.getTextOfLatestToast());
        TileDatabase tiles = new TileDatabase(app);
        tiles.open();
        // Index 1 of getTiles is tile 2, now stored in "activity##package" form.
        assertEquals("org.x.Bravo##org.x.bravo", tiles.getTiles().get(1).getPackageName());
        tiles.close();
        // Launcher.activity is the home page reopened after the change.
        View relaunched = Launcher.activity.getWindow().getDecorView();
        assertTrue(TestViews.texts(relaunched).contains("Bravo"));
        assertEquals(null, TestViews.find(relaunched, "Gmail"));
    }
}

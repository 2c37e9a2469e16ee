package com.alvaria.simplylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
        for (String name : "Alpha Bravo Charlie Delta Echo Foxtrot Golf Hotel India Juliet".split(" ")) {
            HomePageTest.install("org.x." + name.toLowerCase(), "org.x." + name);
        }
        app.getSharedPreferences("com.alvaria.simplylauncher", 0).edit().putString("LIST_SELECTED_TYPE", form).apply();
        View home = HomePageTest.start().get().getWindow().getDecorView();
        ((View) TestViews.find(home, "Gmail").getParent()).performLongClick();
        TestViews.click(home, "Change app");
        BindAppActivity bind = Robolectric.buildActivity(BindAppActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = bind.getListView();
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        BindAppActivity.searchEdit.setText("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getFirstVisiblePosition());
        View bravo = TestViews.find(list, "Bravo");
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
        assertEquals("org.x.Bravo##org.x.bravo", tiles.getTiles().get(1).getPackageName());
        tiles.close();
        View relaunched = Launcher.activity.getWindow().getDecorView();
        assertTrue(TestViews.texts(relaunched).contains("Bravo"));
        assertEquals(null, TestViews.find(relaunched, "Gmail"));
    }
}

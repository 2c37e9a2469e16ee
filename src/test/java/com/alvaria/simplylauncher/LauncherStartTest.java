/*
 * Starts the launcher under Robolectric with native graphics and checks the first screen a person
 * sees: pager page 0, the default app tiles, the city and battery cards, and the terms popup. It
 * dismisses the popup with Continue, saves a PNG of the drawn screen, and destroys the activity.
 * It then builds a second launcher to check that the terms stay hidden on the next start. The
 * static fields Launcher.pager and LauncherSettings.popupLayout are read straight after setup, so
 * they reflect whichever launcher instance set them last.
 */
package com.alvaria.simplylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Native graphics mode makes root.draw paint real pixels, so the saved PNG shows the actual layout
 * rather than a blank bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {

    @Test
    public void startsOnHomePageWithTilesAndTermsOnce() throws Exception {
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
        View root = first.get().getWindow().getDecorView();
        List<String> shown = TestViews.texts(root);
        assertEquals(0, Launcher.pager.getCurrentItem());
        for (String tile : new String[]{"Phone", "Gmail", "Messaging", "Chrome", "Google Play Store"}) {
            assertTrue(tile + " in " + shown, shown.contains(tile));
        }
        assertTrue(shown.contains("NEW YORK"));
        assertTrue(shown.contains("Battery Info"));
        assertEquals(View.VISIBLE, LauncherSettings.popupLayout.getVisibility());
        assertTrue(shown.contains("Terms and conditions"));

        // The home page as a person sees it, for the README's start command.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Continue is clicked before drawing, so the screenshot shows the home page without the
        // terms popup covering it.
        TestViews.click(root, "Continue");
        root.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.GONE, LauncherSettings.popupLayout.getVisibility());
        first.pause().stop().destroy();

        // A fresh activity whose popup stays GONE shows that accepting the terms outlives the
        // destroyed instance.
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(View.GONE, LauncherSettings.popupLayout.getVisibility());
    }
}

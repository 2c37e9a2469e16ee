/*
 * Drives the launcher's settings popup the way a user does: it opens the popup from the gear on
 * the clock card, taps rows by their visible text, and checks the intents started, the values
 * written to Launcher.prefs and the rebuilt home views. tap clicks, drains the main looper and
 * then takes the next intent from the application's started-activity queue, so each tap reads only
 * its own intent. Every test first calls AllAppsTest.start. The helpers read the static view
 * fields Launcher.homeLayout, LauncherSettings.popupLayout and Launcher.wallpaperLayout, which
 * hold the latest rebuilt views, so views are looked up again after each change rather than kept.
 */
package com.alvaria.simplylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alvaria.simplylauncher.clock.ClockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Arrays;

import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    /**
     * Depth-first, pre-order search that returns the view itself when it matches and null when
     * nothing in the tree matches. Unlike TestViews, it does not skip hidden views.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the gear on the clock card (child 2 of the home page) and returns the popup. */
    static View openMenu() {
        ((ViewGroup) Launcher.homeLayout.getChildAt(2)).getChildAt(1).performClick();
        return LauncherSettings.popupLayout;
    }

    /**
     * Idling runs posted work, so intents started from a posted runnable are recorded too.
     * getNextStartedActivity returns null when nothing was started and removes what it returns.
     */
    static Intent tap(View popup, String row) {
        TestViews.click(popup, row);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Presses OK on the most recent dialog. The cast fails if that dialog is not an AlertDialog.
     */
    static void pickerOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuRowsShowAndStartTheirIntents() {
        AllAppsTest.start();
        View popup = openMenu();
        assertTrue(TestViews.texts(popup).containsAll(Arrays.asList("SETTINGS", "Theme colour", "Background", "Language",
                "Font", "Icon size", "Time format", "Share", "More apps", "Rate now", "Feedback", "Privacy policy")));
        // With no other home app preferred, the row is absent. The steps below register one so the
        // row appears.
        assertFalse(TestViews.texts(popup).contains("Make default launcher"));

        Intent share = tap(popup, "Share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The store and policy addresses are compared as literal strings, so any change in their
        // scheme or query breaks these asserts.
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", tap(popup, "More apps").getDataString());
        assertEquals("http://play.google.com/store/apps/details?id=com.alvaria.simplylauncher", tap(popup, "Rate now").getDataString());
        Intent feedback = tap(popup, "Feedback");
        assertEquals(Intent.ACTION_SENDTO, ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("https://app-studio.example/privacy-policy/", tap(popup, "Privacy policy").getDataString());

        // Another home app made the default: the menu offers to make this one the default.
        AllAppsTest.install("Other");
        ComponentName other = new ComponentName("test.other", "test.other.Other");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, home);
        // The popup is reopened after the preferred activity is recorded, because the row appears
        // only in a menu built after that point.
        RuntimeEnvironment.getApplication().getPackageManager().addPreferredActivity(home, 0, null, other);
        assertEquals(Settings.ACTION_HOME_SETTINGS, tap(openMenu(), "Make default launcher").getAction());
    }

    @Test
    public void themeSwatchAndColourPickerStoreTheColourTheLauncherIsRebuiltIn() {
        AllAppsTest.start();
        TestViews.click(openMenu(), "Theme colour");
        // Panel, frame, content, first row of swatches, first swatch (red).
        View panel = ((ViewGroup) LauncherSettings.popupLayout.getChildAt(0)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The theme colour is stored as six hex digits without '#', while the background below is
        // stored with '#'.
        assertEquals("FF0000", Launcher.prefs.getString("RUNNING_THEME_COLOR", null));
        // The ClockView is searched for again because the launcher rebuilds its home views in the
        // new colour.
        assertEquals(Color.RED, first(Launcher.homeLayout, ClockView.class).getCurrentTextColor());

        TestViews.click(openMenu(), "Theme colour");
        tap(LauncherSettings.popupLayout, "More colours");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // The touch lands halfway down the hue bar, which the asserts expect to give hue 180, cyan
        // (00FFFF).
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
        pickerOk();
        assertEquals("00FFFF", Launcher.prefs.getString("RUNNING_THEME_COLOR", null));
        assertEquals(Color.CYAN, first(Launcher.homeLayout, ClockView.class).getCurrentTextColor());
    }

    @Test
    public void backgroundDefaultSolidColourAndCroppedGalleryImage() throws Exception {
        ActivityController<Launcher> controller = AllAppsTest.start();
        TestViews.click(openMenu(), "Background");
        // tap is used here only for its click and looper drain; the intent it returns is ignored.
        tap(LauncherSettings.popupLayout, "Default wallpaper");
        assertEquals("defaultWall", Launcher.prefs.getString("BACKGROUND", null));
        // The shadow records which resource the background drawable came from, which shows the
        // default choice maps to wallpaper4.
        assertEquals(R.drawable.wallpaper4, shadowOf(Launcher.wallpaperLayout.getBackground()).getCreatedFromResId());

        TestViews.click(openMenu(), "Background");
        tap(LauncherSettings.popupLayout, "Solid colour");
        // The solid-colour picker is confirmed without any touch, so its starting colour is
        // stored; the asserts expect green.
        pickerOk();
        assertEquals("#00FF00", Launcher.prefs.getString("BACKGROUND", null));
        assertEquals(Color.GREEN, ((ColorDrawable) Launcher.wallpaperLayout.getBackground()).getColor());

        // The storage permission is granted first, since the Gallery row is expected to start the
        // pick directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestViews.click(openMenu(), "Background");
        tap(LauncherSettings.popupLayout, "Gallery");
        // The pick and crop intents are read from the launcher activity's shadow, because they are
        // started for a result rather than through the application.
        ShadowActivity launcher = shadowOf(Launcher.activity);
        ShadowActivity.IntentForResult pick = launcher.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The content resolver shadow returns these PNG bytes when the launcher opens the picked
        // URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // receiveResult delivers the result to the launcher's onActivityResult with the pick
        // intent as its request.
        launcher.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = launcher.getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // The cropper's own result code and intent are passed back to the launcher unchanged, as a
        // real crop would return them.
        launcher.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent message = launcher.getNextStartedActivity();
        CropImageMessage no = Robolectric.buildActivity(CropImageMessage.class, message).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) no.findViewById(R.id.cropedImage)).getDrawable()).getBitmap();
        // The 300 by 300 photo comes out 200 by 300, so the crop keeps the full height and two
        // thirds of the width.
        assertEquals(Arrays.asList(200, 300), Arrays.asList(shown.getWidth(), shown.getHeight()));
        // No finishes the message screen and leaves the earlier #00FF00 background in place with
        // no image path stored.
        TestViews.click(no.getWindow().getDecorView(), "No");
        assertTrue(no.isFinishing());
        assertEquals("#00FF00", Launcher.prefs.getString("BACKGROUND", null));
        assertNull(Launcher.prefs.getString("GALLERY_IMAGE_FILE_PATH", null));

        // A second message screen is built from the same intent, since the first one has already
        // finished.
        CropImageMessage yes = Robolectric.buildActivity(CropImageMessage.class, message).setup().get();
        TestViews.click(yes.getWindow().getDecorView(), "Yes");
        assertEquals("galleryWallpaper", Launcher.prefs.getString("BACKGROUND", null));
        assertTrue(new java.io.File(Launcher.prefs.getString("GALLERY_IMAGE_FILE_PATH", null)).exists());
        // Pausing and resuming makes the launcher load the wallpaper from the stored file, and
        // that bitmap keeps the cropped size.
        controller.pause().resume();
        Bitmap wallpaper = ((BitmapDrawable) Launcher.wallpaperLayout.getBackground()).getBitmap();
        assertEquals(Arrays.asList(200, 300), Arrays.asList(wallpaper.getWidth(), wallpaper.getHeight()));
    }

    @Test
    public void iconSizeRebuildsTheBottomBarAndTheClockTurns24Hour() {
        AllAppsTest.start();
        TestViews.click(openMenu(), "Icon size");
        SeekBar seekBar = LauncherSettings.popupLayout.findViewById(R.id.iconSeekbar);
        shadowOf(Looper.getMainLooper()).idle();
        // The old bottom bar is kept so the assert below can show that a new view replaced it.
        View bar = Launcher.homeLayout.getChildAt(6);
        // The touch falls at 90 percent of the track between the paddings, which the assert below
        // expects as progress 90.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 0.9f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        // The stored size is checked only after the release.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
        int size = Launcher.prefs.getInt("ICON_SIZE", -1);
        assertEquals(90, size);
        assertTrue(bar != Launcher.homeLayout.getChildAt(6));
        ImageView icon = first(Launcher.homeLayout.getChildAt(6), ImageView.class);
        int cell = Launcher.cellWidth;
        // Example: with a cell of 100 and size 90, the padding is 250 - 180 = 70. Integer division
        // happens after each multiplication, so the order of the factors matters.
        assertEquals(cell * 5 / 2 - cell * 2 * size / 100, icon.getPaddingLeft());

        // A size stored earlier, then a fresh panel whose thumb is touched and released in place.
        Launcher.prefs.edit().putInt("ICON_SIZE", 60).apply();
        TestViews.click(openMenu(), "Icon size");
        SeekBar again = LauncherSettings.popupLayout.findViewById(R.id.iconSeekbar);
        shadowOf(Looper.getMainLooper()).idle();
        float at = again.getPaddingLeft() + (again.getWidth() - again.getPaddingLeft() - again.getPaddingRight()) * 0.6f;
        again.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at, again.getHeight() / 2f, 0));
        again.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at, again.getHeight() / 2f, 0));
        assertEquals(60, Launcher.prefs.getInt("ICON_SIZE", -1));

        ClockView clock = first(Launcher.homeLayout, ClockView.class);
        // The 12-hour form is two digits, a spaced colon, two digits and AM or PM.
        assertTrue(clock.getText().toString().matches("\\d\\d : \\d\\d [AP]M"));
        TestViews.click(openMenu(), "Time format");
        // The 24 hour view carries its own listener, so it is clicked directly rather than through
        // a parent.
        TestViews.find(LauncherSettings.popupLayout, "24 hour").performClick();
        // The key named TIME_ZONE holds the clock format.
        assertEquals("24_HOUR", Launcher.prefs.getString("TIME_ZONE", null));
        // Advancing the clock one second lets the ClockView's scheduled tick redraw its text in
        // the new format.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString().matches("\\d\\d : \\d\\d"));
    }
}

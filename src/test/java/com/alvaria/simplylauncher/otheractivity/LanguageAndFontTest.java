/*
 * Checks that choosing a language or a font in its list screen stores the choice in
 * Launcher.prefs, and that the launcher, paused meanwhile, applies the choice when resumed. choose
 * clicks a list item by its string value through the ListView shadow. After each test the JVM
 * default locale is restored, in case the language choice changed it.
 */
package com.alvaria.simplylauncher.otheractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;

import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndFontTest {
    /**
     * JUnit builds a new instance for each test, so this captures the locale as it was before that
     * test.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    /**
     * Items are compared by equals against the adapter item, so the list must hold these exact
     * strings. The method throws when no item matches.
     */
    private static void choose(ListActivity screen, String item) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(item + " is not listed");
    }

    @Test
    public void choosingALanguageRecreatesTheLauncherInThatLocale() {
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        // The launcher is paused while the setting screen is in front, as on a device, so that
        // resume applies the change.
        launcher.pause();
        // The language screen takes the theme colour as six hex digits.
        Intent open = new Intent().putExtra("themeColor", "2196F3");
        LanguageSetting screen = Robolectric.buildActivity(LanguageSetting.class, open).setup().get();
        choose(screen, "Español");
        assertTrue(screen.isFinishing());
        assertEquals("es", Launcher.prefs.getString("LANGUAGE_CODE", null));

        launcher.resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Locale spanish = new Locale("es");
        // The expected label uses the same pattern in Spanish and is upper-cased with the Spanish
        // locale.
        String date = new SimpleDateFormat("EEEE, dd MMMM", spanish).format(new Date()).toUpperCase(spanish);
        assertEquals(date, Launcher.dateLabel.getText().toString());
    }

    @Test
    public void choosingAFontRecreatesTheLauncherWithThatTypeface() {
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        launcher.pause();
        FontStyleSetting screen = Robolectric.buildActivity(FontStyleSetting.class).setup().get();
        choose(screen, "fonts/digital-7.ttf");
        assertEquals("fonts/digital-7.ttf", Launcher.prefs.getString("SELECTED_TYPEFACE", null));
        // The flag shows the font screen asked for the launcher to be rebuilt on its next resume.
        assertTrue(LauncherSettings.recreatePending);

        launcher.resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The legacy typeface shadow keeps the asset path as the family name, so the path chosen
        // can be checked on the new typeface.
        ShadowLegacyTypeface typeface = (ShadowLegacyTypeface) shadowOf(Launcher.typeface);
        assertEquals("fonts/digital-7.ttf", typeface.getFontDescription().getFamilyName());
    }
}

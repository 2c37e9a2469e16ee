/*
 * Tests the weather screen against a local WeatherServer that reads its cities from a CSV file.
 * LauncherSettings.weatherServiceUrl points at the server before the launcher starts, and each
 * test opens the weather screen by tapping the NEW YORK card. The tests change the city and the
 * unit through panels under LauncherSettings.rootLayout and poll with waitFor until the network
 * result has been posted back. They check WeatherActivity.preferences and the launcher's labels
 * after a pause and resume.
 */
package com.alvaria.simplylauncher.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.TestViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    private WeatherServer server;
    private ActivityController<Launcher> launcher;
    private WeatherActivity weather;
    private SharedPreferences prefs;

    @Before
    public void openWeatherFromHomeCard() throws Exception {
        // Port 0 lets the server choose a free port, which port() reads back.
        server = new WeatherServer(0, Paths.get("stubs/weatherserver/cities.csv")).start();
        // The URL is set before the launcher is built, so its first weather fetch already uses the
        // local server.
        LauncherSettings.weatherServiceUrl = "http://127.0.0.1:" + server.port() + "/weather";
        launcher = Robolectric.buildActivity(Launcher.class).setup();
        TestViews.click(launcher.get().getWindow().getDecorView(), "NEW YORK");
        // Robolectric only records the started intent, so the weather activity is built from it by
        // hand.
        Intent started = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
        weather = Robolectric.buildActivity(WeatherActivity.class, started).setup().get();
        prefs = WeatherActivity.preferences;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View screen() {
        return weather.getWindow().getDecorView();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper so callbacks posted
     * from the network thread run. The final assert fails if the condition never holds.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void searchCity(String city) {
        TestViews.click(screen(), "Change city");
        // The city field lives under LauncherSettings.rootLayout, not in the weather window's
        // tree.
        EditText input = findEditText(LauncherSettings.rootLayout);
        input.setText(city);
        TestViews.click(LauncherSettings.rootLayout, "Check");
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void changeCityToKnownCityStoresItAndHomeShowsIt() throws Exception {
        // The padded lowercase input still finds the city, which shows up as London, GB.
        searchCity("  london ");
        waitFor(() -> CityPanel.confirmButtons.getVisibility() == View.VISIBLE);
        assertEquals("London, GB", CityPanel.errorText.getText().toString());
        TestViews.click(LauncherSettings.rootLayout, "Yes");

        assertEquals("London", prefs.getString(LauncherSettings.tempCityKey, null));
        // 14 is the temperature the server's city file gives for London.
        assertEquals(14, prefs.getInt(LauncherSettings.tempCurrentKey, 0));
        assertTrue(TestViews.texts(screen()).contains("London"));
        // Pausing and resuming makes the launcher read the newly stored city and temperature.
        launcher.pause().resume();
        assertEquals("LONDON", Launcher.cityLabel.getText().toString());
        assertEquals("14°C", Launcher.temperatureLabel.getText().toString());
    }

    @Test
    public void unknownCityShowsErrorAndStoresNothing() throws Exception {
        searchCity("Atlantis");
        // The Check button shows again once the lookup has failed.
        waitFor(() -> CityPanel.checkButton.getVisibility() == View.VISIBLE);
        assertEquals("City not found", CityPanel.errorText.getText().toString());
        assertEquals(View.GONE, CityPanel.confirmButtons.getVisibility());
        assertFalse(prefs.contains(LauncherSettings.tempCityKey));
    }

    @Test
    public void emptyCityFieldOnlyToasts() {
        // Empty input is rejected before any request, so no waiting is needed.
        searchCity("");
        assertEquals("Please enter a city name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, CityPanel.checkButton.getVisibility());
        assertEquals("", CityPanel.errorText.getText().toString());
    }

    @Test
    public void changeUnitToFahrenheitConvertsHomeTemperature() throws Exception {
        TestViews.click(screen(), "Change unit");
        TestViews.find(LauncherSettings.rootLayout, "Fahrenheit").performClick();
        assertEquals("F", prefs.getString(LauncherSettings.tempUnitKey, null));
        // Choosing a unit closes the panel immediately, before the refresh returns.
        assertEquals(View.GONE, LauncherSettings.rootLayout.getVisibility());
        // The refresh fetches the stored city again: New York is 21 °C at the weather server.
        waitFor(() -> prefs.contains(LauncherSettings.tempLastNetworkCallKey));
        // 21 × 9/5 + 32 = 69.8, which is shown as 69, so the fraction is dropped rather than
        // rounded.
        assertTrue(TestViews.texts(screen()).contains("69°F"));
        launcher.pause().resume();
        assertEquals("69°F", Launcher.temperatureLabel.getText().toString());
        assertEquals("Fahrenheit", WeatherActivity.unitText.getText().toString());
    }
}

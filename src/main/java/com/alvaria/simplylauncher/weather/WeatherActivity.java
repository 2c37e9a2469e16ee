/*
 * Displays weather values kept in the launcher preferences and lets the user pick a city or a unit
 * through panels placed in a shared overlay. WeatherTask fetches one city from the weather service
 * off the main thread. A search shows the answer in CityPanel and parks it in searchResult, while
 * a store call passes it to applySearchResult, which writes the preferences and redraws through
 * showWeather. The static views and activity are set in onCreate, so showWeather and
 * refreshWeather rely on onCreate having run.
 */
package com.alvaria.simplylauncher.weather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the stored weather and opens CityPanel and UnitPanel in the overlay
 * LauncherSettings.rootLayout. Temperatures are stored in Celsius and shown in the stored unit.
 * State is static because the panels reach it through the class.
 */
public class WeatherActivity extends AppCompatActivity {

    public static SharedPreferences preferences;
    public static TextView unitText;
    /**
     * The answer of the last city search, applied when CityPanel's Yes is tapped.
     */
    public static JSONObject searchResult;
    /**
     * The most recently created instance; showWeather uses it for string resources and
     * refreshWeather hands it to WeatherTask as its context.
     */
    static Activity activity;
    /**
     * Null until onCreate runs, which showWeather checks through cityText.
     */
    private static TextView cityText, conditionText, temperatureText, minMaxText, refreshTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        activity = this;
        preferences = LauncherUtils.getLauncherSharedPreferences(this);
        // Theme colour as hex digits without '#', with the default used when none was stored.
        final String themeColor = preferences.getString("RUNNING_THEME_COLOR", "f97400");
        final Typeface typeface = LauncherUtils.loadTypeface(this, preferences);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        cityText = findViewById(R.id.weatherCity);
        conditionText = findViewById(R.id.weatherCondition);
        temperatureText = findViewById(R.id.weatherTemperature);
        minMaxText = findViewById(R.id.weatherMinMax);
        unitText = findViewById(R.id.weatherUnit);
        refreshTimeText = findViewById(R.id.weatherRefreshTime);
        LauncherSettings.rootLayout = findViewById(R.id.weatherPanelLayout);
        // Tapping the overlay itself hides it, along with whatever panel it holds.
        LauncherSettings.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherSettings.rootLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.changeCityButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new panel is built on each tap and replaces whatever the overlay held.
                showPanel(CityPanel.buildCityView(WeatherActivity.this, screenWidth, themeColor, typeface, preferences));
            }
        });
        findViewById(R.id.changeUnitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(UnitPanel.buildUnitView(WeatherActivity.this, screenWidth, themeColor, typeface));
            }
        });
        showWeather(preferences);
    }

    private static void showPanel(RelativeLayout panel) {
        // The cast expects the panel to already carry RelativeLayout parameters; centring is added
        // to them before the panel goes into the overlay.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Clearing first keeps only one panel in the overlay at a time.
        LauncherSettings.rootLayout.removeAllViews();
        LauncherSettings.rootLayout.addView(panel);
        LauncherSettings.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stored temperatures are Celsius. For unit "C" or "c" the number is used as is, any other
     * unit goes through LauncherUtils.celsiusToFahrenheit, and the stored unit text is appended,
     * so 20 with "C" gives "20°C".
     */
    private static String inUnit(int celsius, String unit) {
        return ("C".equalsIgnoreCase(unit) ? celsius : LauncherUtils.celsiusToFahrenheit(celsius)) + "°" + unit;
    }

    private static void showWeather(SharedPreferences prefs) {
        // Before onCreate there are no views to fill, so the preferences are left for the next
        // display.
        if (cityText == null) {
            return;
        }
        String unit = prefs.getString(LauncherSettings.tempUnitKey, LauncherSettings.defaultUnit);
        cityText.setText(prefs.getString(LauncherSettings.tempCityKey, LauncherSettings.defaultCity));
        conditionText.setText(prefs.getString(LauncherSettings.tempConditionKey, LauncherSettings.defaultCondition));
        temperatureText.setText(inUnit(prefs.getInt(LauncherSettings.tempCurrentKey, LauncherSettings.defaultTemperature), unit));
        minMaxText.setText(activity.getString(R.string.minMax,
                inUnit(prefs.getInt(LauncherSettings.tempMinKey, LauncherSettings.defaultMinTemperature), unit),
                inUnit(prefs.getInt(LauncherSettings.tempMaxKey, LauncherSettings.defaultMaxTemperature), unit)));
        unitText.setText("C".equalsIgnoreCase(unit) ? R.string.celsius : R.string.fahrenheit);
        refreshTimeText.setText(activity.getString(R.string.lastRefresh,
                prefs.getString(LauncherSettings.tempLastRefreshKey, LauncherSettings.defaultRefreshTime)));
    }

    /**
     * Stores a service answer: city, condition, the three temperatures in Celsius, the refresh and
     * network-call times, and the flag that makes the home page refresh on resume.
     */
    public static void applySearchResult(SharedPreferences prefs, JSONObject result) {
        // A null answer, from an unknown city or a failed call, leaves the stored weather
        // untouched.
        if (result == null) {
            return;
        }
        JSONObject main = result.optJSONObject("main");
        // One timestamp serves both the refresh key and the network-call key; the pattern gives a
        // 12-hour time with an AM/PM marker in the default locale.
        String now = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(new Date());
        prefs.edit()
                .putString(LauncherSettings.tempCityKey, result.optString("name", LauncherSettings.defaultCity))
                .putString(LauncherSettings.tempConditionKey, result.optJSONArray("weather").optJSONObject(0).optString("main", LauncherSettings.defaultCondition))
                .putInt(LauncherSettings.tempCurrentKey, (int) Math.round(main.optDouble("temp")))
                .putInt(LauncherSettings.tempMinKey, (int) Math.round(main.optDouble("temp_min")))
                .putInt(LauncherSettings.tempMaxKey, (int) Math.round(main.optDouble("temp_max")))
                .putString(LauncherSettings.tempLastRefreshKey, now)
                .putString(LauncherSettings.tempLastNetworkCallKey, now)
                .putBoolean(LauncherSettings.weatherChangedKey, true)
                .apply();
        // Redraws the screen when it exists, so a confirmed city shows at once.
        showWeather(prefs);
    }

    /**
     * Shows the stored weather and asks the service again for the stored city.
     */
    public static void refreshWeather(SharedPreferences prefs) {
        showWeather(prefs);
        // Shows the stored values first, then starts the fetch with storeResult set and citySearch
        // clear. The answer is written and redrawn by applySearchResult when it arrives, and
        // activity must already be set.
        new WeatherTask(activity, prefs, true, false).execute(prefs.getString(LauncherSettings.tempCityKey, LauncherSettings.defaultCity));
    }

    /**
     * Asks the service for one city. A city search keeps the answer in searchResult and shows it
     * in CityPanel; with storeResult the answer is stored. A city the service does not know gives null.
     */
    public static class WeatherTask extends AsyncTask<String, Void, JSONObject> {
        private final Context context;
        private final SharedPreferences prefs;
        private final boolean storeResult;
        private final boolean citySearch;

        public WeatherTask(Context context, SharedPreferences prefs, boolean storeResult, boolean citySearch) {
            this.context = context;
            this.prefs = prefs;
            this.storeResult = storeResult;
            this.citySearch = citySearch;
        }

        @Override
        protected JSONObject doInBackground(String... cities) {
            try {
                // The city is trimmed and URL-encoded, so " New York " goes out as "New+York".
                // units=metric makes the service answer in Celsius, which matches what
                // applySearchResult stores.
                URL url = new URL(LauncherSettings.weatherServiceUrl + "?q=" + URLEncoder.encode(cities[0].trim(), "UTF-8")
                        + "&units=metric&appid=" + URLEncoder.encode(LauncherSettings.weatherApiKey, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    // Any status other than 200, which is how an unknown city arrives, ends the
                    // call with null.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, count);
                    }
                    in.close();
                    return new JSONObject(body.toString("UTF-8"));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the main thread and writes into CityPanel's static views, so the city panel
            // must have been built before the search began.
            if (citySearch) {
                searchResult = result;
                if (result != null) {
                    JSONObject main = result.optJSONObject("main");
                    // For name "Paris", sys.country "FR", first condition "Clouds" and temp 20.6,
                    // the panel shows "Paris, FR" over "Clouds  21°C". The Celsius value is shown
                    // whatever unit is chosen.
                    CityPanel.errorText.setText(result.optString("name") + ", " + result.optJSONObject("sys").optString("country"));
                    CityPanel.subErrorText.setText(result.optJSONArray("weather").optJSONObject(0).optString("main") + "  "
                            + Math.round(main.optDouble("temp")) + "°C");
                    // The confirm buttons let the user apply searchResult; the failure branch
                    // instead brings back the action bar and check button for another search.
                    CityPanel.confirmButtons.setVisibility(View.VISIBLE);
                } else {
                    CityPanel.errorText.setText(context.getString(R.string.cityNotFound));
                    CityPanel.subErrorText.setText(context.getString(R.string.tryAnotherCity));
                    CityPanel.actionBar.setVisibility(View.VISIBLE);
                    CityPanel.checkButton.setVisibility(View.VISIBLE);
                }
            }
            if (storeResult) {
                // With a null result this does nothing, so a failed refresh keeps the old values.
                applySearchResult(prefs, result);
            }
        }
    }
}

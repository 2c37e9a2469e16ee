/*
 * Holds process-wide static state and constants shared across the launcher. These cover layout
 * references, the last touched app view, and text and margin sizes derived from the screen width.
 * It also keeps preference key names, including weather defaults and the keys under which weather
 * values are cached.
 */
package com.alvaria.simplylauncher;

import android.view.View;
import android.widget.RelativeLayout;

public class LauncherSettings {

    /**
     * AppClickListener replaces the content of popupLayout's first child on each long press.
     */
    public static RelativeLayout rootLayout, popupLayout, backgroundLayout;
    static boolean isReceiverRegistered = false;
    public static boolean isRefreshing;
    /**
     * Set by FontStyleSetting; Launcher.onResume clears it and recreates itself.
     */
    public static boolean recreatePending = false;
    /**
     * Updated on every tap and long press of an app view.
     */
    public static View selectedView;
    /**
     * These finals are computed once, when this class is first used, by integer division of
     * Launcher.screenWidth. A width of 1080 gives tiny 43, small 51, medium 54, large 60, xLarge
     * 67 and huge 77. Later width changes don't update them.
     */
    public static final int sizeTiny = Launcher.screenWidth / 25;
    public static final int sizeSmall = Launcher.screenWidth / 21;
    public static final int sizeMedium = Launcher.screenWidth / 20;
    public static final int sizeLarge = Launcher.screenWidth / 18;
    public static final int sizeXLarge = Launcher.screenWidth / 16;
    public static final int sizeHuge = Launcher.screenWidth / 14;

    /**
     * With a width of 1080 this gives 36.
     */
    public static final int iconMargin = Launcher.screenWidth / 30;
    public static boolean flagEnabled = false;
    public static int iconSize = 50;
    /**
     * The key names on these lines are preference keys, so renaming one loses the value saved
     * under the old name.
     */
    public static String iconSizeKey = "ICON_SIZE";
    public static String wallpaperKey = "BACKGROUND";
    public static String timeFormatKey = "TIME_ZONE";
    public static boolean wallpaperApplied = false;
    public static String weatherApiKey = "YOUR_WEATHER_API_KEY";
    /**
     * The current-weather service, asked with q (city), units=metric and appid. It points at this
     * machine; tests and the start command set the port of the local weather server.
     */
    public static String weatherServiceUrl = "http://127.0.0.1:8089/weather";
    public static String defaultCity = "New York";
    public static String defaultCondition = "Clear";
    public static String defaultUnit = "C";
    public static String croppedImageName;
    public static int defaultTemperature = 7;
    public static int defaultMinTemperature = 5;
    public static int defaultMaxTemperature = 10;
    public static String defaultRefreshTime = "01-01-2019 10:10:40 AM";
    /**
     * Key names for the weather values kept in preferences, paired with the defaults above.
     */
    public static String tempCityKey = "TEMP_CITY";
    public static String tempConditionKey = "TEMP_CONDITION";
    public static String tempUnitKey = "TEMP_UNIT";
    public static String tempCurrentKey = "TEMP_CURRENT";
    public static String tempMinKey = "TEMP_MIN";
    public static String tempMaxKey = "TEMP_MAX";
    public static String tempLastRefreshKey = "TEMP_LAST_REFRESH_TIME";
    public static String tempLastNetworkCallKey = "TEMP_LAST_NETW_CALL_TIME";
    public static String weatherChangedKey = "IS_WEATHER_CHANGED";

}

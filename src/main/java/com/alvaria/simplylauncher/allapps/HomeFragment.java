/*
 * Builds the launcher's home page as one layout stored in Launcher.homeLayout, with its widgets
 * added at fixed child indices: weather strip 0, search bar 1, clock card 2, weather card 3,
 * battery level widget 4, battery info card 5 and bottom bar 6. onCreateView loads context, prefs
 * and typeface into static fields, adds the widgets in that order, then fills the weather card
 * labels. A static Handler runs refreshTask once a second while the page is visible. Each run
 * swaps the views at indices 4 and 5 for fresh battery views and, when the stored day changes,
 * updates the date label and rebuilds index 0. Most builders also write the views they create into
 * static Launcher fields, so each rebuild replaces the references that later updates write to.
 */
package com.alvaria.simplylauncher.allapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvaria.simplylauncher.AppClickListener;
import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.battery.BatteryInfoView;
import com.alvaria.simplylauncher.battery.BatteryLevelView;
import com.alvaria.simplylauncher.battery.BorderPathView;
import com.alvaria.simplylauncher.clock.ClockView;
import com.alvaria.simplylauncher.database.AppInfo;
import com.alvaria.simplylauncher.dialogs.SettingsMenu;
import com.alvaria.simplylauncher.icons.CornerFrameIcon;
import com.alvaria.simplylauncher.icons.GridIcon;
import com.alvaria.simplylauncher.icons.HouseIcon;
import com.alvaria.simplylauncher.weather.WeatherActivity;

public class HomeFragment extends Fragment
{
    /**
     * Static, so one Handler serves every instance of the fragment. The no-argument constructor
     * binds it to the Looper of the thread that initializes this class, and every reposted run of
     * refreshTask arrives on that thread.
     */
    static Handler handler = new Handler();
    /**
     * Set by onCreateView and read by refreshWeather, onResume, createAppIcon and
     * createClockWidget. Being static, it is shared with the static builders, so any of them
     * called before the first onCreateView sees null.
     */
    static SharedPreferences  prefs;
    /**
     * Taken from the container passed to onCreateView, and null when that container is null.
     * refreshTask checks it before doing any work, so the periodic loop stays idle until a view
     * has been created.
     */
    static Context appContext;

    /**
     * Periodic refresh of the home page. Each run swaps the battery views at child indices 4 and 5
     * for freshly built ones holding current battery data. It then checks whether the day of month
     * has moved on and, if so, updates the date label and rebuilds the weather strip at index 0.
     * It reposts itself one second later on every path, so the chain continues until
     * setUserVisibleHint removes it from the handler. Being static, one chain serves every
     * instance.
     */
    private static Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Both guards sit inside the repost, so a run with no context or no prefs yet does
            // nothing but schedule the next one.
            if(appContext != null && (Launcher.prefs != null))
            {
                // getChildAt returns null for an index past the last child, so this swap is
                // skipped until the layout holds at least five children. Removing and re-adding at
                // the same index leaves every other child where it was, which the later
                // index-based swaps rely on.
                if (Launcher.homeLayout != null && Launcher.homeLayout.getChildAt(4) != null)
                {
                    Launcher.homeLayout.removeViewAt(4);
                    // The geometry repeats the index-4 call in onCreateView, so the widget is
                    // rebuilt in place. With a 1080 by 1920 screen and cellWidth 20 it is 500 wide
                    // and 480 tall at x 40, y 1160.
                    Launcher.homeLayout.addView(createBatteryWidget(Launcher.appContext, (Launcher.screenWidth / 2) - (Launcher.cellWidth * 2),Launcher.screenHeight / 4, Launcher.cellWidth * 2, (Launcher.screenHeight * 2 / 3) - (Launcher.cellWidth * 6), Launcher.themeColor, LauncherUtils.getBatteryLevel(appContext)), 4);
                }

                // Same in-place swap for the battery info card. Capacity, charging state and
                // health are read again on every tick rather than reused from onCreateView.
                if (Launcher.homeLayout != null && Launcher.homeLayout.getChildAt(5) != null)
                {
                    Launcher.homeLayout.removeViewAt(5);
                    // The x position screenWidth/2 + cellWidth puts this card beside the battery
                    // widget. With the same example numbers the widget spans x 40 to 540 and this
                    // card 560 to 1060, both at y 1160.
                    Launcher.homeLayout.addView(createBatteryInfoCard(Launcher.appContext, (Launcher.screenWidth / 2) - (Launcher.cellWidth * 2),Launcher.screenHeight / 4, (Launcher.screenWidth / 2) + (Launcher.cellWidth * 1), (Launcher.screenHeight * 2 / 3) - (Launcher.cellWidth * 6), Launcher.themeColor,LauncherUtils.getBatteryCapacity(appContext),LauncherUtils.isCharging(),LauncherUtils.getBatteryHealth()), 5);
                }

                // The stored day is compared with today's on every tick. The new day is saved
                // first, so this block runs once per change. That includes the first tick after
                // the key was never written, as long as today's value differs from the default.
                if (!LauncherUtils.getDayOfMonth().equals(Launcher.prefs.getString("TODAY_DATE", "33")))
                {
                    // apply writes to disk in the background but updates the in-memory value at
                    // once. The next tick's getString therefore already sees the new day and does
                    // not repeat this block.
                    Launcher.prefs.edit().putString("TODAY_DATE", LauncherUtils.getDayOfMonth()).apply();

                    // Update Date
                    if(Launcher.dateLabel!=null)
                    {
                        // dateLabel is created by createClockWidget; the null check covers ticks
                        // before that has run.
                        Launcher.dateLabel.setText(LauncherUtils.getFormattedDate().toUpperCase());
                    }

                    // Rebuilding index 0 makes createWeatherWidget read getDayName and the stored
                    // temperatures again. It replaces all seven columns and the static label
                    // references the builder writes.
                    if (Launcher.homeLayout != null && Launcher.homeLayout.getChildAt(0) != null)
                    {
                        Launcher.homeLayout.removeViewAt(0);
                        // Same geometry as the index-0 call in onCreateView: with the example
                        // screen, 1040 wide and 540 tall at x 20, y 600.
                        Launcher.homeLayout.addView(createWeatherWidget(Launcher.appContext, (Launcher.screenWidth) - (Launcher.cellWidth * 2), (Launcher.screenHeight / 4) + (Launcher.cellWidth * 3), Launcher.cellWidth, (Launcher.screenHeight / 4) + (Launcher.cellWidth * 6), Launcher.themeColor), 0);
                    }
                }
            }
            // Reposted whether or not the guards above passed. The removeCallbacks calls in
            // setUserVisibleHint are the only place in this class that ends the chain.
            handler.postDelayed(this,1000);
        }
    };

    /**
     * Set from getActivity in onCreateView and handed to SettingsMenu.createSettingsMenu when the
     * settings button is tapped.
     */
    Activity activity;

    /**
     * Factory that stores value in the arguments Bundle under "val". The framework keeps a
     * fragment's arguments when it recreates the fragment, and onCreate reads the key back.
     */
    public static HomeFragment newInstance(int value) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("val", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These four are shared scratch values written by createWeatherWidget for each of its seven
     * columns in turn. After a build they hold the last column's low, high, half range and
     * midpoint.
     */
    public static int lowTemp;
    public static int highTemp;
    public static int tempHalfRange;
    public static int tempMidpoint;
    /**
     * Loaded in onCreateView and passed by the builders to setTextSizeAndTypeface and to the
     * battery views. It is null until then.
     */
    static Typeface typeface;

    /**
     * Refills the weather card labels from prefs and rebuilds the strip at child index 0.
     * cityLabel, conditionLabel and temperatureLabel must already exist, so buildWeatherCard must have run.
     */
    private void refreshWeather()
    {
        // Each value falls back to its LauncherSettings default when the key is absent, so a first
        // launch with no stored weather still fills all three labels.
        String tempUnit = prefs.getString(LauncherSettings.tempUnitKey, LauncherSettings.defaultUnit);
        String city = prefs.getString(LauncherSettings.tempCityKey, LauncherSettings.defaultCity);
        String condition = prefs.getString(LauncherSettings.tempConditionKey, LauncherSettings.defaultCondition);
        int temperatureNow = prefs.getInt(LauncherSettings.tempCurrentKey, LauncherSettings.defaultTemperature);

        // Rebuilding the strip here refreshes its seven columns from the newly stored weather. The
        // null check skips the swap before onCreateView has added index 0.
        if (Launcher.homeLayout != null && Launcher.homeLayout.getChildAt(0) != null)
        {
            Launcher.homeLayout.removeViewAt(0);
            Launcher.homeLayout.addView(createWeatherWidget(Launcher.appContext, (Launcher.screenWidth) - (Launcher.cellWidth * 2), (Launcher.screenHeight / 4) + (Launcher.cellWidth * 3), Launcher.cellWidth, (Launcher.screenHeight / 4) + (Launcher.cellWidth * 6), Launcher.themeColor), 0);
        }

        Launcher.cityLabel.setText(city.toUpperCase());
        Launcher.conditionLabel.setText(condition.toUpperCase());
        // A Celsius value is shown as stored. Any other unit is passed through celsiusToFahrenheit
        // and shown with the stored unit letter.
        if ("C".equalsIgnoreCase(tempUnit))
        {
            Launcher.temperatureLabel.setText(temperatureNow + "°" + tempUnit);
        }
        else
        {
            int tempFahrenheit = LauncherUtils.celsiusToFahrenheit(temperatureNow);
            Launcher.temperatureLabel.setText(tempFahrenheit + "°" + tempUnit);
        }
    }


    /**
     * Tapping anywhere on the card opens WeatherActivity. This method also assigns
     * Launcher.cityLabel, conditionLabel and temperatureLabel, which refreshWeather fills, so each
     * call replaces the labels that later updates write to.
     */
    private RelativeLayout buildWeatherCard(  final Context context, int width, int height, int xPos, int yPos, String color)
    {
        // Placed with setX and setY before layout, when left and top are still 0, so the values
        // act as offsets from the parent's top-left corner.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(width, height);
        relativeLayout.setX(xPos);
        relativeLayout.setY(yPos);
        relativeLayout.setLayoutParams(relativeLayoutParam);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, WeatherActivity.class);
                context.startActivity(intent);
            }
        });

        ImageView weatherIcon = new ImageView(context);
        // The icon takes the last eighth of the card at full card height: with width 1040 it is
        // 130 wide at x 910.
        int iconWidth = width/8;
        int iconHeight = height;
        RelativeLayout.LayoutParams weatherIconParam = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        weatherIcon.setLayoutParams(weatherIconParam);
        weatherIcon.setBackgroundColor(Color.TRANSPARENT);
        weatherIcon.setX(width - iconWidth);
        weatherIcon.setImageResource(R.drawable.weather_black);
        relativeLayout.addView(weatherIcon);


        Launcher.temperatureLabel = new TextView(context);
        // The label is a fifth of the width, right-aligned, and ends before the icon. With width
        // 1040 and cellWidth 20 it is 208 wide at x 653 (693 minus 40), so it spans 653 to 861.
        int tempLabelWidth = width/5;
        int tempLabelHeight = height;
        RelativeLayout.LayoutParams tempLabelParam = new RelativeLayout.LayoutParams(tempLabelWidth, tempLabelHeight);
        Launcher.temperatureLabel.setLayoutParams(tempLabelParam);
        Launcher.temperatureLabel.setX(width*2/3 - (Launcher.cellWidth*2));
        Launcher.temperatureLabel.setGravity(Gravity.END);
        // color is hex digits without the leading '#'. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        Launcher.temperatureLabel.setTextColor(Color.parseColor("#"+color));
        LauncherUtils.setTextSizeAndTypeface(Launcher.temperatureLabel, width/10, typeface, 0);
        relativeLayout.addView(Launcher.temperatureLabel);

        Launcher.conditionLabel = new TextView(context);
        // The condition sits in the lower half, starting at height/2 and one cellWidth taller than
        // that half. With height 160 and cellWidth 20 it is 100 tall at y 80. It stays on one line
        // and is cut with an ellipsis at the end.
        int conditionLabelWidth = width/2;
        int conditionLabelHeight = (height/2) + Launcher.cellWidth;
        RelativeLayout.LayoutParams conditionLabelParam = new RelativeLayout.LayoutParams(conditionLabelWidth, conditionLabelHeight);
        Launcher.conditionLabel.setLayoutParams(conditionLabelParam);
        Launcher.conditionLabel.setTextColor(Color.BLACK);
        Launcher.conditionLabel.setX(Launcher.cellWidth);
        Launcher.conditionLabel.setY(height/2);
        Launcher.conditionLabel.setEllipsize(TextUtils.TruncateAt.END);
        Launcher.conditionLabel.setMaxLines(1);
        LauncherUtils.setTextSizeAndTypeface(Launcher.conditionLabel, Launcher.screenWidth/30, typeface, 0);
        relativeLayout.addView(Launcher.conditionLabel);

        Launcher.cityLabel = new TextView(context);
        // The city takes the top half, inset by screenWidth/60 on both axes, which is 18 pixels on
        // a 1080-wide screen.
        int cityLabelWidth = width/2;
        int cityLabelHeight = height/2;
        RelativeLayout.LayoutParams cityLabelParam = new RelativeLayout.LayoutParams(cityLabelWidth, cityLabelHeight);
        Launcher.cityLabel.setLayoutParams(cityLabelParam);
        Launcher.cityLabel.setX(Launcher.screenWidth/60);
        Launcher.cityLabel.setY(Launcher.screenWidth/60);
        Launcher.cityLabel.setEllipsize(TextUtils.TruncateAt.END);
        Launcher.cityLabel.setMaxLines(1);
        Launcher.cityLabel.setTextColor(Color.BLACK);
        LauncherUtils.setTextSizeAndTypeface(Launcher.cityLabel, Launcher.screenWidth/20, typeface, 1);
        // This comes after setTextSizeAndTypeface, so this pixel size is the last one applied to the
        // city label.
        Launcher.cityLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth/26);
        relativeLayout.addView(Launcher.cityLabel);


        return relativeLayout;

    }
    /**
     * Holds the strip most recently built by createWeatherWidget; each rebuild assigns a new
     * GridIcon here before filling it.
     */
    static GridIcon weatherView;
    /**
     * Holds five app icons taken from Launcher.tiles entries 0 to 4, plus a menu button, each
     * width/6 wide. Launcher.tiles must hold at least five entries, or get() throws
     * IndexOutOfBoundsException.
     */
    public static RelativeLayout createBottomBar( final Context context, int width, int height, int xPos, int yPos, final String color)
    {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        // The bar is two thirds of the given height: 240 gives 160. The bottom and centering rules
        // place it within the RelativeLayout parent. setX and setY, called before layout, add
        // offsets on top of that, and onCreateView passes a y of -cellWidth, which lifts the bar
        // by one cell.
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(width, height*2/3);
        relativeLayout.setLayoutParams(relativeLayoutParam);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.setX(xPos);
        relativeLayout.setY(yPos);

        // Horizontal and centered, so the six equal-width children below sit side by side across
        // the bar.
        LinearLayout containerLayout = new LinearLayout(context);

        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(width, height*2/3);
        containerLayout.setLayoutParams(containerParam);
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setGravity(Gravity.CENTER);
        relativeLayout.addView(containerLayout);

        // A rounded gray outline with a transparent fill frames the six slots.
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColor(Color.TRANSPARENT);
        gradient.setStroke(2, Color.GRAY);
        gradient.setCornerRadius(20);
        containerLayout.setBackgroundDrawable(gradient);

        // Each slot is width/6 wide and gets the full height argument. With width 1040 that is
        // 173, and createAppIcon then sizes its square to 173 minus cellWidth. Tiles 0 to 4 appear
        // left to right in that order.
        containerLayout.addView(createAppIcon(Launcher.appContext, width/6, height, Launcher.tiles.get(0), Launcher.cellWidth));
        containerLayout.addView(createAppIcon(Launcher.appContext, width/6, height, Launcher.tiles.get(1), Launcher.cellWidth));
        containerLayout.addView(createAppIcon(Launcher.appContext, width/6, height, Launcher.tiles.get(2), Launcher.cellWidth));
        containerLayout.addView(createAppIcon(Launcher.appContext, width/6, height, Launcher.tiles.get(3), Launcher.cellWidth));
        containerLayout.addView(createAppIcon(Launcher.appContext, width/6, height, Launcher.tiles.get(4), Launcher.cellWidth));
        // The menu button fills the sixth slot at the right end.
        containerLayout.addView(createMenuButton(Launcher.appContext, width/6, height, Launcher.themeColor, Launcher.cellWidth));

        return relativeLayout;
    }

    /**
     * The BatteryLevelView itself receives the color, level and typeface. This method sizes and
     * places it, overlays a border of the same size and a label, and makes a tap open the system
     * power usage screen.
     */
    public static RelativeLayout createBatteryWidget( final Context context, int width, int height, int xPos, int yPos, String color, float batteryLevel)
    {
        RelativeLayout relativeLayout = new BatteryLevelView(context, color, batteryLevel, typeface);

        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(width, height);
        relativeLayout.setX(xPos);
        relativeLayout.setY(yPos);
        relativeLayout.setLayoutParams(relativeLayoutParam);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                context.startActivity(intent);
            }
        });

        // Added before the label, so the label is drawn on top of the border, because later
        // children of a RelativeLayout draw over earlier ones.
        RelativeLayout batteryBorderLayout = new BorderPathView(context, color);
        RelativeLayout.LayoutParams batteryBorderLayoutParam = new RelativeLayout.LayoutParams(width, height);
        batteryBorderLayout.setLayoutParams(batteryBorderLayoutParam);
        batteryBorderLayout.setBackgroundColor(Color.TRANSPARENT);
        relativeLayout.addView(batteryBorderLayout);

        TextView batteryLabel = new TextView(context);
        // The label sits in the lower quarter. With width 500, height 480 and cellWidth 20 it is
        // 290 wide and 96 tall at x 125, y 360.
        int batteryLabelWidth = width / 2 + (Launcher.cellWidth * 2);
        int batteryLabelHeight = height/5;
        RelativeLayout.LayoutParams batteryLabelParam = new RelativeLayout.LayoutParams(batteryLabelWidth, batteryLabelHeight);
        batteryLabel.setLayoutParams(batteryLabelParam);
        batteryLabel.setX(width / 4);
        batteryLabel.setY(height - (height/4));
        batteryLabel.setGravity(Gravity.CENTER);
        batteryLabel.setTextColor(Color.WHITE);
        LauncherUtils.setTextSizeAndTypeface(batteryLabel, width / 12, typeface, 0);
        batteryLabel.setText(context.getResources().getString(R.string.battery));
        relativeLayout.addView(batteryLabel);

        // Gives the white text a dark gray rounded pill; the transparent stroke draws no visible
        // outline.
        GradientDrawable batteryLabelGradient = new GradientDrawable();
        batteryLabelGradient.setShape(GradientDrawable.RECTANGLE);
        batteryLabelGradient.setColor(Color.DKGRAY);
        batteryLabelGradient.setStroke(2, Color.TRANSPARENT);
        batteryLabelGradient.setCornerRadius(25);
        batteryLabel.setBackgroundDrawable(batteryLabelGradient);

        return relativeLayout;
    }

    public static RelativeLayout createBatteryInfoCard(final Context context, int width, int height, int xPos, int yPos, String color, String capacity, boolean isCharging, String health)
    {
        // BatteryInfoView receives the health, charging state and capacity strings; this method
        // adds the frame, the header and the placement.
        RelativeLayout relativeLayout = new BatteryInfoView(context, color, health, isCharging, capacity, typeface);

        // The card is one twentieth shorter than the height given: 480 becomes 456.
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(width, height - height/20);
        relativeLayout.setX(xPos);
        relativeLayout.setY(yPos);
        relativeLayout.setLayoutParams(relativeLayoutParam);

        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColor(Color.TRANSPARENT);
        gradient.setStroke(2, Color.GRAY);
        gradient.setCornerRadius(20);
        relativeLayout.setBackgroundDrawable(gradient);

        TextView batteryLabel = new TextView(context);
        // The header is inset one cellWidth on the left and top and spans the width minus two
        // cells, so it stays centered: a width of 500 gives 460.
        int batteryLabelWidth = width - (Launcher.cellWidth *2);
        int batteryLabelHeight = height/6;
        RelativeLayout.LayoutParams batteryLabelParam = new RelativeLayout.LayoutParams(batteryLabelWidth, batteryLabelHeight);
        batteryLabel.setLayoutParams(batteryLabelParam);
        batteryLabel.setX(Launcher.cellWidth);
        batteryLabel.setY(Launcher.cellWidth);
        // This blue fill is replaced when the gradient below is set as the background. The header
        // ends up with a transparent fill and a gray rounded outline.
        batteryLabel.setBackgroundColor(Color.BLUE);
        batteryLabel.setGravity(Gravity.CENTER);
        batteryLabel.setTextColor(Color.BLACK);
        LauncherUtils.setTextSizeAndTypeface(batteryLabel, width / 12, typeface, 0);
        batteryLabel.setText(context.getResources().getString(R.string.BatteryInfo));
        relativeLayout.addView(batteryLabel);

        GradientDrawable batteryLabelGradient = new GradientDrawable();
        batteryLabelGradient.setShape(GradientDrawable.RECTANGLE);
        batteryLabelGradient.setColor(Color.TRANSPARENT);
        batteryLabelGradient.setStroke(2, Color.GRAY);
        batteryLabelGradient.setCornerRadius(10);
        batteryLabel.setBackgroundDrawable(batteryLabelGradient);

        return relativeLayout;
    }

    /**
     * A rounded gray outline holding a label and a voice icon. A tap asks LauncherUtils.openApp to
     * open the package named in the listener.
     */
    private RelativeLayout createSearchBar(final Context context, int width, int height, int xPos, int yPos)
    {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(width,height);
        relativeLayout.setX(xPos);
        relativeLayout.setY(yPos);
        relativeLayout.setLayoutParams(relativeLayoutParam);

        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColor(Color.TRANSPARENT);
        gradient.setStroke(2, Color.GRAY);
        gradient.setCornerRadius(20);
        relativeLayout.setBackgroundDrawable(gradient);

        relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LauncherUtils.openApp(Launcher.appContext,"com.google.android.googlequicksearchbox");
            }
        });

        TextView appLabel = new TextView(context);
        // The label takes nine tenths of the width and the icon the last tenth at x = labelWidth.
        // A width of 1040 gives a 936-wide label and a 104-wide icon at x 936.
        int labelWidth = width - (width/10);
        int labelHeight = height;
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(labelWidth, labelHeight);
        appLabel.setLayoutParams(textParam);
        appLabel.setGravity(Gravity.CENTER);
        appLabel.setText(context.getResources().getString(R.string.Google));
        appLabel.setPadding(Launcher.cellWidth*3,0,0,0);
        appLabel.setTextColor(Color.BLACK);
        // This second setGravity replaces the CENTER set above. The text is centered only
        // vertically and starts after the left padding of three cells.
        appLabel.setGravity(Gravity.CENTER_VERTICAL);
        LauncherUtils.setTextSizeAndTypeface(appLabel,width/20, typeface, 0);
        relativeLayout.addView(appLabel);

        ImageView appLabelIcon = new ImageView(context);
        int iconWidth = width/10;
        int iconHeight = height;
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        appLabelIcon.setLayoutParams(iconParam);
        appLabelIcon.setBackgroundColor(Color.TRANSPARENT);
        appLabelIcon.setImageResource(R.drawable.voice_black);
        appLabelIcon.setPadding(5,5,5,5);
        appLabelIcon.setX(labelWidth);
        relativeLayout.addView(appLabelIcon);

        return relativeLayout;

    }

    /**
     * Builds one tappable app icon. setTileTags stores the label, package and tile number on the
     * view for the AppClickListener handlers. Reads the static prefs, so onCreateView must have run
     * first.
     */
    public static RelativeLayout createAppIcon(Context context, int width, int height, AppInfo appInfo, int shadowDepth)
    {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        // The outer square is width minus shadowDepth per side: 173 minus 20 gives 153 in the
        // bottom bar. The inner container holding the oval and the icon is width square.
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(width-shadowDepth, width-shadowDepth);
        relativeLayout.setLayoutParams(relativeLayoutParam);
        relativeLayout.setPadding(15,15,15,15);

        RelativeLayout containerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(width, width);
        containerLayout.setLayoutParams(containerParam);
        containerLayout.setBackgroundColor(Color.TRANSPARENT);

        relativeLayout.addView(containerLayout);
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.OVAL);
        // An oval in the theme color forms the icon backdrop; a stroke width of 0 draws no
        // outline.
        gradient.setColor(Color.parseColor("#"+Launcher.themeColor));
        gradient.setStroke(0, Color.parseColor("#"+Launcher.themeColor));
        gradient.setCornerRadius(10);
        containerLayout.setBackgroundDrawable(gradient);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(width, height);
        iconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(iconParam);
        // The icon padding is shadowDepth*5/2 minus shadowDepth*2*iconSize/100, so a larger
        // iconSize gives less padding and a bigger icon. With shadowDepth 20, iconSize 50 gives 50
        // - 20 = 30, iconSize 100 gives 50 - 40 = 10, and the padding reaches 0 at iconSize 125.
        int iconSize = prefs.getInt(LauncherSettings.iconSizeKey, LauncherSettings.iconSize);
        imageView.setPadding(shadowDepth*5/2-shadowDepth*2*iconSize/100, shadowDepth*5/2-shadowDepth*2*iconSize/100, shadowDepth*5/2-shadowDepth*2*iconSize/100, shadowDepth*5/2-shadowDepth*2*iconSize/100);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        containerLayout.addView(imageView);
        // Runs after the image view is in its container; LauncherUtils.loadIconFor looks up the
        // icon by the app's package name.
        LauncherUtils.loadIconFor(context,imageView, appInfo.getPackageName() );

        TextView textView = new TextView(context);
        // The label width is width minus a third minus 1.5 shadowDepth, and its x is a third minus
        // 2.5 shadowDepth. Width 173 and shadowDepth 20 give a label 173 - 57 - 30 = 86 wide at x
        // 57 - 50 = 7.
        int labelWidth = width - (width/3)-shadowDepth*3/2;
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(labelWidth, height- shadowDepth*5/2);
        textView.setLayoutParams(textParam);
        textView.setX(width/3-shadowDepth*5/2);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(width, width, width, width);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Font and size come from setDigitalOrCondensedFont with screenWidth/28, which is 38 on a
        // 1080-wide screen, using the static appContext.
        LauncherUtils.setDigitalOrCondensedFont(appContext, Launcher.screenWidth/28, textView, false);
        textView.setText(appInfo.getLabel());
        relativeLayout.addView(textView);
        LauncherUtils.setTileTags(relativeLayout, appInfo.getLabel(), appInfo.getPackageName(), appInfo.getTileNumber());
        // Tap and long press each get their own AppClickListener instance, set after the tags are
        // in place.
        relativeLayout.setOnClickListener(new AppClickListener());
        relativeLayout.setOnLongClickListener(new AppClickListener());

        return relativeLayout;
    }

    /**
     * Builds a seven-column forecast strip on a GridIcon. Each column is width/7 wide at x =
     * k*width/7 and holds a day label from getDayName(k). It also holds a HouseIcon carrying a
     * temperature range, moved up or down by that range's midpoint. With width 1040 the columns
     * start at 0, 148, 297, 445, 594, 742 and 891. Day labels go to Launcher.tabLabel1 to
     * tabLabel7 left to right, range labels to tabLabel14 down to tabLabel8, and Launcher.appUtils
     * ends up holding the last column's icon.
     */
    public static RelativeLayout createWeatherWidget( final Context context, int width, int height, int xPos, int yPos, String color)
    {
        // The static reference is replaced before the columns are added, so from here on it points
        // at the new strip.
        weatherView = new GridIcon(context, color);

        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(width, height);
        weatherView.setX(xPos);
        weatherView.setY(yPos);
        weatherView.setLayoutParams(relativeLayoutParam);
        weatherView.setBackgroundColor(Color.TRANSPARENT);
        weatherView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, WeatherActivity.class);
                context.startActivity(intent);
            }
        });

        // The first column's range comes straight from the stored min and max. The other six
        // columns derive theirs from the single current temperature through randomLower and
        // randomHigher.
        String tempUnit = Launcher.prefs.getString(LauncherSettings.tempUnitKey, LauncherSettings.defaultUnit);
        int temperature = Launcher.prefs.getInt(LauncherSettings.tempCurrentKey, LauncherSettings.defaultTemperature);
        int minTemperature = Launcher.prefs.getInt(LauncherSettings.tempMinKey, LauncherSettings.defaultMinTemperature);
        int maxTemperature = Launcher.prefs.getInt(LauncherSettings.tempMaxKey, LauncherSettings.defaultMaxTemperature);

        // secondLayoutParam is one LayoutParams object shared by all seven columns, as are
        // textParam, textParam1 and appUtilsParam for their views. A change to any of them applies
        // to every view that shares it.
        RelativeLayout secondLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams secondLayoutParam = new RelativeLayout.LayoutParams(width / 7, height);
        secondLayout.setLayoutParams(secondLayoutParam);
        secondLayout.setX(0);
        weatherView.addView(secondLayout);

        Launcher.tabLabel1 = new TextView(context);
        // The day label is a column width minus one cell wide and an eighth of the height tall.
        // With width 1040, height 540 and cellWidth 20 that is 128 by 67, inset half a cell from
        // the column's left edge.
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams((width / 7)-Launcher.cellWidth, height/8);
        Launcher.tabLabel1.setLayoutParams(textParam);
        Launcher.tabLabel1.setX(Launcher.cellWidth/2);
        Launcher.tabLabel1.setText(LauncherUtils.getDayName(0));
        Launcher.tabLabel1.setTextColor(Color.BLACK);
        Launcher.tabLabel1.setY(Launcher.cellWidth);
        Launcher.tabLabel1.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel1,width/40, typeface, 0);
        secondLayout.addView(Launcher.tabLabel1);

        // This single drawable is the background of all seven day labels, so changing it changes
        // all of them. Its fill comes from Launcher.defaultTextColor.
        GradientDrawable textBg = new GradientDrawable();
        textBg.setShape(GradientDrawable.RECTANGLE);
        textBg.setColor(Color.parseColor("#"+Launcher.defaultTextColor));
        textBg.setStroke(10, Color.TRANSPARENT);
        textBg.setCornerRadius(10);
        Launcher.tabLabel1.setBackgroundDrawable(textBg);

        // Launcher.appUtils is reassigned for each column. Each icon is a column width minus one
        // cell wide and minus three cells tall, 128 by 88 with the example numbers.
        Launcher.appUtils = new HouseIcon(context, color);
        RelativeLayout.LayoutParams appUtilsParam = new RelativeLayout.LayoutParams((width / 7)-Launcher.cellWidth, (width / 7)-3*Launcher.cellWidth);
        Launcher.appUtils.setLayoutParams(appUtilsParam);
        Launcher.appUtils.setX(Launcher.cellWidth/2);
        Launcher.appUtils.setPadding(10 ,10 ,10 ,10);

        secondLayout.addView(Launcher.appUtils);
        Launcher.appUtils.setBackgroundColor(Color.TRANSPARENT);

        // These two hold the low and high shown in the range label: the stored values when the
        // unit is Celsius, converted values otherwise.
        int tempFahrenheit1 = 0;
        int tempFahrenheit2 = 0;
        // The match ignores case, so "c" also counts as Celsius. Any other unit goes through
        // celsiusToFahrenheit.
        if ("C".equalsIgnoreCase(tempUnit))
        {
            tempFahrenheit1 =  minTemperature;
            tempFahrenheit2 =  maxTemperature;
        }
        else
        {
            tempFahrenheit1 =  LauncherUtils.celsiusToFahrenheit(minTemperature);
            tempFahrenheit2 =  LauncherUtils.celsiusToFahrenheit(maxTemperature);
        }

        Launcher.tabLabel14 = new TextView(context);
        // The range label takes half the icon height, 44 with the example numbers. It sits a third
        // of (column width minus three cells) down inside the icon, 29 pixels.
        RelativeLayout.LayoutParams textParam1 = new RelativeLayout.LayoutParams((width / 7)-Launcher.cellWidth, ((width / 7)-3*Launcher.cellWidth) / 2);
        Launcher.tabLabel14.setLayoutParams(textParam1);
        Launcher.tabLabel14.setText((tempFahrenheit1+"-"+tempFahrenheit2)+"°");
        Launcher.tabLabel14.setY(((width / 7)-Launcher.cellWidth*3) / 3);
        LauncherUtils.setDigitalOrSansFont(context, width / 50, Launcher.tabLabel14, true);
        Launcher.tabLabel14.setGravity(Gravity.CENTER);
        Launcher.appUtils.addView(Launcher.tabLabel14);

        // Three vertical anchors for the icon: a neutral position, a top limit and a bottom limit.
        // With height 540, initialY1 = 308 - 33 = 275, initialY2 = 77, initialY3 = 540 - 77 - 41 =
        // 422, and yRange = 147.
        int initialY1 = (height* 4/7)-height/16;
        int initialY2 = height/7;
        int initialY3 = height-initialY2-height/13;
        int yRange = initialY3-initialY1;

        // tempHalfRange is (high - low) / 2 and tempMidpoint is the low plus that half. Example: low
        // 10 and high 21 give a half range of 5 (integer division) and a midpoint of 15.
        lowTemp = minTemperature;
        highTemp = maxTemperature;
        tempHalfRange = (highTemp-lowTemp)/2;
        tempMidpoint = lowTemp+tempHalfRange;

        // The five branches cover every integer midpoint, so exactly one of them sets the icon's
        // final y. Zero keeps the neutral 275. From 1 to 40 the icon rises by
        // midpoint*initialY1/52: 15 gives 275 - 79 = 196, and 40 gives 64. From -1 to -20 it drops
        // by midpoint*yRange/20: -10 gives 275 + 73 = 348, and -20 reaches the bottom limit of
        // 422. Above 40 it moves to initialY2 - height/30 = 59 with a red label. Below -20 it sits
        // at 422 with a translucent blue label.
        if(tempMidpoint == 0)
        {
            Launcher.appUtils.setY(initialY1);
        }
        else if(tempMidpoint > 40)
        {
            Launcher.tabLabel14.setTextColor(Color.RED);
            Launcher.appUtils.setY(initialY2 - height/30);
        }
        else if(tempMidpoint < -20)
        {
            Launcher.tabLabel14.setTextColor(Color.parseColor("#800000FF"));
            Launcher.appUtils.setY(initialY3);
        }
        else if(tempMidpoint > 0 && tempMidpoint <= 40)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*initialY1)/52));
        }
        else if(tempMidpoint < 0 && tempMidpoint >= -20)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*yRange)/20));
        }

        // Each further column gets a fresh layout in the same variable, offset by one more seventh
        // of the width: the second starts at x 148 with width 1040.
        secondLayout = new RelativeLayout(context);
        secondLayout.setLayoutParams(secondLayoutParam);
        secondLayout.setX(width/7);
        weatherView.addView(secondLayout);

        Launcher.tabLabel2 = new TextView(context);
        Launcher.tabLabel2.setLayoutParams(textParam);
        Launcher.tabLabel2.setX(Launcher.cellWidth/2);
        Launcher.tabLabel2.setText(LauncherUtils.getDayName(1));
        Launcher.tabLabel2.setTextColor(Color.BLACK);
        Launcher.tabLabel2.setY(Launcher.cellWidth);
        Launcher.tabLabel2.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel2,width/40, typeface, 0);
        secondLayout.addView(Launcher.tabLabel2);
        Launcher.tabLabel2.setBackgroundDrawable(textBg);

        Launcher.appUtils = new HouseIcon(context, color);
        Launcher.appUtils.setLayoutParams(appUtilsParam);
        Launcher.appUtils.setX(Launcher.cellWidth/2);
        Launcher.appUtils.setY((height/3)+Launcher.cellWidth * 5 / 4);
        Launcher.appUtils.setPadding(10 ,10 ,10 ,10);
        Launcher.appUtils.setBackgroundColor(Color.TRANSPARENT);
        secondLayout.addView(Launcher.appUtils);

        // From the second column on, each column makes its own randomLower and randomHigher calls
        // on the one current temperature. In the non-Celsius branch the bounds are derived first
        // and then converted.
        if ("C".equalsIgnoreCase(tempUnit))
        {
            tempFahrenheit1 =  LauncherUtils.randomLower(temperature);
            tempFahrenheit2 =  LauncherUtils.randomHigher(temperature);
        }
        else
        {
            tempFahrenheit1 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomLower(temperature));
            tempFahrenheit2 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomHigher(temperature));
        }
        Launcher.tabLabel13 = new TextView(context);
        Launcher.tabLabel13.setLayoutParams(textParam1);
        Launcher.tabLabel13.setText((tempFahrenheit1+"-"+tempFahrenheit2)+"°");
        Launcher.tabLabel13.setY(((width / 7)-Launcher.cellWidth*3) / 3);
        // Columns two to six style their range label with setTextSizeAndTypeface and a last
        // argument of 1. The first and last columns use setDigitalOrSansFont instead.
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel13,width / 50, typeface, 1);
        Launcher.tabLabel13.setGravity(Gravity.CENTER);
        Launcher.appUtils.addView(Launcher.tabLabel13);

        initialY1 = (height* 4/7)-height/16;
        initialY2 = height/7;
        initialY3 = height-initialY2-height/13;
        yRange = initialY3-initialY1;

        // The midpoint uses the displayed values, so when the unit is not Celsius the 0, 40 and
        // -20 thresholds are compared against converted values; the first column works the same
        // way. Example: low 14 and high 19 give a half range of 2 and a midpoint of 16.
        lowTemp = tempFahrenheit1;
        highTemp = tempFahrenheit2;
        tempHalfRange = (highTemp-lowTemp)/2;
        tempMidpoint = lowTemp+tempHalfRange;
        // Same five-way placement as in the first column, with this column's midpoint and
        // tabLabel13 as the label that turns red or blue at the extremes.
        if(tempMidpoint == 0)
        {
            Launcher.appUtils.setY(initialY1);
        }
        else if(tempMidpoint > 40)
        {
            Launcher.tabLabel13.setTextColor(Color.RED);
            Launcher.appUtils.setY(initialY2 - height/30);
        }
        else if(tempMidpoint < -20)
        {
            Launcher.tabLabel13.setTextColor(Color.parseColor("#800000FF"));
            Launcher.appUtils.setY(initialY3);
        }
        else if(tempMidpoint > 0 && tempMidpoint <= 40)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*initialY1)/52));
        }
        else if(tempMidpoint < 0 && tempMidpoint >= -20)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*yRange)/20));
        }

        // Third column at two sevenths of the width, x 297 with width 1040.
        secondLayout = new RelativeLayout(context);
        secondLayout.setLayoutParams(secondLayoutParam);
        secondLayout.setX(width*2/7);
        weatherView.addView(secondLayout);

        Launcher.tabLabel3 = new TextView(context);
        Launcher.tabLabel3.setLayoutParams(textParam);
        Launcher.tabLabel3.setX(Launcher.cellWidth/2);
        Launcher.tabLabel3.setText(LauncherUtils.getDayName(2));
        Launcher.tabLabel3.setTextColor(Color.BLACK);
        Launcher.tabLabel3.setY(Launcher.cellWidth);
        Launcher.tabLabel3.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel3,width/40, typeface, 0);
        secondLayout.addView(Launcher.tabLabel3);
        Launcher.tabLabel3.setBackgroundDrawable(textBg);

        Launcher.appUtils = new HouseIcon(context, color);
        Launcher.appUtils.setLayoutParams(appUtilsParam);
        Launcher.appUtils.setX(Launcher.cellWidth/2);
        Launcher.appUtils.setY((height/2) -  Launcher.cellWidth);
        Launcher.appUtils.setPadding(10 ,10 ,10 ,10);
        Launcher.appUtils.setBackgroundColor(Color.TRANSPARENT);
        secondLayout.addView(Launcher.appUtils);

        if ("C".equalsIgnoreCase(tempUnit))
        {
            tempFahrenheit1 =  LauncherUtils.randomLower(temperature);
            tempFahrenheit2 =  LauncherUtils.randomHigher(temperature);
        }
        else
        {
            tempFahrenheit1 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomLower(temperature));
            tempFahrenheit2 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomHigher(temperature));
        }
        Launcher.tabLabel12 = new TextView(context);
        Launcher.tabLabel12.setLayoutParams(textParam1);
        Launcher.tabLabel12.setText((tempFahrenheit1+"-"+tempFahrenheit2)+"°");
       Launcher.tabLabel12.setY(((width / 7)-Launcher.cellWidth*3) / 3);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel12,width / 50, typeface, 1);
        Launcher.tabLabel12.setGravity(Gravity.CENTER);
        Launcher.appUtils.addView(Launcher.tabLabel12);

        lowTemp = tempFahrenheit1;
        highTemp = tempFahrenheit2;
        tempHalfRange = (highTemp-lowTemp)/2;
        tempMidpoint = lowTemp+tempHalfRange;
        // Same placement rule; tabLabel12 is the range label recolored at the extremes.
        if(tempMidpoint == 0)
        {
            Launcher.appUtils.setY(initialY1);
        }
        else if(tempMidpoint > 40)
        {
            Launcher.tabLabel12.setTextColor(Color.RED);
            Launcher.appUtils.setY(initialY2 - height/30);
        }
        else if(tempMidpoint < -20)
        {
            Launcher.tabLabel12.setTextColor(Color.parseColor("#800000FF"));
            Launcher.appUtils.setY(initialY3);
        }
        else if(tempMidpoint > 0 && tempMidpoint <= 40)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*initialY1)/52));
        }
        else if(tempMidpoint < 0 && tempMidpoint >= -20)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*yRange)/20));
        }

        // Fourth column at three sevenths of the width, x 445 with width 1040.
        secondLayout = new RelativeLayout(context);
        secondLayout.setLayoutParams(secondLayoutParam);
        secondLayout.setX(width*3/7);
        weatherView.addView(secondLayout);

        Launcher.tabLabel4 = new TextView(context);
        Launcher.tabLabel4.setLayoutParams(textParam);
        Launcher.tabLabel4.setX(Launcher.cellWidth/2);
        Launcher.tabLabel4.setText(LauncherUtils.getDayName(3));
        Launcher.tabLabel4.setTextColor(Color.BLACK);
        Launcher.tabLabel4.setY(Launcher.cellWidth);
        Launcher.tabLabel4.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel4,width/40, typeface, 0);
        secondLayout.addView(Launcher.tabLabel4);
        Launcher.tabLabel4.setBackgroundDrawable(textBg);

        Launcher.appUtils = new HouseIcon(context, color);
        Launcher.appUtils.setLayoutParams(appUtilsParam);
        Launcher.appUtils.setX(Launcher.cellWidth/2);
        Launcher.appUtils.setY(((height/3) - Launcher.cellWidth* 3/4));
        Launcher.appUtils.setPadding(10 ,10 ,10 ,10);
        Launcher.appUtils.setBackgroundColor(Color.TRANSPARENT);
        secondLayout.addView(Launcher.appUtils);

        if ("C".equalsIgnoreCase(tempUnit))
        {
            tempFahrenheit1 =  LauncherUtils.randomLower(temperature);
            tempFahrenheit2 =  LauncherUtils.randomHigher(temperature);
        }
        else
        {
            tempFahrenheit1 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomLower(temperature));
            tempFahrenheit2 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomHigher(temperature));
        }
        Launcher.tabLabel11 = new TextView(context);
        Launcher.tabLabel11.setLayoutParams(textParam1);
        Launcher.tabLabel11.setText((tempFahrenheit1+"-"+tempFahrenheit2)+"°");
        Launcher.tabLabel11.setY(((width / 7)-Launcher.cellWidth*3) / 3);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel11,width / 50, typeface, 1);
        Launcher.tabLabel11.setGravity(Gravity.CENTER);
        Launcher.appUtils.addView(Launcher.tabLabel11);

        lowTemp = tempFahrenheit1;
        highTemp = tempFahrenheit2;
        tempHalfRange = (highTemp-lowTemp)/2;
        tempMidpoint = lowTemp+tempHalfRange;
        // Same placement rule, applied to this column's icon and tabLabel11.
        if(tempMidpoint == 0)
        {
            Launcher.appUtils.setY(initialY1);
        }
        else if(tempMidpoint > 40)
        {
            Launcher.tabLabel11.setTextColor(Color.RED);
            Launcher.appUtils.setY(initialY2 - height/30);
        }
        else if(tempMidpoint < -20)
        {
            Launcher.tabLabel11.setTextColor(Color.parseColor("#800000FF"));
            Launcher.appUtils.setY(initialY3);
        }
        else if(tempMidpoint > 0 && tempMidpoint <= 40)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*initialY1)/52));
        }
        else if(tempMidpoint < 0 && tempMidpoint >= -20)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*yRange)/20));
        }

        // Fifth column at four sevenths of the width, x 594 with width 1040.
        secondLayout = new RelativeLayout(context);
        secondLayout.setLayoutParams(secondLayoutParam);
        secondLayout.setX(width*4/7);
        weatherView.addView(secondLayout);

        Launcher.tabLabel5 = new TextView(context);
        Launcher.tabLabel5.setLayoutParams(textParam);
        Launcher.tabLabel5.setX(Launcher.cellWidth/2);
        Launcher.tabLabel5.setText(LauncherUtils.getDayName(4));
        Launcher.tabLabel5.setTextColor(Color.BLACK);
        Launcher.tabLabel5.setY(Launcher.cellWidth);
        Launcher.tabLabel5.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel5,width/40, typeface, 0);
        secondLayout.addView(Launcher.tabLabel5);
        Launcher.tabLabel5.setBackgroundDrawable(textBg);

        Launcher.appUtils = new HouseIcon(context, color);
        Launcher.appUtils.setLayoutParams(appUtilsParam);
        Launcher.appUtils.setX(Launcher.cellWidth/2);
        Launcher.appUtils.setY((height/3) -  Launcher.cellWidth* 3/4);
        Launcher.appUtils.setPadding(10 ,10 ,10 ,10);
        Launcher.appUtils.setBackgroundColor(Color.TRANSPARENT);
        secondLayout.addView(Launcher.appUtils);

        if ("C".equalsIgnoreCase(tempUnit))
        {
            tempFahrenheit1 =  LauncherUtils.randomLower(temperature);
            tempFahrenheit2 =  LauncherUtils.randomHigher(temperature);
        }
        else
        {
            tempFahrenheit1 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomLower(temperature));
            tempFahrenheit2 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomHigher(temperature));
        }
        Launcher.tabLabel10 = new TextView(context);
        Launcher.tabLabel10.setLayoutParams(textParam1);
        Launcher.tabLabel10.setText((tempFahrenheit1+"-"+tempFahrenheit2)+"°");
        Launcher.tabLabel10.setY(((width / 7)-Launcher.cellWidth*3) / 3);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel10,width / 50, typeface, 1);
        Launcher.tabLabel10.setGravity(Gravity.CENTER);
        Launcher.appUtils.addView(Launcher.tabLabel10);

        lowTemp = tempFahrenheit1;
        highTemp = tempFahrenheit2;
        tempHalfRange = (highTemp-lowTemp)/2;
        tempMidpoint = lowTemp+tempHalfRange;
        // Same placement rule, applied to this column's icon and tabLabel10.
        if(tempMidpoint == 0)
        {
            Launcher.appUtils.setY(initialY1);
        }
        else if(tempMidpoint > 40)
        {
            Launcher.tabLabel10.setTextColor(Color.RED);
            Launcher.appUtils.setY(initialY2 - height/30);
        }
        else if(tempMidpoint < -20)
        {
            Launcher.tabLabel10.setTextColor(Color.parseColor("#800000FF"));
            Launcher.appUtils.setY(initialY3);
        }
        else if(tempMidpoint > 0 && tempMidpoint <= 40)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*initialY1)/52));
        }
        else if(tempMidpoint < 0 && tempMidpoint >= -20)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*yRange)/20));
        }

        // Sixth column at five sevenths of the width, x 742 with width 1040.
        secondLayout = new RelativeLayout(context);
        secondLayout.setLayoutParams(secondLayoutParam);
        secondLayout.setX(width*5/7);
        weatherView.addView(secondLayout);

        Launcher.tabLabel6 = new TextView(context);
        Launcher.tabLabel6.setLayoutParams(textParam);
        Launcher.tabLabel6.setX(Launcher.cellWidth/2);
        Launcher.tabLabel6.setText(LauncherUtils.getDayName(5));
        Launcher.tabLabel6.setTextColor(Color.BLACK);
        Launcher.tabLabel6.setY(Launcher.cellWidth);
        Launcher.tabLabel6.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel6,width/40, typeface, 0);
        secondLayout.addView(Launcher.tabLabel6);
        Launcher.tabLabel6.setBackgroundDrawable(textBg);

        Launcher.appUtils = new HouseIcon(context, color);
        Launcher.appUtils.setLayoutParams(appUtilsParam);
        Launcher.appUtils.setX(Launcher.cellWidth/2);
        Launcher.appUtils.setY(((height/3) -  Launcher.cellWidth* 3/4));
        Launcher.appUtils.setPadding(10 ,10 ,10 ,10);
        Launcher.appUtils.setBackgroundColor(Color.TRANSPARENT);
        secondLayout.addView(Launcher.appUtils);

        if ("C".equalsIgnoreCase(tempUnit))
        {
            tempFahrenheit1 =  LauncherUtils.randomLower(temperature);
            tempFahrenheit2 =  LauncherUtils.randomHigher(temperature);
        }
        else
        {
            tempFahrenheit1 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomLower(temperature));
            tempFahrenheit2 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomHigher(temperature));
        }
        Launcher.tabLabel9 = new TextView(context);
        Launcher.tabLabel9.setLayoutParams(textParam1);
        Launcher.tabLabel9.setText((tempFahrenheit1+"-"+tempFahrenheit2)+"°");
        Launcher.tabLabel9.setY(((width / 7)-Launcher.cellWidth*3) / 3);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel9,width / 50, typeface, 1);
        Launcher.tabLabel9.setGravity(Gravity.CENTER);
        Launcher.appUtils.addView(Launcher.tabLabel9);

        lowTemp = tempFahrenheit1;
        highTemp = tempFahrenheit2;
        tempHalfRange = (highTemp-lowTemp)/2;
        tempMidpoint = lowTemp+tempHalfRange;
        // Same placement rule, applied to this column's icon and tabLabel9.
        if(tempMidpoint == 0)
        {
            Launcher.appUtils.setY(initialY1);
        }
        else if(tempMidpoint > 40)
        {
            Launcher.tabLabel9.setTextColor(Color.RED);
            Launcher.appUtils.setY(initialY2 - height/30);
        }
        else if(tempMidpoint < -20)
        {
            Launcher.tabLabel9.setTextColor(Color.parseColor("#800000FF"));
            Launcher.appUtils.setY(initialY3);
        }
        else if(tempMidpoint > 0 && tempMidpoint <= 40)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*initialY1)/52));
        }
        else if(tempMidpoint < 0 && tempMidpoint >= -20)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*yRange)/20));
        }

        // Seventh and last column at six sevenths of the width, x 891 with width 1040; its icon is
        // the one Launcher.appUtils keeps.
        secondLayout = new RelativeLayout(context);
        secondLayout.setLayoutParams(secondLayoutParam);
        secondLayout.setX(width*6/7);
        weatherView.addView(secondLayout);

        Launcher.tabLabel7 = new TextView(context);
        Launcher.tabLabel7.setLayoutParams(textParam);
        Launcher.tabLabel7.setX(Launcher.cellWidth/2);
        Launcher.tabLabel7.setText(LauncherUtils.getDayName(6));
        Launcher.tabLabel7.setTextColor(Color.BLACK);
        Launcher.tabLabel7.setY(Launcher.cellWidth);
        Launcher.tabLabel7.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(Launcher.tabLabel7,width/40, typeface, 0);
        secondLayout.addView(Launcher.tabLabel7);
        Launcher.tabLabel7.setBackgroundDrawable(textBg);

        Launcher.appUtils = new HouseIcon(context, color);
        Launcher.appUtils.setLayoutParams(appUtilsParam);
        Launcher.appUtils.setX(Launcher.cellWidth/2);
        Launcher.appUtils.setY(((height/3) -  Launcher.cellWidth* 3/4));
        Launcher.appUtils.setPadding(10 ,10 ,10 ,10);
        Launcher.appUtils.setBackgroundColor(Color.TRANSPARENT);
        secondLayout.addView(Launcher.appUtils);

        if ("C".equalsIgnoreCase(tempUnit))
        {
            tempFahrenheit1 =  LauncherUtils.randomLower(temperature);
            tempFahrenheit2 =  LauncherUtils.randomHigher(temperature);
        }
        else
        {
            tempFahrenheit1 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomLower(temperature));
            tempFahrenheit2 =  LauncherUtils.celsiusToFahrenheit(LauncherUtils.randomHigher(temperature));
        }
        Launcher.tabLabel8 = new TextView(context);
        Launcher.tabLabel8.setLayoutParams(textParam1);
        Launcher.tabLabel8.setText((tempFahrenheit1+"-"+tempFahrenheit2)+"°");
        Launcher.tabLabel8.setY(((width / 7)-Launcher.cellWidth*3) / 3);
        LauncherUtils.setDigitalOrSansFont(context, width / 50, Launcher.tabLabel8, true);
        Launcher.tabLabel8.setGravity(Gravity.CENTER);
        Launcher.appUtils.addView(Launcher.tabLabel8);

        lowTemp = tempFahrenheit1;
        highTemp = tempFahrenheit2;
        tempHalfRange = (highTemp-lowTemp)/2;
        tempMidpoint = lowTemp+tempHalfRange;
        // Same placement rule. This midpoint is the one left in the static tempMidpoint after the
        // build.
        if(tempMidpoint == 0)
        {
            Launcher.appUtils.setY(initialY1);
        }
        else if(tempMidpoint > 40)
        {
            Launcher.tabLabel8.setTextColor(Color.RED);
            Launcher.appUtils.setY(initialY2 - height/30);
        }
        else if(tempMidpoint < -20)
        {
            Launcher.tabLabel8.setTextColor(Color.parseColor("#800000FF"));
            Launcher.appUtils.setY(initialY3);
        }
        else if(tempMidpoint > 0 && tempMidpoint <= 40)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*initialY1)/52));
        }
        else if(tempMidpoint < 0 && tempMidpoint >= -20)
        {
            Launcher.appUtils.setY(initialY1-((tempMidpoint*yRange)/20));
        }

        // Returned for insertion at child index 0; the static weatherView already points to it.
        return weatherView;
    }

    /**
     * A round theme-colored button whose tap moves Launcher.pager to page 1. Its square is width
     * minus half of shadowDepth: 173 - 10 = 163 in the bottom bar. The icon is inset by 1.5
     * shadowDepth, 30 pixels.
     */
    public static RelativeLayout createMenuButton(Context context, int width, int height, String color, int shadowDepth)
    {
        int buttonSize = width - shadowDepth/2;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        relativeLayout.setLayoutParams(relativeLayoutParam);
        relativeLayout.setPadding(10,10,10,10);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        iconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(iconParam);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setPadding(shadowDepth*3/2, shadowDepth*3/2, shadowDepth*3/2, shadowDepth*3/2);
        relativeLayout.addView(imageView);
        imageView.setImageResource(R.drawable.menu_white);

        // The oval is the image view's background, so the menu icon is drawn over a filled circle
        // in the theme color.
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.OVAL);
        gradient.setColor(Color.parseColor("#"+Launcher.themeColor));
        gradient.setStroke(0, Color.DKGRAY);
        gradient.setCornerRadius(0);
        imageView.setBackgroundDrawable(gradient);
        relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Launcher.pager.setCurrentItem(1);
            }
        });

        return relativeLayout;
    }

    /**
     * A round button in the given color showing a settings icon. A tap rebuilds the settings menu
     * inside LauncherSettings.popupLayout and shows it.
     */
    private RelativeLayout createSettingsButton(final Context context, int size, int xPos, int yPos, final String color, int shadowDepth)
    {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(size,size);
        relativeLayout.setLayoutParams(relativeLayoutParam);
        relativeLayout.setX(xPos);
        relativeLayout.setY(yPos);

        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.OVAL);
        gradient.setColor(Color.parseColor("#"+color));
        gradient.setStroke(0, Color.GRAY);
        gradient.setCornerRadius(10);
        relativeLayout.setBackgroundDrawable(gradient);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(size, size);
        iconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(iconParam);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setPadding(shadowDepth*3/2, shadowDepth*3/2, shadowDepth*3/2, shadowDepth*3/2);
        relativeLayout.addView(imageView);
        imageView.setImageResource(R.drawable.settings);

        relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // LauncherSettings.popupLayout must already hold a RelativeLayout as its first
                // child, or this cast fails. Clearing that child first means each tap shows one
                // freshly built menu instead of stacking them.
                RelativeLayout relativeLayout = (RelativeLayout)LauncherSettings.popupLayout.getChildAt(0);
                relativeLayout.removeAllViews();
                // color is passed for two parameters of createSettingsMenu, and activity is the
                // fragment's Activity taken in onCreateView.
                relativeLayout.addView(SettingsMenu.createSettingsMenu(Launcher.appContext, Launcher.screenWidth, Launcher.screenHeight, color, Launcher.prefs, color,typeface, activity));
                LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
            }
        });
        return relativeLayout;
    }

    private RelativeLayout createClockWidget(final Context context, int width, int height, int xPos, int yPos, String color)
    {
        // A CornerFrameIcon holding a vertical column of clock and date, plus a settings button on
        // the right.
        RelativeLayout clockCard = new CornerFrameIcon(context, color);
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(width, height);
        clockCard.setX(xPos);
        clockCard.setY(yPos);
        clockCard.setLayoutParams(relativeLayoutParam);
        clockCard.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout secondLayout = new LinearLayout(context);
        LinearLayout.LayoutParams secondLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        secondLayout.setLayoutParams(secondLayoutParam);
        // The column starts four cells in from the card's left edge, 80 pixels with cellWidth 20,
        // and its width follows its content.
        secondLayout.setX(Launcher.cellWidth *4);
        secondLayout.setGravity(Gravity.CENTER);
        secondLayout.setOrientation(LinearLayout.VERTICAL);
        clockCard.addView(secondLayout);

        TextView clockLabel = new ClockView(context, prefs);
        // The clock takes two thirds of the card height and the date the remaining third: 160 and
        // 80 for a 240-tall card.
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height * 2/3);
        clockLabel.setLayoutParams(textParam);
        clockLabel.setGravity(Gravity.CENTER);

        clockLabel.setTextColor(Color.parseColor("#"+color));
        LauncherUtils.setTextSizeAndTypeface(clockLabel, width / 9, typeface, 0);
        secondLayout.addView(clockLabel);

        // Stored in Launcher.dateLabel so that refreshTask can rewrite the text when the day
        // changes.
        Launcher.dateLabel = new TextView(Launcher.appContext);
        LinearLayout.LayoutParams textParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height / 3);
        Launcher.dateLabel.setLayoutParams(textParam1);
        Launcher.dateLabel.setTextColor(Color.BLACK);
        Launcher.dateLabel.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(Launcher.dateLabel,width/30, typeface, 0);
        Launcher.dateLabel.setText(LauncherUtils.getFormattedDate().toUpperCase());
        secondLayout.addView(Launcher.dateLabel);

        // The listener sits on the clock and date column only, so taps elsewhere on the card do
        // not open the alarm screens.
        secondLayout.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // ACTION_SHOW_ALARMS exists from API level 19, so older systems get
                // ACTION_SET_ALARM instead. resolveActivity returns null when no app handles the
                // intent, and the tap then does nothing instead of startActivity throwing
                // ActivityNotFoundException.
                if (Build.VERSION.SDK_INT >= 19)
                {
                    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    if (context.getPackageManager().resolveActivity(intent, 0) != null)
                    {
                        context.startActivity(intent);
                    }
                }
                else
                {
                    Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                    if (context.getPackageManager().resolveActivity(intent, 0) != null)
                    {
                        context.startActivity(intent);
                    }
                }
            }
        });

        // The settings button is a square a tenth of the width, placed a sixth of the width from
        // the right and centered vertically. Width 1040 and height 240 give a size of 104 at x
        // 867, y 68.
        clockCard.addView(createSettingsButton(Launcher.appContext, width/10, width-(width/6),(height - width/10)/2, Launcher.themeColor,Launcher.cellWidth));
        return clockCard;
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments is null for an instance created without newInstance.
        if (getArguments() != null)
        {
            getArguments().getInt("val");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The static context, prefs and typeface are set here before any builder runs. The
        // builders below, and the static ones called later by refreshTask, all read them.
        appContext = container != null ? container.getContext() : null;
        activity = getActivity();
        prefs = LauncherUtils.getLauncherSharedPreferences(appContext);
        typeface = LauncherUtils.loadTypeface(activity, prefs);
        LauncherUtils.createGradientBackground(Launcher.themeColor);

        // Every call builds a new home layout and replaces the static reference, so refreshTask
        // and refreshWeather then act on this one.
        Launcher.homeLayout = new CornerFrameIcon(Launcher.appContext, Launcher.themeColor);
        RelativeLayout.LayoutParams cellLayoutParam = new RelativeLayout.LayoutParams( Launcher.screenWidth, Launcher.screenHeight);
        Launcher.homeLayout.setLayoutParams(cellLayoutParam);
        Launcher.homeLayout.setBackgroundColor(Color.TRANSPARENT);


        // Battery data is read once here for the first build; refreshTask replaces both battery
        // views with fresh data each second.
        float batteryLevel = LauncherUtils.getBatteryLevel(appContext);
        String capacity = LauncherUtils.getBatteryCapacity(appContext);
        boolean isCharging = LauncherUtils.isCharging();
        String health = LauncherUtils.getBatteryHealth();

        // Children are added at 0 through 6 in order, so each lands at the end and the index given
        // matches its final position. refreshTask and refreshWeather address the weather strip and
        // the battery views by these indices, so changing the order here means changing them too.
        Launcher.homeLayout.addView(createWeatherWidget(Launcher.appContext, (Launcher.screenWidth) - (Launcher.cellWidth * 2), (Launcher.screenHeight / 4) + (Launcher.cellWidth * 3), Launcher.cellWidth, (Launcher.screenHeight / 4) + (Launcher.cellWidth * 6), Launcher.themeColor), 0);
        // The search bar sits screenWidth/60 from the top-left corner, 18 pixels on a 1080-wide
        // screen, and is screenHeight/14 tall, 137 pixels on a 1920-tall one.
        Launcher.homeLayout.addView(createSearchBar(Launcher.appContext,Launcher.screenWidth - (Launcher.cellWidth * 2), Launcher.screenHeight/14, Launcher.screenWidth/60, Launcher.screenWidth/60),1);
        Launcher.homeLayout.addView(createClockWidget(Launcher.appContext, Launcher.screenWidth - (Launcher.cellWidth * 2), Launcher.screenHeight / 8, Launcher.cellWidth , (Launcher.screenHeight / 14)+Launcher.cellWidth*2, Launcher.themeColor),2);
        // The weather card goes below the search bar and the clock, at y = screenHeight/14 +
        // screenHeight/8 + 3 cells. That is 137 + 240 + 60 = 437 on a 1920-tall screen with
        // cellWidth 20.
        Launcher.homeLayout.addView(buildWeatherCard(Launcher.appContext, Launcher.screenWidth - (Launcher.cellWidth * 2), (Launcher.screenHeight / 12), Launcher.cellWidth, (Launcher.screenHeight / 14)+(Launcher.screenHeight / 8)+Launcher.cellWidth*3, Launcher.themeColor),3);
        Launcher.homeLayout.addView(createBatteryWidget(Launcher.appContext,(Launcher.screenWidth / 2) - (Launcher.cellWidth * 2),Launcher.screenHeight / 4, Launcher.cellWidth * 2, (Launcher.screenHeight * 2 / 3) - (Launcher.cellWidth * 6), Launcher.themeColor,batteryLevel),4);
        Launcher.homeLayout.addView(createBatteryInfoCard(Launcher.appContext, (Launcher.screenWidth / 2) - (Launcher.cellWidth * 2),Launcher.screenHeight / 4, (Launcher.screenWidth / 2) + (Launcher.cellWidth * 1), (Launcher.screenHeight * 2 / 3) - (Launcher.cellWidth * 6), Launcher.themeColor,capacity,isCharging,health),5);
        // The bottom bar is placed by its own alignment rules, and the -cellWidth y offset lifts
        // it one cell above the bottom edge.
        Launcher.homeLayout.addView(createBottomBar(Launcher.appContext, Launcher.screenWidth - (Launcher.cellWidth * 2), Launcher.screenHeight / 8, 0, -Launcher.cellWidth, Launcher.themeColor),6);
        // This call must come after buildWeatherCard, which creates the city, condition and
        // temperature labels that this method fills in. Called earlier, it would write to labels from a previous build, or hit
        // null on the first one.
        refreshWeather();
        return Launcher.homeLayout;
    }

    /**
     * Pager adapters call this as the page gains or loses current status, so the static refresh
     * chain runs only while this page is the visible one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // Runs the task at once instead of waiting a second; the task then reposts itself. A
            // chain already pending is dropped first, so only one runs.
            handler.removeCallbacks(refreshTask);
            refreshTask.run();
        }
        else {
            // Removing the pending post ends the chain, because the task continues only by
            // reposting itself.
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The flag is cleared before refreshing, so one stored change triggers one refresh.
        // onResume follows onCreateView in the fragment lifecycle, so the labels that
        // refreshWeather writes to exist by then.
        if (prefs.getBoolean(LauncherSettings.weatherChangedKey, false))
        {
            prefs.edit().putBoolean(LauncherSettings.weatherChangedKey, false).apply();
            refreshWeather();
        }
    }

}

/*
 * Builds the temperature-unit panel: a coloured header above a RadioGroup holding Celsius and
 * Fahrenheit buttons. The buttons are preselected from the unit stored in
 * WeatherActivity.preferences. When a choice changes and the network is reachable, the handlers
 * store the unit, set the weather-changed flag, update WeatherActivity.unitText and call
 * WeatherActivity.refreshWeather. Both outcomes hide LauncherSettings.rootLayout. Without a
 * network, a toast appears and the stored unit stays as it was.
 */
package com.alvaria.simplylauncher.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.icons.BorderIcon;

class UnitPanel {

    /**
     * Shared by both radio listeners. It is set just before being written to preferences, as "C"
     * or "F".
     */
    private static String unitValue;

    /**
     * The lint suppression covers setSupportButtonTintList, which AppCompat marks as a restricted
     * API.
     */
    @SuppressLint("RestrictedApi")
    static RelativeLayout buildUnitView(final Context context, int deviceWidth, String colorCode, Typeface tf) {
        int padding = deviceWidth / 40;
        int width = deviceWidth - padding * 6;
        // Unlike the city panel, the height here is fixed at 4 * width / 5. With deviceWidth 1080
        // that gives padding 27, width 918 and height 734.
        int height = 4 * width / 5;

        final RelativeLayout mainLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(mainParams);
        GradientDrawable mainBackground = new GradientDrawable();
        mainBackground.setShape(GradientDrawable.RECTANGLE);
        mainBackground.setColor(Color.WHITE);
        mainBackground.setStroke(0, Color.parseColor("#FFFFFF"));
        mainBackground.setCornerRadius(25);
        mainLayout.setBackgroundDrawable(mainBackground);

        RelativeLayout pagePanel = new BorderIcon(context, colorCode);
        mainLayout.addView(pagePanel);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(width, height);
        pagePanel.setLayoutParams(panelParams);
        pagePanel.setBackgroundColor(Color.TRANSPARENT);

        final TextView header = new TextView(context);

        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(width - padding * 4, width / 6);
        header.setLayoutParams(headerParams);
        headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        header.setText(context.getResources().getString(R.string.changeUnit));
        header.setY(2 * padding);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.WHITE);
        header.setEllipsize(TextUtils.TruncateAt.END);
        header.setMaxLines(1);
        LauncherUtils.setTextSizeAndTypeface(header, LauncherSettings.sizeHuge, tf, 0);
        pagePanel.addView(header);

        GradientDrawable headerBackground = new GradientDrawable();
        headerBackground.setShape(GradientDrawable.RECTANGLE);
        headerBackground.setColor(Color.parseColor("#" + colorCode));
        headerBackground.setStroke(0, Color.DKGRAY);
        headerBackground.setCornerRadius(25);
        header.setBackgroundDrawable(headerBackground);


        RadioGroup group = new RadioGroup(context);
        group.setLayoutParams(new RadioGroup.LayoutParams(width - 6 * padding, RadioGroup.LayoutParams.WRAP_CONTENT));
        // In the 1080 example the group is 756 px wide, starts at x = 243 / 2 = 121, and starts at
        // y = 367 - 54 = 313.
        group.setX(9 * padding / 2);
        group.setY(height / 2 - 2 * padding);
        pagePanel.addView(group);

        androidx.appcompat.widget.AppCompatRadioButton celsiusRadio = new androidx.appcompat.widget.AppCompatRadioButton(context);
        celsiusRadio.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            celsiusRadio.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
        }
        // The stored value is compared case-insensitively. If it is neither C nor F, neither
        // button starts checked. Initial states are set before any listener is attached, so
        // building the panel triggers no save or refresh.
        if("C".equalsIgnoreCase(WeatherActivity.preferences.getString(LauncherSettings.tempUnitKey, LauncherSettings.defaultUnit)) ){
            celsiusRadio.setChecked(true);
        }else{
            celsiusRadio.setChecked(false);
        }


        celsiusRadio.setText(context.getResources().getString(R.string.celsius));
        celsiusRadio.setTextColor(Color.BLACK);
        LauncherUtils.setTextSizeAndTypeface(celsiusRadio, LauncherSettings.sizeXLarge, tf, 0);
        group.addView(celsiusRadio);

        androidx.appcompat.widget.AppCompatRadioButton fahrenheitRadio = new androidx.appcompat.widget.AppCompatRadioButton(context);
        RadioGroup.LayoutParams fahrenheitParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        fahrenheitParams.setMargins(0, 50, 0, 0);
        fahrenheitRadio.setLayoutParams(fahrenheitParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fahrenheitRadio.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
        }
        if("F".equalsIgnoreCase(WeatherActivity.preferences.getString(LauncherSettings.tempUnitKey, LauncherSettings.defaultUnit)) ){
            fahrenheitRadio.setChecked(true);
        }else{
            fahrenheitRadio.setChecked(false);
        }
        fahrenheitRadio.setText(context.getResources().getString(R.string.fahrenheit));
        fahrenheitRadio.setTextColor(Color.BLACK);
        LauncherUtils.setTextSizeAndTypeface(fahrenheitRadio, LauncherSettings.sizeXLarge, tf, 0);
        group.addView(fahrenheitRadio);

        // In a RadioGroup, checking one button unchecks the other, so one tap runs both listeners.
        // Each derives the same unit, so the save and refresh run twice. For example, tapping
        // Fahrenheit yields "F" here from isChecked false and "F" below from isChecked true.
        celsiusRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The unit is changed only while a network is reachable, because the change is
                // followed straight away by a weather refresh.
                if(LauncherUtils.isNetworkAvailable(context)){
                    if (buttonView.isChecked()) {
                        unitValue="C";
                    } else {
                        unitValue="F";

                    }
                    WeatherActivity.unitText.setText(context.getResources().getString("C".equals(unitValue) ? R.string.celsius : R.string.fahrenheit));
                    // Two separate edits are applied in turn: first the unit, then the flag that
                    // marks the weather data as changed.
                    WeatherActivity.preferences.edit().putString(LauncherSettings.tempUnitKey, unitValue).apply();
                    WeatherActivity.preferences.edit().putBoolean(LauncherSettings.weatherChangedKey, true).apply();
                    WeatherActivity.refreshWeather(WeatherActivity.preferences);
                    LauncherSettings.rootLayout.setVisibility(android.view.View.GONE);

                }else{
                    // The radio button stays toggled on screen, but the preference is left
                    // untouched.
                    Toast.makeText(context, context.getResources().getString(R.string.connectToInternet), Toast.LENGTH_SHORT).show();
                    LauncherSettings.rootLayout.setVisibility(android.view.View.GONE);
                }

            }
        });
        fahrenheitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(LauncherUtils.isNetworkAvailable(context)){
                    if (buttonView.isChecked()) {
                        unitValue="F";
                    } else {
                        unitValue="C";

                    }
                    WeatherActivity.unitText.setText(context.getResources().getString("C".equals(unitValue) ? R.string.celsius : R.string.fahrenheit));
                    WeatherActivity.preferences.edit().putString(LauncherSettings.tempUnitKey, unitValue).apply();
                    WeatherActivity.preferences.edit().putBoolean(LauncherSettings.weatherChangedKey, true).apply();
                    WeatherActivity.refreshWeather(WeatherActivity.preferences);
                    LauncherSettings.rootLayout.setVisibility(android.view.View.GONE);

                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.connectToInternet), Toast.LENGTH_SHORT).show();
                    LauncherSettings.rootLayout.setVisibility(android.view.View.GONE);
                }

            }
        });

        // ColorStateList returns the colour of the first matching state set. Disabled buttons
        // therefore take the panel colour, and enabled ones take black.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_enabled}, // enabled
        };

        int[] colors = new int[]{
                Color.parseColor("#" + colorCode),
                Color.BLACK
        };

        ColorStateList radioTint = new ColorStateList(states, colors);

        // This later call replaces the plain black tint applied above on Lollipop and newer.
        fahrenheitRadio.setSupportButtonTintList(radioTint);
        celsiusRadio.setSupportButtonTintList(radioTint);
        return mainLayout;
    }

}

/*
 * Builds the launcher's settings menu as a tree of views created in code and returns it to the
 * caller, who attaches it. The result is a rounded white RelativeLayout of fixed width. Inside it
 * are a header in the theme colour, a prompt to make this app the default home app (shown only
 * when it is not), and eleven tappable option rows at fixed vertical offsets. Every size and
 * position is worked out from the screen dimensions passed in. The theme colour, background, icon
 * size and time format rows fill the shared LauncherSettings.popupLayout with a panel from another
 * builder and show it; the other rows start activities or send intents. The listeners keep the
 * arguments and use them only when a row is tapped, so LauncherSettings.popupLayout must be ready
 * by then.
 */
package com.alvaria.simplylauncher.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.icons.BorderIcon;
import com.alvaria.simplylauncher.otheractivity.FontStyleSetting;
import com.alvaria.simplylauncher.otheractivity.LanguageSetting;

/**
 * Utility to setting menu.
 */

public class SettingsMenu {

    /**
     * Returns only the outer menu view and attaches nothing to a parent. The arguments are
     * captured by the anonymous click listeners. Launcher.themeColor is read while the menu is
     * built and again inside some listeners at tap time, so those panels pick up a colour changed
     * since the build. Other listeners use the themeColor argument, which stays as it was when
     * this method ran.
     */
    public static RelativeLayout createSettingsMenu(Context context, int screenWidth, int screenHeight, String themeColor, SharedPreferences sharedPreferences, String timeFormatColor, Typeface typeface, Activity activity) {
        // A spacing unit of one fortieth of the screen width, used for padding and offsets; for a
        // 1080 px wide screen it is 27.
        int width = screenWidth / 40;
        // The menu is six units narrower than the screen: 1080 - 27 * 6 = 918.
        int menuWidth = screenWidth - width * 6;

        RelativeLayout settingsMenu = new RelativeLayout(context);
        RelativeLayout.LayoutParams settingsMenuLayoutParams = new RelativeLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsMenu.setLayoutParams(settingsMenuLayoutParams);
        settingsMenu.setGravity(Gravity.CENTER);
        // Color.parseColor accepts only #RRGGBB or #AARRGGBB. Because "99" is prepended as the
        // alpha byte, Launcher.themeColor must be exactly six hex digits here, or this throws
        // IllegalArgumentException.
        settingsMenu.setBackgroundColor(Color.parseColor("#99"+Launcher.themeColor));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        gradientDrawable.setStroke(0, Color.parseColor("#FFFFFF"));
        // Corner radius in pixels; the header and every row label use the same radius of 25.
        gradientDrawable.setCornerRadius(25);
        settingsMenu.setBackgroundDrawable(gradientDrawable);

        // Width of each option row, five eighths of the menu after integer division: 918 / 2 + 918
        // / 8 = 459 + 114 = 573.
        int layoutWidth = menuWidth / 2 + menuWidth / 8;
        // Height of each option row; a 1920 px tall screen gives 1920 / 22 = 87.
        int menuHeight = screenHeight / 22;
        // The inner container is a BorderIcon built with Launcher.themeColor, and its background
        // colour is set to 0, which is fully transparent.
        RelativeLayout settingsMainLayout = new BorderIcon(context, Launcher.themeColor);
        // The inner container is 92 percent of the screen height, 1920 * 92 / 100 = 1766. Every
        // setY below is measured from its top, not from the screen.
        RelativeLayout.LayoutParams settingsMainLayoutParams = new RelativeLayout.LayoutParams(menuWidth, screenHeight * 92 / 100);
        settingsMainLayout.setLayoutParams(settingsMainLayoutParams);
        settingsMainLayout.setBackgroundColor(0);

        settingsMenu.addView(settingsMainLayout);

        TextView headerText = new TextView(context);
        // The header width and X offset leave equal margins: width 918 - 114 = 804 at X 918 / 16 =
        // 57, so 57 + 804 + 57 = 918.
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(menuWidth - menuWidth / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerText.setLayoutParams(headerLayoutParams);
        headerText.setPadding(0, width, 0, width);
        headerText.setText(context.getResources().getString(R.string.setting).toUpperCase());
        headerText.setX(menuWidth / 16);
        // The header sits two spacing units below the top, 54 px, and has one unit of padding
        // above and below its text.
        headerText.setY(width*2);
        headerText.setTextColor(Color.WHITE);
        headerText.setEllipsize(TextUtils.TruncateAt.END);
        headerText.setMaxLines(1);
        headerText.setGravity(Gravity.CENTER);
        // Text size is one twelfth of the menu width, 918 / 12 = 76. Together with maxLines 1 and
        // end ellipsizing, a long translation is cut off rather than wrapped.
        LauncherUtils.setTextSizeAndTypeface(headerText,menuWidth/12,typeface,Typeface.NORMAL);
        settingsMainLayout.addView(headerText);

        GradientDrawable sh = new GradientDrawable();
        sh.setShape(GradientDrawable.RECTANGLE);
        // The header uses the themeColor argument, not Launcher.themeColor, so it must be a hex
        // string without the leading '#'.
        sh.setColor(Color.parseColor("#"+themeColor));
        sh.setStroke(0, Color.DKGRAY);
        sh.setCornerRadius(25);
        headerText.setBackgroundDrawable(sh);

        // Resolving ACTION_MAIN with CATEGORY_HOME and MATCH_DEFAULT_ONLY returns the activity the
        // system would open for the home button. Its package name tells which app is the current
        // home app.
        Intent intent=new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo res=context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String launcherPackageName=res.activityInfo.packageName;
        // The prompt block is added only when the resolved home package differs from this app's
        // own package. Once this launcher is the default, the prompt is left out entirely.
        if(!context.getApplicationContext().getPackageName().equals(launcherPackageName)) {
            LinearLayout defaultLauncherLayout = new LinearLayout(context);
            // The prompt band spans the full width and is one fifth of the screen width tall: 1080
            // / 5 = 216.
            RelativeLayout.LayoutParams defaultLauncherLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 5);
            defaultLauncherLayout.setLayoutParams(defaultLauncherLayoutParams);
            defaultLauncherLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            defaultLauncherLayout.setOrientation(LinearLayout.VERTICAL);
            // The band's top is at 1920 / 15 + 27 / 2 = 128 + 13 = 141 px.
            defaultLauncherLayout.setY(screenHeight/15+width/2);

            settingsMainLayout.addView(defaultLauncherLayout);

            // The listener is on the whole band rather than the text, so a tap anywhere in the 216
            // px area opens the settings screen.
            defaultLauncherLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    Intent intent1=null;
                    // Settings.ACTION_HOME_SETTINGS exists from API 21. Older devices get the
                    // general settings screen instead, where the user must find the home app
                    // choice on their own.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        intent1=new Intent(Settings.ACTION_HOME_SETTINGS);
                    }else{
                        intent1=new Intent(Settings.ACTION_SETTINGS);
                    }

                    context.startActivity(intent1);
                    // After starting settings, this hides the shared
                    // LauncherSettings.backgroundLayout. The null check lets the tap work even if
                    // that static field has not been set.
                    if(LauncherSettings.backgroundLayout!=null){
                        LauncherSettings.backgroundLayout.setVisibility(View.GONE);
                    }
                }
            });

            TextView launcherText = new TextView(context);
            // The height is evaluated left to right in integers: 1080 / 7 = 154, then * 3 = 462,
            // then / 5 = 92 px.
            launcherText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 7*3/5));
            launcherText.setText(context.getResources().getString(R.string.make_default_launcher));
            launcherText.setTextColor(Color.RED);
            // Bottom gravity puts the red text on the lower edge of its 92 px box, inside the
            // taller band.
            launcherText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            launcherText.setEllipsize(TextUtils.TruncateAt.END);
            launcherText.setMaxLines(1);
            // Text size is one twentieth of the screen width, 1080 / 20 = 54.
            LauncherUtils.setTextSizeAndTypeface(launcherText,screenWidth/20,typeface,Typeface.NORMAL);
            defaultLauncherLayout.addView(launcherText);

        }

        RelativeLayout themeColorLayout=new RelativeLayout(context);
        RelativeLayout.LayoutParams themeColorParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        themeColorLayout.setLayoutParams(themeColorParams);
        themeColorLayout.setBackgroundColor(0);
        // This centres the row inside the menu: 918 / 2 - 573 / 2 = 459 - 286 = 173. Every option
        // row below uses the same X.
        themeColorLayout.setX(menuWidth / 2 - layoutWidth / 2);
        // Rows are placed around half the screen height in steps of one and a half row heights, so
        // each row is followed by a half-row gap. This first row starts eight rows above: 960 - 8
        // * 87 = 264.
        themeColorLayout.setY(screenHeight / 2 - 8 * menuHeight);
        settingsMainLayout.addView(themeColorLayout);

        TextView themeColorName=new TextView(context);
        // The label fills its row exactly, so the rounded label background marks the tappable area
        // of the row.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        themeColorName.setLayoutParams(layoutParams);
        themeColorName.setText(context.getResources().getString(R.string.themeColor));
        themeColorName.setTextColor(Color.BLACK);
        themeColorName.setGravity(Gravity.CENTER);
        themeColorLayout.addView(themeColorName);
        // Row labels use one twentieth of the menu width as text size, 918 / 20 = 45.
        LauncherUtils.setTextSizeAndTypeface(themeColorName,menuWidth/20,typeface,Typeface.NORMAL);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        // Each label gets a white fill, a 3 px gray stroke and the same 25 px corners.
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        themeColorName.setBackgroundDrawable(gd);

        themeColorLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The popup is reused rather than recreated. Its first child must be a
                // RelativeLayout, which is emptied so only one panel is shown at a time; a null
                // popupLayout or a different child type makes this tap throw.
                RelativeLayout popupLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
                popupLayout.removeAllViews();
                // The theme panel is built anew on each tap and reads Launcher.themeColor at that
                // moment. sharedPreferences and activity are passed through from the build-time
                // arguments.
                popupLayout.addView(ThemePanel.createThemePanel(context, sharedPreferences, activity, screenWidth, Launcher.themeColor,typeface));
                // The popup is made visible only after its content has been replaced, so the
                // previous panel never shows.
                LauncherSettings.popupLayout.setVisibility(View.VISIBLE);


            }
        });

        RelativeLayout backgroundLayout=new RelativeLayout(context);
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        backgroundLayout.setLayoutParams(backgroundLayoutParams);
        backgroundLayout.setBackgroundColor(0);
        backgroundLayout.setX(menuWidth / 2 - layoutWidth / 2);
        // The multiplication comes before the division, so the half row is kept: 13 * 87 = 1131, /
        // 2 = 565, and 960 - 565 = 395.
        backgroundLayout.setY(screenHeight / 2 - 13*menuHeight / 2);
        settingsMainLayout.addView(backgroundLayout);

        TextView backgroundLayoutText=new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundLayoutText.setLayoutParams(layoutParams);
        backgroundLayoutText.setText(context.getResources().getString(R.string.background));
        backgroundLayoutText.setTextColor(Color.BLACK);
        backgroundLayoutText.setGravity(Gravity.CENTER);
        backgroundLayout.addView(backgroundLayoutText);
        LauncherUtils.setTextSizeAndTypeface(backgroundLayoutText,menuWidth/20,typeface,Typeface.NORMAL);

        // A new drawable is built for each label. A single Drawable instance keeps one set of
        // bounds and one callback, so reusing it would tie the labels together.
        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        backgroundLayoutText.setBackgroundDrawable(gd);

        backgroundLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                RelativeLayout popupLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
                popupLayout.removeAllViews();
                // The background options panel gets only the context, screen width, current
                // Launcher.themeColor and typeface; no preferences are passed.
                popupLayout.addView(BackgroundOptionsView.createBackgroundOptions(context,screenWidth, Launcher.themeColor,typeface));
                LauncherSettings.popupLayout.setVisibility(View.VISIBLE);


            }
        });


        RelativeLayout languageLayout=new RelativeLayout(context);
        RelativeLayout.LayoutParams languageLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        languageLayout.setLayoutParams(languageLayoutParams);
        languageLayout.setBackgroundColor(0);
        languageLayout.setX(menuWidth / 2 - layoutWidth / 2);
        // Row top at 960 - 5 * 87 = 525.
        languageLayout.setY(screenHeight / 2 - 5*menuHeight);
        settingsMainLayout.addView(languageLayout);

        TextView languageLayoutText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        languageLayoutText.setLayoutParams(layoutParams);
        languageLayoutText.setText(context.getResources().getString(R.string.language));
        languageLayoutText.setTextColor(Color.BLACK);
        languageLayoutText.setGravity(Gravity.CENTER);
        languageLayout.addView(languageLayoutText);
        LauncherUtils.setTextSizeAndTypeface(languageLayoutText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        languageLayoutText.setBackgroundDrawable(gd);

        languageLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LanguageSetting.class);
                // Passes the build-time themeColor argument under the "themeColor" extra key,
                // which LanguageSetting must read by that exact name.
                intent.putExtra("themeColor",themeColor);
                context.startActivity(intent);
                // After the language screen is started, the shared popup is hidden if it exists.
                // The other rows that start activities leave the popup as it is.
                if (LauncherSettings.popupLayout != null) {
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }
            }
        });

        RelativeLayout fontSettings=new RelativeLayout(context);
        RelativeLayout.LayoutParams fontSettingsParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        fontSettings.setLayoutParams(fontSettingsParams);
        fontSettings.setBackgroundColor(0);
        fontSettings.setX(menuWidth / 2 - layoutWidth / 2);
        // Row top at 960 - (7 * 87) / 2 = 960 - 304 = 656.
        fontSettings.setY(screenHeight / 2 - 7*menuHeight / 2);
        settingsMainLayout.addView(fontSettings);

        TextView fontSettingText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fontSettingText.setLayoutParams(layoutParams);
        fontSettingText.setText(context.getResources().getString(R.string.font_settings));
        fontSettingText.setTextColor(Color.BLACK);
        fontSettingText.setGravity(Gravity.CENTER);
        fontSettings.addView(fontSettingText);
        LauncherUtils.setTextSizeAndTypeface(fontSettingText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        fontSettingText.setBackgroundDrawable(gd);

        fontSettings.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Unlike the language row, no colour extra is passed and the popup is not touched.
                Intent intent = new Intent(context, FontStyleSetting.class);
               context.startActivity(intent);
            }
        });


        RelativeLayout iconSizeLayout=new RelativeLayout(context);
        RelativeLayout.LayoutParams iconSizeLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        iconSizeLayout.setLayoutParams(iconSizeLayoutParams);
        iconSizeLayout.setBackgroundColor(0);
        iconSizeLayout.setX(menuWidth / 2 - layoutWidth / 2);
        // Row top at 960 - 2 * 87 = 786.
        iconSizeLayout.setY(screenHeight / 2 - 2*menuHeight);
        settingsMainLayout.addView(iconSizeLayout);

        TextView iconSizeText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconSizeText.setLayoutParams(layoutParams);
        iconSizeText.setText(context.getResources().getString(R.string.icon_size));
        iconSizeText.setTextColor(Color.BLACK);
        iconSizeText.setGravity(Gravity.CENTER);
        iconSizeLayout.addView(iconSizeText);
        LauncherUtils.setTextSizeAndTypeface(iconSizeText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        iconSizeText.setBackgroundDrawable(gd);

        iconSizeLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                RelativeLayout popupLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
                popupLayout.removeAllViews();
                // The icon size panel also receives screenHeight, and it receives the build-time
                // themeColor argument rather than Launcher.themeColor.
                popupLayout.addView(IconSizePanel.createIconSizePanel(context, sharedPreferences, activity, screenWidth, screenHeight, themeColor,typeface));
                LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout timeFormatSettings=new RelativeLayout(context);
        RelativeLayout.LayoutParams timeFormatSettingsParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        timeFormatSettings.setLayoutParams(timeFormatSettingsParams);
        timeFormatSettings.setBackgroundColor(0);
        timeFormatSettings.setX(menuWidth / 2 - layoutWidth / 2);
        // Starting half a row above the middle centres this row on half the screen height: 960 -
        // 87 / 2 = 960 - 43 = 917.
        timeFormatSettings.setY(screenHeight / 2 - menuHeight/2);
        settingsMainLayout.addView(timeFormatSettings);

        TextView timeFormatSettingText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        timeFormatSettingText.setLayoutParams(layoutParams);
        timeFormatSettingText.setText(context.getResources().getString(R.string.time_format));
        timeFormatSettingText.setTextColor(Color.BLACK);
        timeFormatSettingText.setGravity(Gravity.CENTER);
        timeFormatSettings.addView(timeFormatSettingText);
        LauncherUtils.setTextSizeAndTypeface(timeFormatSettingText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        timeFormatSettingText.setBackgroundDrawable(gd);

        timeFormatSettings.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                RelativeLayout popupLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
                popupLayout.removeAllViews();
                // The time format panel takes the colour captured when the menu was built.
                popupLayout.addView(TimeFormatView.buildTimeFormatLayout(context,sharedPreferences,screenWidth,timeFormatColor, typeface));
                LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout menuShare=new RelativeLayout(context);
        RelativeLayout.LayoutParams menuShareParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        menuShare.setLayoutParams(menuShareParams);
        menuShare.setBackgroundColor(0);
        menuShare.setX(menuWidth / 2 - layoutWidth / 2);
        // Row top at 960 + 87 = 1047, the first row below the middle.
        menuShare.setY(screenHeight / 2 + menuHeight);
        settingsMainLayout.addView(menuShare);

        TextView menuShareText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        menuShareText.setLayoutParams(layoutParams);
        menuShareText.setText(context.getResources().getString(R.string.share));
        menuShareText.setTextColor(Color.BLACK);
        menuShareText.setGravity(Gravity.CENTER);
        menuShare.addView(menuShareText);
        LauncherUtils.setTextSizeAndTypeface(menuShareText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        menuShareText.setBackgroundDrawable(gd);

        menuShare.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Plain-text share with a fixed English subject and message. It goes through a
                // chooser, so the user picks an app on every tap and no default is remembered.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Download this launcher");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Give a new style to your phone https://play.google.com/store/apps/details?id=com.alvaria.simplylauncher");
                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }
        });

        RelativeLayout moreAppsLayout=new RelativeLayout(context);
        RelativeLayout.LayoutParams moreAppsLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        moreAppsLayout.setLayoutParams(moreAppsLayoutParams);
        moreAppsLayout.setBackgroundColor(0);
        moreAppsLayout.setX(menuWidth / 2 - layoutWidth / 2);
        // Row top at 960 + (5 * 87) / 2 = 960 + 217 = 1177.
        moreAppsLayout.setY(screenHeight / 2 + 5 * menuHeight/ 2);
        settingsMainLayout.addView(moreAppsLayout);

        TextView moreAppText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreAppText.setLayoutParams(layoutParams);
        moreAppText.setText(context.getResources().getString(R.string.moreApp));
        moreAppText.setTextColor(Color.BLACK);
        moreAppText.setGravity(Gravity.CENTER);
        moreAppsLayout.addView(moreAppText);
        LauncherUtils.setTextSizeAndTypeface(moreAppText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        moreAppText.setBackgroundDrawable(gd);

        moreAppsLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Opens the store developer page in whatever app handles ACTION_VIEW for that web
                // address. Any exception is only logged, and the user sees nothing.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        RelativeLayout rateNowSettings=new RelativeLayout(context);
        RelativeLayout.LayoutParams rateNowSettingsParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        rateNowSettings.setLayoutParams(rateNowSettingsParams);
        rateNowSettings.setBackgroundColor(0);
        rateNowSettings.setX(menuWidth / 2 - layoutWidth / 2);
        // Row top at 960 + 4 * 87 = 1308.
        rateNowSettings.setY(screenHeight / 2 + 4*menuHeight);
        settingsMainLayout.addView(rateNowSettings);

        TextView rateNowSettingText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rateNowSettingText.setLayoutParams(layoutParams);
        rateNowSettingText.setText(context.getResources().getString(R.string.rateNow));
        rateNowSettingText.setTextColor(Color.BLACK);
        rateNowSettingText.setGravity(Gravity.CENTER);
        rateNowSettings.addView(rateNowSettingText);
        LauncherUtils.setTextSizeAndTypeface(rateNowSettingText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        rateNowSettingText.setBackgroundDrawable(gd);

        rateNowSettings.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Only ActivityNotFoundException is caught, which startActivity throws when no app
                // handles the link; it is logged and nothing is shown to the user.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.alvaria.simplylauncher")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        RelativeLayout feedbackSettings=new RelativeLayout(context);
        RelativeLayout.LayoutParams feedbackSettingsParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        feedbackSettings.setLayoutParams(feedbackSettingsParams);
        feedbackSettings.setBackgroundColor(0);
        feedbackSettings.setX(menuWidth / 2 - layoutWidth / 2);
        // Row top at 960 + (11 * 87) / 2 = 960 + 478 = 1438.
        feedbackSettings.setY(screenHeight / 2 + 11 * menuHeight/ 2);
        settingsMainLayout.addView(feedbackSettings);

        TextView feedbackSettingText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        feedbackSettingText.setLayoutParams(layoutParams);
        feedbackSettingText.setText(context.getResources().getString(R.string.feedback));
        feedbackSettingText.setTextColor(Color.BLACK);
        feedbackSettingText.setGravity(Gravity.CENTER);
        feedbackSettings.addView(feedbackSettingText);
        LauncherUtils.setTextSizeAndTypeface(feedbackSettingText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        feedbackSettingText.setBackgroundDrawable(gd);

        feedbackSettings.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    // ACTION_SENDTO with a mailto address limits the choices to apps that handle
                    // email addresses. The subject is the localized feedback word, a colon and the
                    // app name. The body is a localized prompt followed by a newline.
                    Intent deviceInfoIntent = new Intent(Intent.ACTION_SENDTO);
                    deviceInfoIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.feedback) + ": " + context.getResources().getString(R.string.app_name));
                    deviceInfoIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.writeYourFeedbackHere) + "\n");
                    deviceInfoIntent.setData(Uri.parse("mailto: feedback@app-studio.example"));
                    context.startActivity(Intent.createChooser(deviceInfoIntent, context.getResources().getString(R.string.feedback)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the chooser fails, the trace is logged and a short toast tells
                    // the user that no suitable app was found.
                    Toast.makeText(context, R.string.No_default_app_found, Toast.LENGTH_SHORT).show();
                }

            }
        });

        RelativeLayout privacyPolicyLayout=new RelativeLayout(context);
        RelativeLayout.LayoutParams privacyPolicyLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, menuHeight);
        privacyPolicyLayout.setLayoutParams(privacyPolicyLayoutParams);
        privacyPolicyLayout.setBackgroundColor(0);
        privacyPolicyLayout.setX(menuWidth / 2 - layoutWidth / 2);
        // The last row's top is at 960 + 7 * 87 = 1569. Its bottom at 1656 still lies inside the
        // 1766 px inner container.
        privacyPolicyLayout.setY(screenHeight / 2 + 7*menuHeight);
        settingsMainLayout.addView(privacyPolicyLayout);

        TextView privacyPolicyText=new TextView(context);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        privacyPolicyText.setLayoutParams(layoutParams);
        privacyPolicyText.setText(context.getResources().getString(R.string.privacy_policy));
        privacyPolicyText.setTextColor(Color.BLACK);
        privacyPolicyText.setGravity(Gravity.CENTER);
        privacyPolicyLayout.addView(privacyPolicyText);
        LauncherUtils.setTextSizeAndTypeface(privacyPolicyText,menuWidth/20,typeface,Typeface.NORMAL);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(3, Color.GRAY);
        gd.setCornerRadius(25);
        privacyPolicyText.setBackgroundDrawable(gd);

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Opens the privacy policy page through ACTION_VIEW. Any failure is only logged.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-studio.example/privacy-policy/")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The outer menu holds the inner container, the header, the optional prompt and every row.
        // The caller places it and controls when it is shown or removed.
        return settingsMenu;

    }



}

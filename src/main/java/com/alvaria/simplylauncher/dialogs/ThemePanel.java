/*
 * Builds the theme panel: a rounded white card holding a theme-colored title, a five-by-five grid
 * of circular color swatches and a "more colors" button. Each swatch's click listener passes its
 * hard-coded hex string to saveThemeColor. The button's container opens the AmbilWarna picker
 * through ColorPickerClickListener, whose result also ends in saveThemeColor. saveThemeColor
 * stores the code under "RUNNING_THEME_COLOR" and recreates the activity, so nothing in the panel
 * is updated in place.
 */
package com.alvaria.simplylauncher.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.icons.BorderIcon;

class ThemePanel {
    /**
     * Parameters are final because the anonymous click listeners capture preferences and activity.
     * Nothing is saved until a swatch or the picker is chosen.
     */
    static LinearLayout createThemePanel(final Context context, final SharedPreferences preferences,
                                         final Activity activity, final int screenWidth, final String themeColor, final Typeface typeface) {
        // For a 1080-pixel-wide screen: padding 27, width 918, height 1296, all derived from the
        // width.
        int padding = screenWidth / 40;
        int width = screenWidth - padding * 6;
        int height = screenWidth + padding * 8;
        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(rootParams);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        GradientDrawable gdRoot = new GradientDrawable();
        gdRoot.setShape(GradientDrawable.RECTANGLE);
        gdRoot.setColor(Color.WHITE);
        gdRoot.setStroke(0, Color.parseColor("#FFFFFF"));
        gdRoot.setCornerRadius(25);
        root.setBackgroundDrawable(gdRoot);

        RelativeLayout frame = new BorderIcon(context, themeColor);
        // Unlike the icon-size panel, the frame has the fixed height computed above instead of
        // wrapping its content.
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(width, height);
        frame.setLayoutParams(frameParams);
        frame.setBackgroundColor(Color.TRANSPARENT);
        // The rule is added to the params object already set on the frame, so it still takes
        // effect at layout.
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(frame);

        // Width of the "more colors" area: 459 + 91 = 550 for a width of 918.
        int width2 = width / 2 + width / 10;
        LinearLayout innerLayout = new LinearLayout(context);
        // RelativeLayout params because the parent, BorderIcon, is a RelativeLayout; same size as
        // the frame.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, height);
        // Shifts the content down by height/20, 64 pixels at 1080, inside the frame.
        innerLayout.setY(height / 20);
        innerLayout.setLayoutParams(lParams);
        innerLayout.setBackgroundColor(Color.TRANSPARENT);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        frame.addView(innerLayout);
        innerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvTitle = new TextView(context);
        // 702 by 185 at 1080; its width also sets the swatch size below.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(width - padding * 8, height / 7);
        tvTitle.setLayoutParams(titleParams);
        String text = context.getResources().getString(R.string.themes);
        tvTitle.setText(text);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxLines(1);
        tvTitle.setGravity(Gravity.CENTER);
        // The title is the inner layout's first child; the five rows follow, then the "more
        // colors" area.
        innerLayout.addView(tvTitle);
        LauncherUtils.setTextSizeAndTypeface(tvTitle, screenWidth / 16, typeface, Typeface.NORMAL);

        GradientDrawable gdTitle = new GradientDrawable();
        gdTitle.setShape(GradientDrawable.RECTANGLE);
        // The theme color is kept without '#', so one is prepended here; a malformed value makes
        // Color.parseColor throw IllegalArgumentException.
        gdTitle.setColor(Color.parseColor("#" + themeColor));
        gdTitle.setStroke(0, Color.DKGRAY);
        gdTitle.setCornerRadius(25);
        tvTitle.setBackgroundDrawable(gdTitle);

        // Margin on every side of each swatch: ((918 - 270) / 6) / 9 = 108 / 9 = 12 at 1080.
        int size = ((width - padding * 10) / 6) / 9;

        LinearLayout llRow1 = new LinearLayout(context);
        // One params object is shared by all five rows, so a change to it affects every row; each
        // row is 864 wide at 1080, with a top margin of one padding.
        LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(width - padding * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams1.setMargins(0, padding, 0, 0);
        llRow1.setLayoutParams(llParams1);
        llRow1.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(llRow1);
        llRow1.setGravity(Gravity.CENTER);

        TextView tv1 = new TextView(context);
        // Square swatches a sixth of the title width, 117 at 1080. This one object is shared by
        // all 25, and five of them with margins take 5 × (117 + 24) = 705 of the 864-pixel row.
        LinearLayout.LayoutParams btlParams = new LinearLayout.LayoutParams(titleParams.width / 6, titleParams.width / 6);
        btlParams.setMargins(size, size, size, size);
        tv1.setLayoutParams(btlParams);
        // Swatches are added left to right, five per row, tv1 to tv25 from top to bottom; colors
        // and listeners are attached further down.
        llRow1.addView(tv1);

        TextView tv2 = new TextView(context);
        tv2.setLayoutParams(btlParams);
        llRow1.addView(tv2);

        TextView tv3 = new TextView(context);
        tv3.setLayoutParams(btlParams);
        llRow1.addView(tv3);

        TextView tv4 = new TextView(context);
        tv4.setLayoutParams(btlParams);
        llRow1.addView(tv4);

        TextView tv5 = new TextView(context);
        tv5.setLayoutParams(btlParams);
        llRow1.addView(tv5);

        // Row two, tv6 to tv10, reuses llParams1 and btlParams.
        LinearLayout llRow2 = new LinearLayout(context);
        llRow2.setLayoutParams(llParams1);
        llRow2.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(llRow2);
        llRow2.setGravity(Gravity.CENTER);

        TextView tv6 = new TextView(context);
        tv6.setLayoutParams(btlParams);
        llRow2.addView(tv6);

        TextView tv7 = new TextView(context);
        tv7.setLayoutParams(btlParams);
        llRow2.addView(tv7);

        TextView tv8 = new TextView(context);
        tv8.setLayoutParams(btlParams);
        llRow2.addView(tv8);

        TextView tv9 = new TextView(context);
        tv9.setLayoutParams(btlParams);
        llRow2.addView(tv9);

        TextView tv10 = new TextView(context);
        tv10.setLayoutParams(btlParams);
        llRow2.addView(tv10);

        // Row three, tv11 to tv15.
        LinearLayout llRow3 = new LinearLayout(context);
        llRow3.setLayoutParams(llParams1);
        llRow3.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(llRow3);
        llRow3.setGravity(Gravity.CENTER);

        TextView tv11 = new TextView(context);
        tv11.setLayoutParams(btlParams);
        llRow3.addView(tv11);

        TextView tv12 = new TextView(context);
        tv12.setLayoutParams(btlParams);
        llRow3.addView(tv12);

        TextView tv13 = new TextView(context);
        tv13.setLayoutParams(btlParams);
        llRow3.addView(tv13);

        TextView tv14 = new TextView(context);
        tv14.setLayoutParams(btlParams);
        llRow3.addView(tv14);

        TextView tv15 = new TextView(context);
        tv15.setLayoutParams(btlParams);
        llRow3.addView(tv15);

        // Row four, tv16 to tv20.
        LinearLayout llRow4 = new LinearLayout(context);
        llRow4.setLayoutParams(llParams1);
        llRow4.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(llRow4);
        llRow4.setGravity(Gravity.CENTER);

        TextView tv16 = new TextView(context);
        tv16.setLayoutParams(btlParams);
        llRow4.addView(tv16);

        TextView tv17 = new TextView(context);
        tv17.setLayoutParams(btlParams);
        llRow4.addView(tv17);

        TextView tv18 = new TextView(context);
        tv18.setLayoutParams(btlParams);
        llRow4.addView(tv18);

        TextView tv19 = new TextView(context);
        tv19.setLayoutParams(btlParams);
        llRow4.addView(tv19);

        TextView tv20 = new TextView(context);
        tv20.setLayoutParams(btlParams);
        llRow4.addView(tv20);

        // Row five, tv21 to tv25.
        LinearLayout llRow5 = new LinearLayout(context);
        llRow5.setLayoutParams(llParams1);
        llRow5.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(llRow5);
        llRow5.setGravity(Gravity.CENTER);

        TextView tv21 = new TextView(context);
        tv21.setLayoutParams(btlParams);
        llRow5.addView(tv21);

        TextView tv22 = new TextView(context);
        tv22.setLayoutParams(btlParams);
        llRow5.addView(tv22);

        TextView tv23 = new TextView(context);
        tv23.setLayoutParams(btlParams);
        llRow5.addView(tv23);

        TextView tv24 = new TextView(context);
        tv24.setLayoutParams(btlParams);
        llRow5.addView(tv24);

        TextView tv25 = new TextView(context);
        tv25.setLayoutParams(btlParams);
        llRow5.addView(tv25);

        RelativeLayout innerLayout2 = new RelativeLayout(context);
        // 550 wide at 1080, with one padding above and two below, closing the card's content.
        LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(width2, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams2.setMargins(0, padding, 0, padding * 2);
        innerLayout2.setLayoutParams(lParams2);
        innerLayout2.setBackgroundColor(Color.TRANSPARENT);
        innerLayout.addView(innerLayout2);

        TextView btnMoreColors = new TextView(context);
        // MATCH_PARENT makes the text fill the container's width2.
        RelativeLayout.LayoutParams blParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        blParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnMoreColors.setLayoutParams(blParams);
        String moreColorsText = context.getResources().getString(R.string.moreColors);
        btnMoreColors.setText(moreColorsText);
        btnMoreColors.setTextColor(Color.BLACK);
        btnMoreColors.setGravity(Gravity.CENTER);
        // Raw pixels, not scaled by screen size like the rest of the panel.
        btnMoreColors.setPadding(10,10,10,10);
        LauncherUtils.setTextSizeAndTypeface(btnMoreColors, screenWidth / 25, typeface, Typeface.NORMAL);
        innerLayout2.addView(btnMoreColors);

        GradientDrawable gdAdd = new GradientDrawable();
        gdAdd.setShape(GradientDrawable.RECTANGLE);
        gdAdd.setColor(Color.WHITE);
        gdAdd.setStroke(3, Color.GRAY);
        gdAdd.setCornerRadius(25);
        btnMoreColors.setBackgroundDrawable(gdAdd);
        // The listener is on the container; the text view has no listener of its own, so taps on
        // it reach the container.
        innerLayout2.setOnClickListener(new ColorPickerClickListener(context, preferences, activity));

        // circleBackground draws each swatch. The hex string given to it must match the one passed
        // to saveThemeColor in the listener below, or the swatch shows one color and saves
        // another.
        LauncherUtils.circleBackground(tv1, "FF0000", "FFFFFF", Color.TRANSPARENT);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveThemeColor recreates the activity, so the panel is discarded right after a
                // tap.
                saveThemeColor(preferences, activity, "FF0000");
            }
        });

        LauncherUtils.circleBackground(tv2, "FFCD02", "FFFFFF", Color.TRANSPARENT);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "FFCD02");
            }
        });

        LauncherUtils.circleBackground(tv3, "0BD318", "FFFFFF", Color.TRANSPARENT);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "0BD318");
            }
        });

        LauncherUtils.circleBackground(tv4, "87CEFA", "FFFFFF", Color.TRANSPARENT);
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "87CEFA");
            }
        });

        LauncherUtils.circleBackground(tv5, "01FDD7", "FFFFFF", Color.TRANSPARENT);
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "01FDD7");
            }
        });

        // Row two's swatches start here; on-screen position comes from the addView order above,
        // not from the order of these calls.
        LauncherUtils.circleBackground(tv6, "FF2D55", "FFFFFF", Color.TRANSPARENT);
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "FF2D55");
            }
        });

        LauncherUtils.circleBackground(tv7, "C86EDF", "FFFFFF", Color.TRANSPARENT);
        tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "C86EDF");
            }
        });

        LauncherUtils.circleBackground(tv8, "808000", "FFFFFF", Color.TRANSPARENT);
        tv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "808000");
            }
        });

        LauncherUtils.circleBackground(tv9, "F0A30A", "FFFFFF", Color.TRANSPARENT);
        tv9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "F0A30A");
            }
        });

        LauncherUtils.circleBackground(tv10, "A04000", "FFFFFF", Color.TRANSPARENT);
        tv10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "A04000");
            }
        });

        // First swatch of row three.
        LauncherUtils.circleBackground(tv11, "647687", "FFFFFF", Color.TRANSPARENT);
        tv11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "647687");
            }
        });

        LauncherUtils.circleBackground(tv12, "EF4DB6", "FFFFFF", Color.TRANSPARENT);
        tv12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "EF4DB6");
            }
        });

        // Lowercase hex is stored as written. Color.parseColor accepts either case, while the
        // picker path always stores uppercase.
        LauncherUtils.circleBackground(tv13, "b3ffb3", "FFFFFF", Color.TRANSPARENT);
        tv13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "b3ffb3");
            }
        });

        LauncherUtils.circleBackground(tv14, "6A00FF", "FFFFFF", Color.TRANSPARENT);
        tv14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "6A00FF");
            }
        });

        LauncherUtils.circleBackground(tv15, "A20025", "FFFFFF", Color.TRANSPARENT);
        tv15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "A20025");
            }
        });

        // First swatch of row four.
        LauncherUtils.circleBackground(tv16, "CCCCCC", "FFFFFF", Color.TRANSPARENT);
        tv16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "CCCCCC");
            }
        });

        LauncherUtils.circleBackground(tv17, "76608A", "FFFFFF", Color.TRANSPARENT);
        tv17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "76608A");
            }
        });

        LauncherUtils.circleBackground(tv18, "87794E", "FFFFFF", Color.TRANSPARENT);
        tv18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "87794E");
            }
        });

        LauncherUtils.circleBackground(tv19, "D80073", "FFFFFF", Color.TRANSPARENT);
        tv19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "D80073");
            }
        });

        LauncherUtils.circleBackground(tv20, "6D8764", "FFFFFF", Color.TRANSPARENT);
        tv20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "6D8764");
            }
        });

        // First swatch of row five; tv22 and tv23 also store lowercase codes as written.
        LauncherUtils.circleBackground(tv21, "825A2C", "FFFFFF", Color.TRANSPARENT);
        tv21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "825A2C");
            }
        });

        LauncherUtils.circleBackground(tv22, "4d79ff", "FFFFFF", Color.TRANSPARENT);
        tv22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "4d79ff");
            }
        });

        LauncherUtils.circleBackground(tv23, "ff6600", "FFFFFF", Color.TRANSPARENT);
        tv23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "ff6600");
            }
        });

        LauncherUtils.circleBackground(tv24, "AA00FF", "FFFFFF", Color.TRANSPARENT);
        tv24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "AA00FF");
            }
        });

        // Last swatch, bottom-right of the grid.
        LauncherUtils.circleBackground(tv25, "1BA1E2", "FFFFFF", Color.TRANSPARENT);
        tv25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThemeColor(preferences, activity, "1BA1E2");
            }
        });
        // Returns the card without showing it.
        return root;
    }

    /**
     * Both the swatches and ColorPickedListener end here. colorCode must be six hex digits with no
     * '#', since theme colors in these panels are parsed as '#' plus the code. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    static void saveThemeColor(SharedPreferences preferences, Activity activity, String colorCode) {
        preferences.edit().putString("RUNNING_THEME_COLOR", colorCode).apply();
        // Called after the save, so the recreated activity starts with the new value already in
        // preferences.
        activity.recreate();
    }
}

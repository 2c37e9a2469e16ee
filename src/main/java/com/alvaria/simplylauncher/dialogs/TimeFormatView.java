/*
 * Builds a white rounded card for choosing 12- or 24-hour time and stores the choice in the given
 * preferences under LauncherSettings.timeFormatKey as "12_HOUR" or "24_HOUR". Inside a BorderIcon
 * sized from the screen width, a coloured title bar and a radio group are placed by absolute x and
 * y offsets. Both buttons take their starting state from the same preference read, where a missing
 * key means 12-hour. Their listeners are attached only after that, so building the card writes
 * nothing.
 */
package com.alvaria.simplylauncher.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.icons.BorderIcon;

/**
 * Builds the 12/24-hour picker card. It reads and writes LauncherSettings.timeFormatKey in the given
 * preferences.
 */
class TimeFormatView {

    /**
     * The lint suppression covers setSupportButtonTintList, which AppCompat marks as restricted to
     * its own library group. colorCode is hex without a leading '#', since one is prepended before
     * Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
     */
    @SuppressLint("RestrictedApi")
    static LinearLayout buildTimeFormatLayout(Context context, SharedPreferences preferences, int screenWidth, String colorCode, Typeface typeface){
        int margin = screenWidth / 40;

        // For example, screenWidth 1080 gives margin 27, width 1080-162=918, and height 918*4/5=734.
        // The multiplication happens before the division, so only the final result is truncated.
        int dialogWidth = screenWidth - (margin * 6);
        int dialogHeight = dialogWidth * 4/5;

        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);

        GradientDrawable rootBackground = new GradientDrawable();
        rootBackground.setShape(GradientDrawable.RECTANGLE);
        rootBackground.setColor(Color.WHITE);
        // A zero-width stroke draws no border, and the 25 px corner radius is a raw pixel value,
        // not scaled from screenWidth.
        rootBackground.setStroke(0, Color.parseColor("#FFFFFF"));
        rootBackground.setCornerRadius(25f);
        rootLayout.setBackgroundDrawable(rootBackground);

        BorderIcon dialogActionLayout = new BorderIcon(context, colorCode);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        dialogActionLayout.setLayoutParams(actionParams);
        dialogActionLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(dialogActionLayout);

        TextView titleText = new TextView(context);
        // At width 1080 (dialogWidth 918, dialogHeight 734) the title bar is 804 by 153 px and is
        // placed at x 57, y 52. The x offset of dialogWidth / 16 leaves about equal gaps on both
        // sides of a bar that is 7/8 of the width.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(dialogWidth - (dialogWidth / 8), dialogWidth / 6);
        titleText.setLayoutParams(titleParams);
        titleText.setText(context.getResources().getString(R.string.time_format));
        titleText.setX(dialogWidth / 16);
        titleText.setY(dialogHeight / 14);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        // One ellipsized line keeps a long title from overflowing the fixed bar height.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        LauncherUtils.setTextSizeAndTypeface(titleText, screenWidth / 14, typeface, Typeface.NORMAL);
        dialogActionLayout.addView(titleText);
        GradientDrawable layoutDrawable = new GradientDrawable();
        layoutDrawable.setShape(GradientDrawable.RECTANGLE);
        layoutDrawable.setColor(Color.parseColor("#" + colorCode));
        layoutDrawable.setStroke(0, Color.DKGRAY);
        layoutDrawable.setCornerRadius(25f);
        titleText.setBackgroundDrawable(layoutDrawable);

        RadioGroup radioGroup = new RadioGroup(context);
        RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams(dialogWidth - (2 * margin * 3), ViewGroup.LayoutParams.WRAP_CONTENT);
        radioGroup.setLayoutParams(radioGroupParams);
        // At width 1080 the group is 918 - 162 = 756 px wide, x is 243 / 2 = 121 and y is 367 - 54
        // = 313, which places it under the title in the lower half of the card.
        radioGroup.setX(margin * 3 * 3 / 2);
        radioGroup.setY(dialogHeight / 2 - (margin * 2));
        dialogActionLayout.addView(radioGroup);

        final AppCompatRadioButton hour12 = new AppCompatRadioButton(context);
        RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hour12.setLayoutParams(layoutParams2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hour12.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
        }
        // Any stored value other than "12_HOUR" checks the 24-hour button. The 24-hour button
        // repeats this test with the opposite result, so exactly one button starts checked.
        if("12_HOUR".equals(preferences.getString(LauncherSettings.timeFormatKey, "12_HOUR"))) {
            hour12.setChecked(true);
        } else {
            hour12.setChecked(false);
        }
        hour12.setText(context.getResources().getString(R.string.hour_time_12));
        hour12.setTextColor(Color.BLACK);
        // The 40 px end padding is raw pixels, like the margin below.
        hour12.setPadding(0,0,40,0);
        LauncherUtils.setTextSizeAndTypeface(hour12, screenWidth / 18, typeface, Typeface.NORMAL);
        radioGroup.addView(hour12);

        final AppCompatRadioButton hour24 = new AppCompatRadioButton(context);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These are raw pixels, not scaled from screenWidth like the rest of the layout.
        layoutParams.setMargins(0, 50, 0, 0);
        hour24.setLayoutParams(layoutParams);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            hour24.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
        }
        if("12_HOUR".equals(preferences.getString(LauncherSettings.timeFormatKey, "12_HOUR"))) {
            hour24.setChecked(false);
        } else {
            hour24.setChecked(true);
        }
        hour24.setText(context.getResources().getString(R.string.hour_time_24));
        hour24.setTextColor(Color.BLACK);
        hour24.setPadding(0,0,40,0);
        LauncherUtils.setTextSizeAndTypeface(hour24, screenWidth / 18, typeface, Typeface.NORMAL);
        radioGroup.addView(hour24);

        // Tapping 24-hour: hour24's listener unchecks hour12, whose listener takes the else branch
        // and writes "24_HOUR", and then hour24 writes "24_HOUR" as well. The mirror case holds
        // for 12-hour, so each path leaves the key matching the checked button.
        // buttonView.isChecked() here is the same as the isChecked argument.
        hour12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    hour24.setChecked(false);
                    preferences.edit().putString(LauncherSettings.timeFormatKey , "12_HOUR").apply();
                } else {
                    preferences.edit().putString(LauncherSettings.timeFormatKey , "24_HOUR").apply();
                }

            }
        });

        hour24.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    hour12.setChecked(false);
                    preferences.edit().putString(LauncherSettings.timeFormatKey , "24_HOUR").apply();
                } else {
                    preferences.edit().putString(LauncherSettings.timeFormatKey , "12_HOUR").apply();
                }

            }
        });
        // A ColorStateList uses the first entry whose states match: a disabled button
        // (state_enabled negated) takes the theme colour, and any enabled button is black.
        int[][] states = {
                new int[]{-android.R.attr.state_enabled}, //disabled
                new int[]{android.R.attr.state_enabled} //enabled
        };

        int[] colors = {
                Color.parseColor("#" + colorCode), //disabled
                Color.BLACK //enabled
        };

        ColorStateList myList = new ColorStateList(states, colors);
        // Both buttons share this one list, so they tint the same way in either state.
        hour24.setSupportButtonTintList(myList);
        hour12.setSupportButtonTintList(myList);
        return rootLayout;
    }
}

/*
 * Builds the icon-size panel: a rounded white card holding a theme-colored title, a preview icon
 * in a theme-colored circle, a percentage label and an inflated seek bar. Moving the seek bar
 * updates the label and swaps a freshly built preview in at child index 1 of the inner layout.
 * Releasing it saves the value under LauncherSettings.iconSizeKey and rebuilds the launcher's
 * bottom bar. The stored size, or LauncherSettings.iconSize when none is stored, seeds the
 * preview, the label and the seek bar.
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
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.allapps.HomeFragment;
import com.alvaria.simplylauncher.icons.BorderIcon;

class IconSizePanel {
    /**
     * Static, so every call replaces it; the seek bar listener writes to whichever label the
     * latest call created.
     */
    private static TextView iconSizeLabel;
    /**
     * Written and read only in onProgressChanged; the value saved on release is read from the seek
     * bar itself.
     */
    private static int pendingIconSize;

    /**
     * Returns the panel without showing it. Sizes derive from screenWidth only, except the
     * bottom-bar height, which uses screenHeight.
     */
    static LinearLayout createIconSizePanel(final Context context, final SharedPreferences preferences, final Activity activity, final int screenWidth, final int screenHeight, final String themeColor, final Typeface typeface) {
        // For a 1080-pixel-wide screen: padding 18, width 972, height 1224; height is taken from
        // the width, not the screen height.
        int padding = screenWidth / 60;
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

        // BorderIcon is a RelativeLayout, so it gets RelativeLayout params; the rule added after
        // setLayoutParams still applies because the same params object is changed before layout.
        RelativeLayout borderLayout = new BorderIcon(context, themeColor);
        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        borderLayout.setLayoutParams(borderParams);
        borderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        borderLayout.setBackgroundColor(Color.TRANSPARENT);
        root.addView(borderLayout);

        LinearLayout innerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams.setMargins(0, 0, 0, 0);
        innerLayout.setLayoutParams(lParams);
        innerLayout.setBackgroundColor(Color.TRANSPARENT);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        borderLayout.addView(innerLayout);

        TextView tvTitle = new TextView(context);
        // Width minus eight paddings wide and a ninth of height tall: 756 by 136 on a 1080-wide
        // screen.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(width - padding * 8, height / 9);
        titleParams.setMargins(0, padding, 0, padding * 4);
        tvTitle.setLayoutParams(titleParams);
        String text = context.getResources().getString(R.string.set_icon_size);
        // Moves the title down by height/25, 48 pixels at 1080, without changing its slot in the
        // layout.
        tvTitle.setY(height / 25);
        tvTitle.setText(text);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxLines(1);
        tvTitle.setGravity(Gravity.CENTER);
        // Child indexes are fixed: title 0, preview 1, label 2, seek bar 3; the seek bar listener
        // relies on the preview being at index 1.
        innerLayout.addView(tvTitle, 0);
        LauncherUtils.setTextSizeAndTypeface(tvTitle, screenWidth / 16, typeface, Typeface.NORMAL);

        GradientDrawable gdTitle = new GradientDrawable();
        gdTitle.setShape(GradientDrawable.RECTANGLE);
        // themeColor must be six hex digits without '#'; a malformed value makes Color.parseColor
        // throw IllegalArgumentException.
        gdTitle.setColor(Color.parseColor("#" + themeColor));
        gdTitle.setStroke(0, Color.DKGRAY);
        gdTitle.setCornerRadius(25);
        tvTitle.setBackgroundDrawable(gdTitle);

        RelativeLayout iconPreview = createIconPreview(context, screenWidth, padding, themeColor, preferences.getInt(LauncherSettings.iconSizeKey, LauncherSettings.iconSize));
        innerLayout.addView(iconPreview, 1);

        iconSizeLabel = new TextView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(titleParams.width, titleParams.height);
        iconParams.setMargins(0, padding, 0, 0);
        iconSizeLabel.setLayoutParams(iconParams);
        // Same format as the text set in onProgressChanged, so the two must change together.
        String iconSizeText = context.getResources().getString(R.string.icon_size) + " " + preferences.getInt(LauncherSettings.iconSizeKey, LauncherSettings.iconSize) + "%";
        iconSizeLabel.setText(iconSizeText);
        iconSizeLabel.setTextColor(Color.BLACK);
        iconSizeLabel.setEllipsize(TextUtils.TruncateAt.END);
        iconSizeLabel.setMaxLines(1);
        iconSizeLabel.setGravity(Gravity.CENTER);
        innerLayout.addView(iconSizeLabel, 2);
        LauncherUtils.setTextSizeAndTypeface(iconSizeLabel, screenWidth / 20, typeface, Typeface.NORMAL);

        // If no inflater is returned, the panel has no seek bar and the icon size cannot be
        // changed from it.
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
            // Inflating with a null parent drops layout_ attributes on the XML root; addView then
            // gives it default params.
            LinearLayout seekDialogLayout = (LinearLayout) li.inflate(R.layout.seekbar_iconsize, null);
            innerLayout.addView(seekDialogLayout, 3);

            // Only color and text size are set on these labels; their text is not set here.
            TextView minLabel = (TextView) seekDialogLayout.findViewById(R.id.startTime);
            minLabel.setTextColor(Color.BLACK);
            TextView maxLabel = (TextView) seekDialogLayout.findViewById(R.id.endTime);
            maxLabel.setTextColor(Color.BLACK);
            LauncherUtils.setTextSizeAndTypeface(minLabel, screenWidth / 20, typeface, Typeface.NORMAL);
            LauncherUtils.setTextSizeAndTypeface(maxLabel, screenWidth / 20, typeface, Typeface.NORMAL);

            SeekBar iconSeekbar = null;
            if (seekDialogLayout != null) {
                iconSeekbar = (SeekBar) seekDialogLayout.findViewById(R.id.iconSeekbar);
            }
            // Set before the listener is attached, so this initial value neither rebuilds the
            // preview nor saves anything.
            iconSeekbar.setProgress(preferences.getInt(LauncherSettings.iconSizeKey, LauncherSettings.iconSize));
            iconSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires for every change, programmatic ones included, so the preview follows
                    // the thumb while dragging.
                    pendingIconSize = progress;
                    iconSizeLabel.setText(context.getResources().getString(R.string.icon_size) + " " + pendingIconSize + "%");
                    // The preview at index 1 is removed and a new one built for the current
                    // percentage is inserted at the same index, keeping the label and seek bar at
                    // 2 and 3.
                    if (innerLayout != null && innerLayout.getChildAt(1) != null) {
                        innerLayout.removeViewAt(1);
                        RelativeLayout iconPreview = createIconPreview(context, screenWidth, padding, themeColor, pendingIconSize);
                        innerLayout.addView(iconPreview, 1);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saving only on release writes the preference once per drag instead of on
                    // every step.
                    preferences.edit().putInt(LauncherSettings.iconSizeKey, seekBar.getProgress()).apply();
                    // Child 6 of Launcher.homeLayout is replaced by a new
                    // HomeFragment.createBottomBar at the same index, rebuilt after the size is
                    // saved. The index must stay 6, or a different child is replaced.
                    if (Launcher.homeLayout != null && Launcher.homeLayout.getChildAt(6) != null) {
                        Launcher.homeLayout.removeViewAt(6);
                        // On a 1080 by 1920 screen the new bar is 1044 wide and 240 tall.
                        Launcher.homeLayout.addView(HomeFragment.createBottomBar(Launcher.appContext, screenWidth - padding * 2, screenHeight / 8, 0, -padding, themeColor),
                                6);
                    }
                }
            });
        }
        return root;
    }

    /**
     * Builds a square of side ((screenWidth / 2) - padding) / 3, 174 pixels for a 1080-wide screen
     * with padding 18, with an oval theme-colored background and the phone image inset by a
     * padding that shrinks as progress grows.
     */
    private static RelativeLayout createIconPreview(Context context, int screenWidth, int padding, String themeColor, int progress) {
        int size = ((screenWidth / 2) - padding) / 3;
        RelativeLayout templateLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams llParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llParams1.width = (size);
        llParams1.height = (size);
        templateLayout.setLayoutParams(llParams1);
        templateLayout.setBackgroundColor(Color.TRANSPARENT);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(Color.parseColor("#" + Launcher.themeColor));
        gd.setStroke(0, Color.parseColor("#" + Launcher.themeColor));
        gd.setCornerRadius(10);
        templateLayout.setBackgroundDrawable(gd);

        ImageView imgTemplate = new ImageView(context);
        // The image gets the container's exact size, so only its padding decides how large the
        // icon appears.
        llParams1 = new RelativeLayout.LayoutParams(templateLayout.getLayoutParams().width, templateLayout.getLayoutParams().height);
        imgTemplate.setLayoutParams(llParams1);
        imgTemplate.setImageResource(R.drawable.phone);
        // Larger icon size percentages shrink the padding, enlarging the icon
        int paddingSize = 4 * padding - 2 * padding * progress / 100;
        // With padding 18, progress 0 gives 72, 50 gives 54 and 100 gives 36; multiplying before
        // dividing keeps the integer term from collapsing to 0 for progress under 100.
        imgTemplate.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        templateLayout.addView(imgTemplate);
        return templateLayout;
    }
}

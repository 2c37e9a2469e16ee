/*
 * Builds the wallpaper chooser card: a themed title and three stacked boxes that reset to the
 * default wallpaper, open an image picker, or open a solid-colour picker. All sizes come from the
 * given width and a stroke unit of width/40. The boxes are placed by absolute offsets around the
 * holder's vertical middle. The default and colour choices both write their value under
 * LauncherSettings.wallpaperKey in Launcher.prefs and pass it to Launcher.applyWallpaper. The
 * static LauncherSettings.popupLayout is hidden after the default and gallery taps, and after OK
 * in the colour dialog, whenever it is set.
 */
package com.alvaria.simplylauncher.dialogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.icons.BorderIcon;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Package-private. The factory is reachable only from this package.
 */
class BackgroundOptionsView {

    /**
     * themeColor is a colour without the leading '#'. Color.parseColor throws
     * IllegalArgumentException unless it is 6 or 8 hex digits.
     */
    static LinearLayout createBackgroundOptions(final Context context, int width, String themeColor, Typeface typeface){

        // Reassigning width means every later width expression uses the inner value. Example: 800
        // gives stroke 20, width 800 - 120 = 680 and height 340 + 226 = 566.
        int stroke = width/40;
        width = width - 6*stroke;
        int height = width/2 + width/3;


        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(parms);
        // A vertical, centred LinearLayout wraps the fixed-size holder, so the card's height
        // follows the holder.
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(0, Color.parseColor("#" + "FFFFFF"));
        gd.setCornerRadius(25);
        layout.setBackgroundDrawable(gd);

        RelativeLayout holderLayout = new BorderIcon(context,themeColor);
        RelativeLayout.LayoutParams holderParms=new RelativeLayout.LayoutParams(width, height);
        holderLayout.setLayoutParams(holderParms);
        holderLayout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(holderLayout);
        // For width 680: optionWidth 340 + 85 = 425, and optionHeight 425/7 = 60.
        int optionWidth = width/2 + width/8;
        int optionHeight = optionWidth/7;


        TextView title = new TextView(context);
        // Unlike the width, the title height wraps its single line of text.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(width - width/8, LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(titleLayoutParams);
        // The no-argument toUpperCase uses the device's default locale.
        title.setText(context.getResources().getString(R.string.background).toUpperCase());
        title.setX(width/16);
        title.setY(height/14);
        title.setTextColor(Color.WHITE);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);
        title.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(title, width/12, typeface, Typeface.NORMAL);
        holderLayout.addView(title);
        GradientDrawable gda = new GradientDrawable();
        gda.setShape(GradientDrawable.RECTANGLE);
        gda.setColor(Color.parseColor("#"+themeColor));
        gda.setStroke(0, Color.DKGRAY);
        gda.setCornerRadius(25);
        title.setBackgroundDrawable(gda);

        RelativeLayout optionWallpaperLayout = new RelativeLayout(context);

        // This one params object is reused by all three option boxes, so changing it resizes all
        // of them.
        RelativeLayout.LayoutParams optionParms=new RelativeLayout.LayoutParams(optionWidth, optionHeight);
        optionWallpaperLayout.setLayoutParams(optionParms);
        optionWallpaperLayout.setBackgroundColor(Color.TRANSPARENT);
        holderLayout.addView(optionWallpaperLayout);
        optionWallpaperLayout.setX(width/2 - optionWidth/2);
        // The three boxes sit 5*stroke apart around height/2. For width 800: tops at 183, 283 and
        // 383. Each box is 60 tall, so each gap is 40. Both the spacing and the box height scale
        // with width.
        optionWallpaperLayout.setY(height/2 - stroke*5);

        TextView wallpaper = new TextView(context);
        RelativeLayout.LayoutParams wallpaperLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        wallpaperLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        wallpaper.setLayoutParams(wallpaperLayoutParams);
        wallpaper.setText(context.getResources().getString(R.string.defaultWallpaper));
        wallpaper.setTextColor(Color.BLACK);
        wallpaper.setGravity(Gravity.CENTER);
        optionWallpaperLayout.addView(wallpaper);
        LauncherUtils.setTextSizeAndTypeface(wallpaper, width/20, typeface, Typeface.NORMAL);
        GradientDrawable gdpw = new GradientDrawable();
        gdpw.setShape(GradientDrawable.RECTANGLE);
        gdpw.setColor(Color.WHITE);
        gdpw.setStroke(3, Color.GRAY);
        gdpw.setCornerRadius(25);
        wallpaper.setBackgroundDrawable(gdpw);
        optionWallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "defaultWall" marker shares wallpaperKey with the colour codes stored below,
                // so that key holds either form. apply() updates the in-memory preferences at
                // once, before the recreate below.
                Launcher.prefs.edit().putString(LauncherSettings.wallpaperKey,"defaultWall").apply();
                Launcher.applyWallpaper("defaultWall");
                // Only this option recreates the activity. The popup is hidden after the call,
                // through the static field.
                Launcher.activity.recreate();
                if(LauncherSettings.popupLayout != null)
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
            }
        });

        RelativeLayout optionGalleryLayout = new RelativeLayout(context);
        optionGalleryLayout.setLayoutParams(optionParms);
        optionGalleryLayout.setBackgroundColor(Color.TRANSPARENT);
        holderLayout.addView(optionGalleryLayout);
        optionGalleryLayout.setX(width/2 - optionWidth/2);
        optionGalleryLayout.setY(height/2);

        TextView gallery = new TextView(context);
        RelativeLayout.LayoutParams galleryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        galleryLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gallery.setLayoutParams(galleryLayoutParams);
        gallery.setText(context.getResources().getString(R.string.gallery));
        gallery.setTextColor(Color.BLACK);
        gallery.setGravity(Gravity.CENTER);
        optionGalleryLayout.addView(gallery);
        LauncherUtils.setTextSizeAndTypeface(gallery,width/20, typeface, Typeface.NORMAL);
        GradientDrawable gdge = new GradientDrawable();
        gdge.setShape(GradientDrawable.RECTANGLE);
        gdge.setColor(Color.WHITE);
        gdge.setStroke(3, Color.GRAY);
        gdge.setCornerRadius(25);
        gallery.setBackgroundDrawable(gdge);
        optionGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks exist only from API 23. Below that, storage permission
                // is granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing, this tap only raises the request (code
                        // 23) through the static Launcher.activity and does not open the picker.
                        ActivityCompat.requestPermissions(Launcher.activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                23);
                    } else {
                        LauncherUtils.pickImage();
                    }
                }else{
                    LauncherUtils.pickImage();
                }
                // Runs after all three branches, so the popup closes even when only the permission
                // request was made.
                if(LauncherSettings.popupLayout != null)
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
            }
        });

        RelativeLayout optionColorLayout = new RelativeLayout(context);

        optionColorLayout.setLayoutParams(optionParms);
        optionColorLayout.setBackgroundColor(Color.TRANSPARENT);
        holderLayout.addView(optionColorLayout);
        optionColorLayout.setX(width/2 - optionWidth/2);
        optionColorLayout.setY(height/2 + stroke*5);

        TextView color = new TextView(context);
        RelativeLayout.LayoutParams colorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        colorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        color.setLayoutParams(colorLayoutParams);
        color.setText(context.getResources().getString(R.string.solidColor));
        color.setTextColor(Color.BLACK);
        color.setGravity(Gravity.CENTER);
        optionColorLayout.addView(color);
        LauncherUtils.setTextSizeAndTypeface(color, width/20, typeface, Typeface.NORMAL);
        GradientDrawable gdc = new GradientDrawable();
        gdc.setShape(GradientDrawable.RECTANGLE);
        gdc.setColor(Color.WHITE);
        gdc.setStroke(3, Color.GRAY);
        gdc.setCornerRadius(25);
        color.setBackgroundDrawable(gdc);
        optionColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is created on each tap, starting at green. onCancel does nothing,
                // so cancelling leaves the popup open.
                final AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(context, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // The mask drops alpha, and %06X pads to six uppercase hex digits.
                        // Example: 0x80FF0000 becomes "#FF0000" and 0xFF0000FF becomes "#0000FF".
                        // The lint suppression covers format's use of the default locale.
                        @SuppressLint("DefaultLocale") String colorCode = String.format("#%06X", (0xFFFFFF & color));
                        // The colour is saved and applied without recreating the activity, unlike
                        // the default-wallpaper option.
                        Launcher.prefs.edit().putString(LauncherSettings.wallpaperKey,colorCode).apply();
                        Launcher.applyWallpaper(colorCode);
                        if(LauncherSettings.popupLayout != null)
                            LauncherSettings.popupLayout.setVisibility(View.GONE);
                    }
                });
                // The dialog is shown on the Context passed to createBackgroundOptions, which the
                // listeners capture.
                colorPicker.show();
            }
        });

        // The LinearLayout is returned unattached. Its listeners act only through static Launcher
        // and LauncherSettings state.
        return layout;
    }
}

/*
 * Shows a cropped gallery image and asks whether to use it as the wallpaper. onCreate loads the
 * typeface from preferences, sizes texts as fractions of the screen width, and outlines the
 * buttons and image frame in the highlight color. It then decodes the image from a path built from
 * LauncherSettings.croppedImageName, which must be set before this screen starts. Yes stores the
 * path, marks the wallpaper type as galleryWallpaper, sets the in-process wallpaperApplied flag
 * and closes. No only closes.
 */
package com.alvaria.simplylauncher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CropImageMessage extends Activity {
    Context activityContext;
    Activity activity;
    Typeface typeface;
    SharedPreferences prefs;
    int screenWidth;
    String highlightColor = "#FF00FFFF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView (R.layout.cropimagemessage);
        activityContext = this;
        activity = CropImageMessage.this;
        DisplayMetrics display = getResources().getDisplayMetrics();
        // Pixel width drives every text size below. For example, a 1080 px screen gives 108 for
        // the back arrow (1080/10) and 72 for the other texts (1080/15).
        screenWidth = display.widthPixels;

        prefs = activityContext.getSharedPreferences("com.alvaria.simplylauncher", Activity.MODE_PRIVATE);
        typeface = LauncherUtils.loadTypeface(activity,prefs);
        highlightColor = "#FF00FFFF";
        TextView titleView = (TextView)findViewById(R.id.textViewHeadWall);
        titleView.setBackgroundColor(Color.parseColor(highlightColor));

        final TextView themepreviewbackarrow = (TextView)findViewById(R.id.themepreviewbackarrow);
        TextView themeTitleText = (TextView)findViewById(R.id.textView1);
        TextView textViewYes = (TextView)findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView)findViewById(R.id.textViewNo);
        LauncherUtils.setTextSizeAndTypeface(themepreviewbackarrow, screenWidth/10, typeface, Typeface.NORMAL);
        LauncherUtils.setTextSizeAndTypeface(themeTitleText, screenWidth/15, typeface, Typeface.NORMAL);
        LauncherUtils.setTextSizeAndTypeface(textViewYes, screenWidth/15, typeface, Typeface.NORMAL);
        LauncherUtils.setTextSizeAndTypeface(textViewNo, screenWidth/15, typeface, Typeface.NORMAL);

        // The path is the external storage root, then the app folder, then the cropped file name.
        // A null name would be concatenated as the text "null".
        final String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/com.alvaria.simplylauncher/" + LauncherSettings.croppedImageName;
        // decodeFile returns null when the file is missing or can't be decoded, and the image view
        // then shows nothing.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);


        ImageView wallpaperImage = (ImageView)findViewById(R.id.cropedImage);

        wallpaperImage.setImageBitmap(bmp);

        final LinearLayout buttonYes = (LinearLayout)findViewById(R.id.buttonYesLay);
        final LinearLayout buttonNo = (LinearLayout)findViewById(R.id.buttonNoLay);

        // Each view gets its own GradientDrawable, a 2 px highlight outline with a transparent
        // fill, because a drawable keeps one set of bounds for the view it draws in.
        GradientDrawable shapechoose = new GradientDrawable();
        shapechoose.setShape(GradientDrawable.RECTANGLE);
        shapechoose.setStroke(2,Color.parseColor(String.valueOf(highlightColor)));
        shapechoose.setColor(Color.TRANSPARENT);
        buttonYes.setBackgroundDrawable(shapechoose);

        GradientDrawable shapece = new GradientDrawable();
        shapece.setShape(GradientDrawable.RECTANGLE);
        shapece.setStroke(2,Color.parseColor(String.valueOf(highlightColor)));
        shapece.setColor(Color.TRANSPARENT);
        buttonNo.setBackgroundDrawable(shapece);
        // The image frame gets only the outline, and no fill color is set on it.
        GradientDrawable shapeimage = new GradientDrawable();
        shapeimage.setShape(GradientDrawable.RECTANGLE);
        shapeimage.setStroke(2,Color.parseColor(String.valueOf(highlightColor)));
        LinearLayout imgBackground = (LinearLayout)findViewById(R.id.imgBackgroundLay);
        imgBackground.setBackgroundDrawable(shapeimage);



        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path and the wallpaper type are written in two separate edits, so each is
                // applied on its own.
                prefs.edit().putString("GALLERY_IMAGE_FILE_PATH", imagePath).apply();

                Toast.makeText(activity, activity.getResources().getString(R.string.galleryWallApplied), Toast.LENGTH_SHORT).show();

                LauncherSettings.wallpaperApplied = true;

                // Stores the text galleryWallpaper under the BACKGROUND key to mark which kind of
                // wallpaper is in use.
                prefs.edit().putString(LauncherSettings.wallpaperKey, "galleryWallpaper").apply();
                finish();
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after all views are set up, just before the screen is shown.
        LauncherUtils.setTransparentSystemBars(activity);
    }
}

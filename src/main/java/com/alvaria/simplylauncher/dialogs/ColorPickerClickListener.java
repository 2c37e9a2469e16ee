/*
 * Opens an AmbilWarna color dialog on click, handing itself to a ColorPickedListener so the chosen
 * color is saved with these preferences and this activity.
 */
package com.alvaria.simplylauncher.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerClickListener implements View.OnClickListener {
    final Context context;
    final SharedPreferences preferences;
    final Activity activity;

    ColorPickerClickListener(Context context, SharedPreferences preferences, Activity activity) {
        this.context = context;
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AmbilWarnaDialog dialog =
                new AmbilWarnaDialog(context, Color.GREEN, new ColorPickedListener(this));
        dialog.show();
    }
}

/*
 * Builds the list of typeface choices on creation. On a tap it writes the chosen entry to the
 * launcher preferences, marks the launcher for recreation and closes. The typefaces list is both
 * the adapter's data and the lookup for the tapped position, so the two always share one order.
 */
package com.alvaria.simplylauncher.otheractivity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists "sans-serif" and the font files under assets/fonts. Choosing one stores it as
 * SELECTED_TYPEFACE, in the form LauncherUtils.loadTypeface reads, and asks the launcher to
 * recreate.
 */
public class FontStyleSetting extends ListActivity {

    private final List<String> typefaces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first, so position 0 is the system face even when the asset listing fails.
        typefaces.add("sans-serif");
        try {
            for (String file : getAssets().list("fonts")) {
                // Asset names come back bare, so the "fonts/" prefix turns them into asset paths.
                typefaces.add("fonts/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, typefaces));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        LauncherUtils.getLauncherSharedPreferences(this).edit()
                .putString("SELECTED_TYPEFACE", typefaces.get(position)).apply();
        LauncherSettings.recreatePending = true;
        finish();
    }
}

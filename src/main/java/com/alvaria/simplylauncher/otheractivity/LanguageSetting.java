/*
 * Shows language names and, on a tap, stores the code at the same position in the preferences file
 * and closes, leaving the locale change to whoever reads the flag.
 */
package com.alvaria.simplylauncher.otheractivity;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvaria.simplylauncher.R;

/**
 * Lists the languages of R.array.language_names. Choosing one stores its code as LANGUAGE_CODE
 * with IS_LANGUAGE_CHANGED, which Launcher.onResume turns into a recreation in that locale.
 */
public class LanguageSetting extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        // The themeColor extra is read as hex digits without the leading '#', which is added here.
        getListView().setBackgroundColor(Color.parseColor("#" + getIntent().getStringExtra("themeColor")));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Indexed by the tapped position, so language_codes must list its codes in the same order
        // as language_names.
        String code = getResources().getStringArray(R.array.language_codes)[position];
        getSharedPreferences("com.alvaria.simplylauncher", Context.MODE_PRIVATE).edit()
                .putString("LANGUAGE_CODE", code)
                .putBoolean("IS_LANGUAGE_CHANGED", true).apply();
        finish();
    }
}

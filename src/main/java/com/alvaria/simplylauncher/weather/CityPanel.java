/*
 * Builds the "change city" panel for the weather screen and wires its buttons into a small state
 * machine that runs entirely through static view fields. The panel has a coloured header, a
 * single-line city field, two red message lines, and one bar position shared by two controls. That
 * spot holds either the check/clear buttons or the yes/no confirmation pair. Check sends the typed
 * text to WeatherActivity.WeatherTask. Yes applies WeatherActivity.searchResult through
 * WeatherActivity.applySearchResult and hides LauncherSettings.rootLayout. No, Clear and any edit
 * to the text bring the panel back to its search state.
 */
package com.alvaria.simplylauncher.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.icons.BorderIcon;

public class CityPanel {

    /**
     * The views live in static fields so that every listener below, and public code outside this
     * class, can reach the same instances. Each call of buildCityView replaces them, and listeners
     * read the fields when a click happens, so they always act on the most recently built panel.
     */
    private static EditText cityInput;
    /**
     * Holds the text last sent by the check button. It is written only in that handler.
     */
    private static String cityName;
    public static RelativeLayout actionBar;
    public static TextView checkButton, clearView;
    public static LinearLayout confirmButtons;
    public static TextView errorText;
    public static TextView subErrorText;

    /**
     * All geometry comes from deviceWidth using integer division. For example, 1080 gives padding
     * 27, width 918 and pageHeight 459, and height = (459 + 114) / 7 = 81. The result is the outer
     * layout, which the caller is expected to attach. The sharedPreferences parameter is used only
     * by the Yes button.
     */
    static RelativeLayout buildCityView(final Context context, int deviceWidth, String colorCode, Typeface tf, final SharedPreferences sharedPreferences) {
        int padding = deviceWidth / 40;
        int width = deviceWidth - padding * 6;
        int pageHeight = width / 2;
        int height = (pageHeight + width / 8) / 7;

        final RelativeLayout mainLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(mainParams);
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setShape(GradientDrawable.RECTANGLE);
        shape1.setColor(Color.WHITE);
        shape1.setStroke(0, Color.parseColor("#FFFFFF"));
        shape1.setCornerRadius(25);
        mainLayout.setBackgroundDrawable(shape1);
        // Taps that reach the outer layout dismiss the whole overlay by hiding
        // LauncherSettings.rootLayout.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherSettings.rootLayout.setVisibility(View.GONE);
            }
        });

        BorderIcon pagePanel = new BorderIcon(context, colorCode);
        mainLayout.addView(pagePanel);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(width, width);
        pagePanel.setLayoutParams(panelParams);
        pagePanel.setBackgroundColor(Color.TRANSPARENT);
        panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // An empty listener still makes pagePanel clickable. Taps on the panel are therefore
        // consumed here instead of reaching mainLayout's dismiss listener.
        pagePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The header bar is inset by 2 * padding on each side and is width / 6 tall, which is 153
        // px in the 1080 example.
        RelativeLayout top = new RelativeLayout(context);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(width - padding * 4, width / 6);
        pagePanel.addView(top);
        top.setLayoutParams(topParams);
        top.setX(padding * 2);
        top.setY(padding * 2);
        top.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.parseColor("#" + colorCode));
        shape.setStroke(0, Color.DKGRAY);
        shape.setCornerRadius(25);
        top.setBackgroundDrawable(shape);

        TextView header = new TextView(context);
        String txt = context.getResources().getString(R.string.changeCity);
        header.setText(txt);
        top.addView(header);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.WHITE);
        header.setEllipsize(TextUtils.TruncateAt.END);
        header.setMaxLines(1);
        LauncherUtils.setTextSizeAndTypeface(header, LauncherSettings.sizeHuge, tf, 0);

        RelativeLayout middle = new RelativeLayout(context);
        RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(width - padding * 4, (3 * height / 2));
        middle.setX(padding * 2);
        // The input box sits just below the header. With width 918 its top is 306 - 30 = 276, and
        // its height is 3 * 81 / 2 = 121.
        middle.setY((width / 3 - width / 30));
        pagePanel.addView(middle);
        middle.setLayoutParams(middleParams);
        middle.setBackgroundColor(Color.parseColor("#" + colorCode));


        GradientDrawable shape2 = new GradientDrawable();
        shape2.setShape(GradientDrawable.RECTANGLE);
        shape2.setColor(Color.WHITE);
        shape2.setStroke(3, Color.GRAY);
        shape2.setCornerRadius(25);
        middle.setBackgroundDrawable(shape2);


        cityInput = new EditText(context);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cityInput.setLayoutParams(inputParams);
        inputParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A colour value of zero is fully transparent, so only middle's rounded grey border shows
        // around the text.
        cityInput.setBackgroundColor(00);
        cityInput.setHint(context.getResources().getString(R.string.search));
        cityInput.setHintTextColor(Color.parseColor("#80000000"));
        cityInput.setInputType(InputType.TYPE_CLASS_TEXT);
        cityInput.setEllipsize(TextUtils.TruncateAt.END);
        // Input is capped at 50 characters, and longer pastes are truncated by the filter.
        cityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        cityInput.setMaxLines(1);
        cityInput.setTextColor(Color.BLACK);
        middle.addView(cityInput);
        cityInput.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(cityInput, LauncherSettings.sizeMedium, tf, 0);

        RelativeLayout errorLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(width, height);
        pagePanel.addView(errorLayout);
        errorLayout.setLayoutParams(errorLayoutParams);
        errorLayout.setGravity(Gravity.CENTER);
        // The first message line starts 2 * padding above pageHeight, which is 459 - 54 = 405 in
        // the example. The second line sits one row (81) lower, at 486.
        errorLayout.setY(pageHeight - padding * 2);


        errorText = new TextView(context);
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        errorText.setLayoutParams(errorParams);
        errorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorText.setText("");
        errorText.setTextColor(Color.RED);
        errorLayout.addView(errorText);
        errorText.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(errorText, LauncherSettings.sizeTiny, tf, 0);

        RelativeLayout subErrorLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams subErrorLayoutParams = new RelativeLayout.LayoutParams(width, height);
        pagePanel.addView(subErrorLayout);
        subErrorLayout.setLayoutParams(subErrorLayoutParams);
        subErrorLayout.setGravity(Gravity.CENTER);
        subErrorLayout.setY(pageHeight - padding * 2 + height);

        subErrorText = new TextView(context);
        RelativeLayout.LayoutParams subErrorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        subErrorText.setLayoutParams(subErrorParams);
        subErrorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        subErrorText.setTextColor(Color.RED);
        subErrorLayout.addView(subErrorText);
        subErrorText.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(subErrorText, LauncherSettings.sizeTiny, tf, 0);

        // The action bar is placed two rows below pageHeight, at 459 + 162 = 621. It is width / 3
        // + padding wide, 306 + 27 = 333, which leaves room for one width / 3 button.
        actionBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams actionBarParams = new RelativeLayout.LayoutParams(width / 3 + padding, height);
        actionBar.setLayoutParams(actionBarParams);
        actionBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionBar.setGravity(Gravity.CENTER);
        actionBar.setY(pageHeight + 2 * height);
        pagePanel.addView(actionBar);

        GradientDrawable shape21 = new GradientDrawable();
        shape21.setShape(GradientDrawable.RECTANGLE);
        shape21.setColor(Color.WHITE);
        shape21.setStroke(3, Color.GRAY);
        shape21.setCornerRadius(25);
        actionBar.setBackgroundDrawable(shape21);


        // clearView and checkButton have no position rules, so both sit at the bar's top-left. The
        // bar is only wide enough for one of them, so only one should be visible at a time.
        // clearView starts hidden.
        clearView = new TextView(context);
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(width / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
        clearView.setLayoutParams(clearParams);
        clearView.setText(context.getResources().getString(R.string.clear));
        clearView.setTextColor(Color.BLACK);
        clearView.setGravity(Gravity.CENTER);
        clearView.setPadding(20, 0, 20, 5);
        actionBar.addView(clearView);
        clearView.setVisibility(View.GONE);
        LauncherUtils.setTextSizeAndTypeface(clearView, LauncherSettings.sizeMedium, tf, 0);

        checkButton = new TextView(context);
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(width / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
        checkButton.setLayoutParams(checkParams);
        checkButton.setText(context.getResources().getString(R.string.checkCity));
        checkButton.setTextColor(Color.BLACK);
        checkButton.setGravity(Gravity.CENTER);
        checkButton.setPadding(20, 0, 20, 5);
        actionBar.addView(checkButton);
        LauncherUtils.setTextSizeAndTypeface(checkButton, LauncherSettings.sizeMedium, tf, 0);

        // The yes/no row occupies the same y as the action bar and starts hidden. The handlers
        // below swap between the two rows so they never show together.
        confirmButtons = new LinearLayout(context);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(width, height);
        confirmButtons.setLayoutParams(confirmParams);
        confirmButtons.setOrientation(LinearLayout.HORIZONTAL);
        confirmButtons.setGravity(Gravity.CENTER);
        confirmButtons.setY(pageHeight + 2 * height);
        confirmButtons.setVisibility(View.GONE);
        pagePanel.addView(confirmButtons);

        TextView yesView = new TextView(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonParams.setMargins(0, 0, 30, 0);
        yesView.setLayoutParams(buttonParams);
        yesView.setText(context.getResources().getString(R.string.yes));
        yesView.setTextColor(Color.BLACK);
        yesView.setGravity(Gravity.CENTER);
        yesView.setBackgroundColor(Color.parseColor("#" + colorCode));
        LauncherUtils.setTextSizeAndTypeface(yesView, LauncherSettings.sizeLarge, tf, 0);
        confirmButtons.addView(yesView);

        GradientDrawable shape5 = new GradientDrawable();
        shape5.setShape(GradientDrawable.RECTANGLE);
        shape5.setColor(Color.WHITE);
        shape5.setStroke(3, Color.GRAY);
        shape5.setCornerRadius(25);
        yesView.setBackgroundDrawable(shape5);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies whatever WeatherActivity.searchResult currently holds, using the
                // preferences passed into buildCityView, then closes the overlay.
                WeatherActivity.applySearchResult(sharedPreferences, WeatherActivity.searchResult);
                LauncherSettings.rootLayout.setVisibility(View.GONE);
            }
        });

        TextView noView = new TextView(context);
        buttonParams = new LinearLayout.LayoutParams(width / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonParams.setMargins(30, 0, 0, 0);
        noView.setLayoutParams(buttonParams);
        noView.setText(context.getResources().getString(R.string.no));
        noView.setTextColor(Color.BLACK);
        noView.setGravity(Gravity.CENTER);
        noView.setBackgroundColor(Color.parseColor("#" + colorCode));
        LauncherUtils.setTextSizeAndTypeface(noView, LauncherSettings.sizeLarge, tf, 0);
        confirmButtons.addView(noView);

        GradientDrawable shape6 = new GradientDrawable();
        shape6.setShape(GradientDrawable.RECTANGLE);
        shape6.setColor(Color.WHITE);
        shape6.setStroke(3, Color.GRAY);
        shape6.setCornerRadius(25);
        noView.setBackgroundDrawable(shape6);
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires the TextWatcher, and checkButton is still hidden
                // at that point. The watcher therefore performs the same reset, and the explicit
                // steps that follow leave the panel in that identical state.
                cityInput.setText("");
                confirmButtons.setVisibility(View.GONE);
                actionBar.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.VISIBLE);
                subErrorText.setText("");
                errorText.setText("");
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityName = cityInput.getText().toString() ;
                // Only an exactly empty string is rejected. Input made only of spaces is sent to
                // the weather task as it is.
                if (!cityName.equals("")) {
                    // Both the button and its bar are hidden while the lookup runs, which also
                    // prevents a second check being started.
                    checkButton.setVisibility(View.GONE);
                    actionBar.setVisibility(View.GONE);
                    // The task reads WeatherActivity.preferences rather than the sharedPreferences
                    // parameter and receives the raw typed text.
                    new WeatherActivity.WeatherTask(context, WeatherActivity.preferences, false, true).execute(cityName);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.enterCityName), Toast.LENGTH_SHORT).show();
                }
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with No, clearing the text runs the TextWatcher before the visibility changes
                // below.
                cityInput.setText("");
                actionBar.setVisibility(android.view.View.VISIBLE);
                clearView.setVisibility(View.GONE);
                checkButton.setVisibility(android.view.View.VISIBLE);
            }
        });

        // Editing the query after a check puts the panel back into its search state
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A hidden check button is treated as the signal that a check is running or its
                // result is on screen. While the button is visible, typing changes nothing. Text
                // set from code, such as the clear and no handlers, also passes through this
                // check.
                if (checkButton.getVisibility() != View.VISIBLE) {
                    confirmButtons.setVisibility(View.GONE);
                    actionBar.setVisibility(View.VISIBLE);
                    checkButton.setVisibility(View.VISIBLE);
                    clearView.setVisibility(View.GONE);
                    subErrorText.setText("");
                    errorText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        return mainLayout;
    }

}

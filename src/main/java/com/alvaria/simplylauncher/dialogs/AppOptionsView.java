/*
 * Builds, on each call, a rounded white card for a single app: a themed title bar showing the
 * label and two tappable option boxes, returned unattached for the caller to show. Every size
 * comes from screenWidth, and children are placed inside a fixed-size holder with absolute
 * setX/setY offsets rather than layout rules. The package name is resolved once, while the card is
 * built, and only the second option uses it. Both options perform their action and then hide the
 * static LauncherSettings.popupLayout when it is set.
 */
package com.alvaria.simplylauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.bindapp.BindAppActivity;
import com.alvaria.simplylauncher.icons.BorderIcon;

/**
 * Has no fields. Each call builds a new, independent view tree.
 */
public class AppOptionsView {
    /**
     * screenWidth is the available width, label is the title text, and packageEntry is resolved to a
     * package name. themeColor is a colour without '#', and parseColor throws on anything but 6 or 8
     * hex digits.
     */
    public static RelativeLayout createAppOptions(Context context, int screenWidth, String themeColor, String label,String packageEntry, Typeface typeface){

        // The division runs first, so this equals screenWidth - 6*(screenWidth/40), the same inner
        // width as the background popup. Example: screenWidth 800 gives 800 - 120 = 680, and 810 also
        // subtracts 120, giving 690.
        int width = screenWidth - screenWidth/40*6;
        // About five sixths of width. Example: width 680 gives 340 + 226 = 566.
        int height = width/2 + width/3;


        RelativeLayout layout = new RelativeLayout(context);
        // The card has a fixed width, and its height wraps the fixed-size holder added below.
        RelativeLayout.LayoutParams parms=new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(parms);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.WHITE);
        gd.setStroke(0, Color.parseColor("#" + "FFFFFF"));
        gd.setCornerRadius(25);
        layout.setBackgroundDrawable(gd);

        // The holder is a BorderIcon built from themeColor and sized width by height. All the
        // children below are positioned inside it.
        RelativeLayout holderLayout = new BorderIcon(context,themeColor);
        RelativeLayout.LayoutParams holderParms=new RelativeLayout.LayoutParams(width, height);
        holderLayout.setLayoutParams(holderParms);
        holderLayout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(holderLayout);
        // About five eighths of the inner width. For width 680 this gives 340 + 85 = 425, and
        // optionHeight is then 425/7 = 60.
        int optionWidth = width/2 + width/8;
        int optionHeight = optionWidth/7;

        // Runs once, when the card is built. The App info listener captures this result, so later
        // taps reuse it.
        String packageName = LauncherUtils.findInstalledPackage(context,packageEntry);

        TextView title = new TextView(context);
        // For width 680 and height 566, the box is 595 by 94 and sits at x 42, y 51, which leaves
        // about the same margin on both sides.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(width - width/8, height/6);
        title.setLayoutParams(titleLayoutParams);
        title.setText(label);
        title.setX(width/16);
        title.setY(height/11);
        title.setTextColor(Color.WHITE);
        // One line with an ellipsis cuts a long label short instead of letting it wrap past the
        // fixed box height.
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

        RelativeLayout optionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams optionParms=new RelativeLayout.LayoutParams(optionWidth, optionHeight);
        optionLayout.setLayoutParams(optionParms);
        optionLayout.setBackgroundColor(Color.TRANSPARENT);
        // Centres the box horizontally. Example: 340 - 212 = 128. With height 566 the top is 283 -
        // 47 = 236.
        optionLayout.setX(width/2 - optionWidth/2);
        optionLayout.setY(height/2 - height/12);
        holderLayout.addView(optionLayout);


        TextView option = new TextView(context);
        // The text fills its box, so the grey border and the centred text cover the whole tappable
        // area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        option.setLayoutParams(layoutParams);
        option.setText(context.getResources().getString(R.string.changeApp));
        option.setTextColor(Color.BLACK);
        option.setGravity(Gravity.CENTER);
        optionLayout.addView(option);
        LauncherUtils.setTextSizeAndTypeface(option, width/20, typeface, Typeface.NORMAL);
        GradientDrawable gdp = new GradientDrawable();
        gdp.setShape(GradientDrawable.RECTANGLE);
        gdp.setColor(Color.WHITE);
        gdp.setStroke(3, Color.GRAY);
        gdp.setCornerRadius(25);
        option.setBackgroundDrawable(gdp);
        // The listener is on the container. A TextView is not clickable by default, so taps on the
        // text fall through to it.
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the activity through the static Launcher.appContext rather than the
                // passed context, and the Intent carries no extras.
                Launcher.appContext.startActivity(new Intent(Launcher.appContext, BindAppActivity.class));
                // The popup is set to GONE, not removed, and only when the static field is
                // non-null.
                if(LauncherSettings.popupLayout != null){
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }
            }
        });

        RelativeLayout optionLayout2 = new RelativeLayout(context);
        RelativeLayout.LayoutParams optionParms2=new RelativeLayout.LayoutParams(optionWidth, optionHeight);
        optionLayout2.setLayoutParams(optionParms2);
        optionLayout2.setBackgroundColor(Color.TRANSPARENT);
        holderLayout.addView(optionLayout2);
        int pad = optionHeight/2;
        optionLayout2.setX(width/2 - optionWidth/2);
        // The second box sits below the first. Example: 283 + 60 + 30 = 373, while the first ends
        // at 236 + 60 = 296, leaving a 77 px gap.
        optionLayout2.setY(height/2 + optionHeight + pad);


        TextView option2 = new TextView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        option2.setLayoutParams(layoutParams2);
        option2.setText(context.getResources().getString(R.string.appInfo));
        option2.setTextColor(Color.BLACK);
        option2.setGravity(Gravity.CENTER);
        optionLayout2.addView(option2);
        LauncherUtils.setTextSizeAndTypeface(option2, width/20, typeface, Typeface.NORMAL);
        GradientDrawable gdp2 = new GradientDrawable();
        gdp2.setShape(GradientDrawable.RECTANGLE);
        gdp2.setColor(Color.WHITE);
        gdp2.setStroke(3, Color.GRAY);
        gdp2.setCornerRadius(25);
        option2.setBackgroundDrawable(gdp2);
        optionLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Passes whatever findInstalledPackage returned when the card was built.
               LauncherUtils.openAppSettings(context,packageName);
                if(LauncherSettings.popupLayout != null){
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }
            }
        });

        // The view is returned unattached. The caller decides where it is added.
        return layout;
    }
}

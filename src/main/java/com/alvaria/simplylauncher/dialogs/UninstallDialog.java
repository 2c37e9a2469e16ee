/*
 * Builds a card for one app, with its label as the title and two stacked options, uninstall and
 * app info. The package name is the second '##' part of activityAndPackage; both options act only
 * when that part exists, and both hide LauncherSettings.popupLayout when it is non-null. Uninstall
 * launches the system uninstall screen and sets IS_PACKAGE_ADDED_REMOVED in preferences. App info
 * opens the system details settings page. All geometry comes from width after it has been reduced
 * to the card width.
 */
package com.alvaria.simplylauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.icons.BorderIcon;

public class UninstallDialog {
    public static RelativeLayout buildUninstallView(Context context, int width, String appLabel, String activityAndPackage, String themeColor, SharedPreferences preferences, Typeface typeface){

        // width is overwritten with the card width, so every later use of width in this method
        // means the reduced value: 400 becomes 340, and height is then 170 + 113 = 283.
        width=width-(width/40)*6;
        int height=(width/2)+(width/3);

        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        shape.setStroke( 0, Color.parseColor("#FFFFFF"));
        shape.setCornerRadius( 25 );
        rootLayout.setBackgroundDrawable( shape);

        RelativeLayout borderIcon=new BorderIcon(context, themeColor);

        borderIcon.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        borderIcon.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(borderIcon);

        // activityAndPackage is read as "##"-separated parts, with the package name at index 1.
        final String[] packageParts = activityAndPackage.split("##");

        // Each option is 5/8 of the card width and one seventh as tall: 170 + 42 = 212 by 30 for a
        // 340 card.
        int optionWidth=(width/2)+(width/8);
        int optionHeight=optionWidth/7;

        TextView header=new TextView(context);
        // Unlike the other cards, the title has a fixed height of height/6 (47 for 283) and shows
        // the app label as given, without upper-casing.
        header.setLayoutParams(new RelativeLayout.LayoutParams(width-width/8, height/6));

        header.setText(appLabel);
        header.setX(width/16);
        header.setY(height/11);
        header.setTextColor(Color.WHITE);
        header.setEllipsize(TextUtils.TruncateAt.END);
        header.setMaxLines(1);
        header.setGravity(Gravity.CENTER);
        LauncherUtils.setTextSizeAndTypeface(header, width/12, typeface, 0);
        borderIcon.addView(header);

        GradientDrawable shapeHeader = new GradientDrawable();
        shapeHeader.setShape(GradientDrawable.RECTANGLE);
        // themeColor is hex without '#', so the prefix is added before parsing.
        shapeHeader.setColor(Color.parseColor("#"+themeColor));
        shapeHeader.setStroke(0, Color.DKGRAY);
        shapeHeader.setCornerRadius( 25 );

        header.setBackgroundDrawable( shapeHeader );

        RelativeLayout relativeLayoutOptFir=new RelativeLayout(context);
        relativeLayoutOptFir.setLayoutParams(new RelativeLayout.LayoutParams(optionWidth, optionHeight));
        relativeLayoutOptFir.setBackgroundColor(Color.TRANSPARENT);
        // The first option is centred horizontally, 170 - 106 = 64, and its top sits height/12
        // above the frame's middle: 141 - 23 = 118.
        relativeLayoutOptFir.setX((width/2)-(optionWidth/2));
        relativeLayoutOptFir.setY((height/2)-(height/12));
        borderIcon.addView(relativeLayoutOptFir);

        TextView uninstall=new TextView(context);
        // The label fills its option and carries the bordered background, so the visible button
        // matches the tappable area of the option.
        RelativeLayout.LayoutParams uninstallParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        uninstallParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        uninstall.setLayoutParams(uninstallParams);
        uninstall.setText(context.getResources().getString(R.string.uninstallApp));
        uninstall.setTextColor(Color.BLACK);
        uninstall.setGravity(Gravity.CENTER);
        relativeLayoutOptFir.addView(uninstall);
        LauncherUtils.setTextSizeAndTypeface(uninstall, (width/20), typeface, 0);

        GradientDrawable uninstallShape = new GradientDrawable();
        uninstallShape.setShape(GradientDrawable.RECTANGLE);
        uninstallShape.setColor(Color.WHITE);
        uninstallShape.setStroke(3, Color.GRAY);
        uninstallShape.setCornerRadius( 25 );

        uninstall.setBackgroundDrawable( uninstallShape );

        relativeLayoutOptFir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As for app info, the uninstall screen opens only when activityAndPackage had a second
                // part.
                if(packageParts.length>1) {
                    Uri packageUri = Uri.parse("package:"+packageParts[1]);
                    Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                    context.startActivity(uninstallIntent);

                    // The flag is set as soon as the uninstall screen is launched, before the user
                    // confirms or cancels, and apply() writes it asynchronously.
                    preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                }

                if(LauncherSettings.popupLayout!=null) {
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }

            }
        });

        RelativeLayout relativeLayoutOptSec=new RelativeLayout(context);
        relativeLayoutOptSec.setLayoutParams(new RelativeLayout.LayoutParams(optionWidth, optionHeight));
        relativeLayoutOptSec.setBackgroundColor(Color.TRANSPARENT);
        borderIcon.addView(relativeLayoutOptSec);
        relativeLayoutOptSec.setX((width/2)-(optionWidth/2));
        // The second option sits below the first, with its top 1.5 option heights past the middle:
        // 30 + 15 + 141 = 186. That leaves a gap of 38 under the first option's bottom at 148.
        relativeLayoutOptSec.setY(optionHeight+(optionHeight/2)+(height/2));

        TextView appInfo=new TextView(context);
        RelativeLayout.LayoutParams appInfoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        appInfoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        appInfo.setLayoutParams(appInfoParams);
        appInfo.setText(context.getResources().getString(R.string.appInfo));
        appInfo.setTextColor(Color.BLACK);
        appInfo.setGravity(Gravity.CENTER);
        relativeLayoutOptSec.addView(appInfo);
        LauncherUtils.setTextSizeAndTypeface(appInfo, (width/20), typeface, 0);

        GradientDrawable appShape = new GradientDrawable();
        appShape.setShape(GradientDrawable.RECTANGLE);
        appShape.setColor(Color.WHITE);
        appShape.setStroke( 3, Color.GRAY);
        appShape.setCornerRadius( 25 );

        appInfo.setBackgroundDrawable( appShape );

        relativeLayoutOptSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings opens only when activityAndPackage had a second part.
                if(packageParts.length>1) {
                    openAppDetails(packageParts[1], context);
                }
                if(LauncherSettings.popupLayout!=null) {
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }
            }
        });

        return rootLayout;
    }

    /**
     * Opens the system app details screen for packageName with CATEGORY_DEFAULT added. Any
     * exception from startActivity reaches the calling click handler.
     */
    private static void openAppDetails(String packageName, Context context){
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + packageName));
        context.startActivity(i);
    }
}

/*
 * Builds the card shown for a missing app: a white rounded root holding a fixed-size BorderIcon
 * frame, with a themed title, a message and two side-by-side buttons placed inside it. Every size
 * and offset comes from the passed width by integer division, so the card scales with it. The left
 * button opens BindAppActivity. The right button opens a market details page for a store id chosen
 * from the category that Launcher.categoryByPackage gives for packageName, or for packageName
 * itself. Both buttons hide the static LauncherSettings.popupLayout when it is non-null.
 */
package com.alvaria.simplylauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.bindapp.BindAppActivity;
import com.alvaria.simplylauncher.icons.BorderIcon;

/**
 * Holds one static builder; each call creates a fresh view tree and fresh listeners.
 */
public class AppNotFoundDialog {

    /**
     * width is the base for every dimension. packageName may hold several ids joined by '|' or a
     * single id containing '##', and which form it takes decides how its category is looked up.
     */
    public static RelativeLayout buildAppNotFoundView(Context context, int width, String packageName, String themeColor, Typeface typeface){

        // The card width drops six fortieths of width, and the frame height is five sixths of
        // that: width 400 gives w = 400 - 60 = 340 and h = 170 + 113 = 283.
        int w=width-(width/40)*6;
        int h=(w/2)+(w/3);

        RelativeLayout mainAppNotFoundLayout = new RelativeLayout(context);
        // The root takes the card width but wraps its height, so it grows to fit the fixed-height
        // frame added below.
        mainAppNotFoundLayout.setLayoutParams(new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainAppNotFoundLayout.setGravity(Gravity.CENTER);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        shape.setStroke( 0, Color.parseColor("#FFFFFF"));
        shape.setCornerRadius( 25 );
        mainAppNotFoundLayout.setBackgroundDrawable( shape);

        // The frame is fixed at w by h, and every view inside it is placed with setX/setY rather
        // than with layout rules.
        RelativeLayout borderIcon=new BorderIcon(context, Launcher.themeColor);
        borderIcon.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        borderIcon.setBackgroundColor(Color.TRANSPARENT);
        mainAppNotFoundLayout.addView(borderIcon);

        TextView header =new TextView(context);
        // The title is 7/8 of w wide and offset by w/16, which leaves equal side margins: w 340
        // gives a 298-wide title at x 21.
        header.setLayoutParams(new LinearLayout.LayoutParams(w - (w / 8), ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setText(context.getResources().getString(R.string.application_not_found).toUpperCase());
        header.setX(w/16);
        header.setY(h/11);
        header.setTextColor(Color.WHITE);
        header.setEllipsize(TextUtils.TruncateAt.END);
        header.setMaxLines(1);
        header.setGravity(Gravity.CENTER);
        // Text size follows w, so the title shrinks on narrower screens. One line with an end
        // ellipsis keeps a long string from wrapping.
        LauncherUtils.setTextSizeAndTypeface(header, w/12, typeface, 0);
        borderIcon.addView(header);

        GradientDrawable shapeHeader = new GradientDrawable();
        shapeHeader.setShape(GradientDrawable.RECTANGLE);
        // themeColor is a hex string without the leading '#', which is added here. A value
        // parseColor can't read throws IllegalArgumentException.
        shapeHeader.setColor(Color.parseColor("#"+ themeColor));
        shapeHeader.setStroke(3, Color.GRAY);
        shapeHeader.setCornerRadius( 25 );

        header.setBackgroundDrawable( shapeHeader );

        TextView messageDesc = new TextView(context);
        // The message is inset by three fortieths of width on each side: width 400 gives a
        // 280-wide block at x 30 inside the 340 frame.
        messageDesc.setLayoutParams(new LinearLayout.LayoutParams(w - (width / 40) * 6, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageDesc.setText(context.getResources().getString(R.string.messageappnotfnd));
        LauncherUtils.setTextSizeAndTypeface(messageDesc, w/20, typeface, 0);
        messageDesc.setX((width / 40) * 3);
        messageDesc.setMaxLines(5);
        messageDesc.setEllipsize(TextUtils.TruncateAt.END);
        // The top offset is measured up from the frame's middle: 141 - 70 = 71 for width 400. Five
        // lines with an end ellipsis limit how far the text can grow toward the buttons.
        messageDesc.setY((h/2)-(width/40)*7);
        messageDesc.setTextColor(Color.BLACK);
        messageDesc.setGravity(Gravity.LEFT);
        messageDesc.setPadding(20,15,15,15);
        borderIcon.addView(messageDesc);

        LinearLayout buttonParent =new LinearLayout(context);
        // The button row is ten fortieths narrower than w and shifted by five fortieths, so it is
        // centred: 240 wide at x 50 for width 400.
        LinearLayout.LayoutParams buttonParentParams=new LinearLayout.LayoutParams(w-((width/40)*10),ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParentParams.setMargins(0,width/14,0,width/28);
        buttonParent.setLayoutParams(buttonParentParams);
        buttonParent.setOrientation(LinearLayout.HORIZONTAL);
        buttonParent.setX((width/40)*5);
        // The row top is h/2 plus 7.5 fortieths of width, computed as (width/40)*15 and then
        // halved: 141 + 75 = 216 for width 400.
        buttonParent.setY((h/2)+((width/40)*15/2));
        buttonParent.setGravity(Gravity.CENTER);
        borderIcon.addView(buttonParent);

        LinearLayout mainButtonLayoutLeft =new LinearLayout(context);
        // Each button is half of w minus thirteen fortieths, with a one-fortieth margin on its
        // inner side. For width 400 that is 105 + 10 per button, 230 of the 240-wide row, and the
        // row's centre gravity centres the pair.
        LinearLayout.LayoutParams mainButtonLayoutLeftParam= new LinearLayout.LayoutParams((w-(width/40)*13)/2,ViewGroup.LayoutParams.WRAP_CONTENT);
        mainButtonLayoutLeftParam.setMargins(0,0,(width/40),0);
        mainButtonLayoutLeft.setLayoutParams(mainButtonLayoutLeftParam);
        mainButtonLayoutLeft.setOrientation(LinearLayout.HORIZONTAL);
        mainButtonLayoutLeft.setGravity(Gravity.CENTER);
        buttonParent.addView(mainButtonLayoutLeft);

        GradientDrawable mainButtonLayoutLeftShape = new GradientDrawable();
        mainButtonLayoutLeftShape.setShape(GradientDrawable.RECTANGLE);
        mainButtonLayoutLeftShape.setColor(Color.WHITE);
        mainButtonLayoutLeftShape.setStroke( 3, Color.GRAY);
        mainButtonLayoutLeftShape.setCornerRadius( 20 );
        mainButtonLayoutLeft.setBackgroundDrawable( mainButtonLayoutLeftShape );

        // The change-app button starts BindAppActivity with no extras and then hides the popup.
        // Unlike the right button, it does not check visibility first.
        mainButtonLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, BindAppActivity.class);
                context.startActivity(intent);
                if(LauncherSettings.popupLayout!=null) {
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }
            }
        });

        TextView changeAppText=new TextView(context);
        // Both button labels take their width from the raw width, width/2 - width/6 (200 - 66 =
        // 134 for 400), not from w.
        changeAppText.setLayoutParams(new LinearLayout.LayoutParams(width/2-(width/6), ViewGroup.LayoutParams.WRAP_CONTENT));
        changeAppText.setText(context.getResources().getString(R.string.changeApp));
        changeAppText.setMaxLines(1);
        changeAppText.setEllipsize(TextUtils.TruncateAt.END);

        LauncherUtils.setTextSizeAndTypeface(changeAppText, w/24, typeface, 0);
        changeAppText.setTextColor(Color.BLACK);
        changeAppText.setGravity(Gravity.CENTER);
        changeAppText.setPadding(25,5,25,5);
        mainButtonLayoutLeft.addView(changeAppText);

        LinearLayout mainButtonLayoutRight =new LinearLayout(context);
        LinearLayout.LayoutParams mainButtonLayoutRightParam= new LinearLayout.LayoutParams((w-(width/40)*13)/2,ViewGroup.LayoutParams.WRAP_CONTENT);
        mainButtonLayoutRightParam.setMargins((width/40),0,0,0);
        mainButtonLayoutRight.setLayoutParams(mainButtonLayoutRightParam);
        mainButtonLayoutRight.setOrientation(LinearLayout.HORIZONTAL);
        mainButtonLayoutRight.setBackgroundResource(R.drawable.all_corner_white);
        mainButtonLayoutRight.setGravity(Gravity.CENTER);
        buttonParent.addView(mainButtonLayoutRight);

        GradientDrawable mainButtonLayoutRightShape = new GradientDrawable();
        mainButtonLayoutRightShape.setShape(GradientDrawable.RECTANGLE);
        mainButtonLayoutRightShape.setColor(Color.WHITE);
        mainButtonLayoutRightShape.setStroke( 3, Color.GRAY);
        mainButtonLayoutRightShape.setCornerRadius( 20 );
        mainButtonLayoutRight.setBackgroundDrawable( mainButtonLayoutRightShape );


        // Falls back to the missing package itself when no category matches
        String marketPackage = packageName;
        // category stays empty unless one of the lookups below finds a match.
        String category = "";
        // With '|' the string is split into ids, and the pipe is escaped because split takes a
        // regex. The first id found in Launcher.categoryByPackage wins: for "a|b" where only b
        // maps to "mail", category becomes mail.
        if(packageName.contains("|")) {
            String[] categoryPackage = packageName.split("\\|");
            for (int i = 0; i < categoryPackage.length; i++) {
                if (Launcher.categoryByPackage.containsKey(categoryPackage[i])) {
                    category = Launcher.categoryByPackage.get(categoryPackage[i]);
                    break;
                }
            }
        }else if(!packageName.contains("|")&&packageName.contains("##")){
            // Without '|', only a string containing '##' is looked up, and it is looked up whole.
            // A plain id with neither separator skips the lookup and keeps the fallback.
            if (Launcher.categoryByPackage.containsKey(packageName)) {
                category = Launcher.categoryByPackage.get(packageName);
            }
        }

        // An empty category matches no case, so marketPackage keeps its fallback. Each known
        // category maps to one store package id; file_manager, downloads and gallery fall through
        // to the same one.
        switch (category){
            case "browser":
                marketPackage = "com.android.chrome";
                break;
            case "calendar":
                marketPackage = "com.google.android.calendar";
                break;
            case "camera":
                marketPackage = "com.google.android.apps.photos.scanner";
                break;
            case "calculator":
                marketPackage = "com.google.android.calculator";
                break;
            case "clock":
                marketPackage = "com.google.android.deskclock";
                break;
            case "contacts":
                marketPackage = "com.lw.idialer";
                break;
            case "file_manager":
            case "downloads":
            case "gallery":
                marketPackage = "com.lw.filemanager";
                break;
            case "mail":
                marketPackage = "com.google.android.gm";
                break;
            case "messaging":
                marketPackage="com.google.android.apps.messaging";
                break;
            case "music":
                marketPackage="com.lw.metro.player";
                break;
            case "phone":
                marketPackage="com.lw.win10dialer";
                break;
            case "settings":
                marketPackage="com.google.android.apps.enterprise.cpanel";
                break;
        }

        TextView installAppText=new TextView(context);
        installAppText.setLayoutParams(new LinearLayout.LayoutParams(width/2-(width/6), ViewGroup.LayoutParams.WRAP_CONTENT));
        installAppText.setText(context.getResources().getString(R.string.installApp));
        LauncherUtils.setTextSizeAndTypeface(installAppText, w/24, typeface, 0);
        installAppText.setTextColor(Color.BLACK);
        installAppText.setGravity(Gravity.CENTER);
        installAppText.setMaxLines(1);
        installAppText.setEllipsize(TextUtils.TruncateAt.END);
        installAppText.setPadding(25,5,25,5);
        mainButtonLayoutRight.addView(installAppText);

        // The listener needs an effectively final value, and marketPackage is reassigned above, so
        // its final choice is copied here.
        String finalSearchPackage = marketPackage;
        mainButtonLayoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the market details URI for the chosen id. Any exception from
                // startActivity, such as no app handling the scheme, is caught, so the popup is
                // still hidden below.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+finalSearchPackage)));
                } catch (Exception e) {
                }

                // Unlike the left button, this one hides the popup only while it is visible.
                if(LauncherSettings.popupLayout!=null&&LauncherSettings.popupLayout.getVisibility()==View.VISIBLE) {
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }
            }
        });

        // Only the root is returned; nothing here attaches it to a parent or window.
        return mainAppNotFoundLayout;
    }
}

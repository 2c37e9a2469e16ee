/*
 * Builds the rate prompt card with the same structure as the missing-app card: a white rounded
 * root wrapping a fixed-size BorderIcon frame, a themed title, a message and a row of two buttons,
 * all sized from the passed width. Rate now calls openMarketPage, which opens a market details
 * page and calls LauncherUtils.updateRaterPrefs with 0 and 3 only if the launch did not throw.
 * Remind later calls updateRaterPrefs with 0 and 1 instead. Both buttons then hide
 * LauncherSettings.popupLayout when it is non-null.
 */
package com.alvaria.simplylauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.icons.BorderIcon;

public class RateDialog {
    /**
     * The frame is shorter than in the missing-app card (h = w/2 + w/5), and the message and
     * button text sizes come from the raw width, not w. Width 400 gives w 340 and h 170 + 68 =
     * 238.
     */
    public static RelativeLayout buildRateView(Context context, SharedPreferences preferences, int width, String themeColor, Typeface typeface){

        int w=width-(width/40)*6;
        int h=(w/2)+(w/5);

        RelativeLayout mainRateLayout = new RelativeLayout(context);
        mainRateLayout.setLayoutParams(new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainRateLayout.setGravity(Gravity.CENTER);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        shape.setStroke( 0, Color.parseColor("#FFFFFF"));
        shape.setCornerRadius( 25 );
        mainRateLayout.setBackgroundDrawable( shape);

        // The frame colour here comes from the themeColor argument.
        RelativeLayout borderIcon=new BorderIcon(context, themeColor);
        borderIcon.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        borderIcon.setBackgroundColor(Color.TRANSPARENT);
        mainRateLayout.addView(borderIcon);

        TextView header =new TextView(context);
        header.setLayoutParams(new LinearLayout.LayoutParams(w - (w / 8), ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setText(context.getResources().getString(R.string.rateUs).toUpperCase());

        LauncherUtils.setTextSizeAndTypeface(header, w/12, typeface, 0);
        // The title spans 7/8 of w and starts at w/16, which leaves equal margins. With one line
        // and no ellipsis, any text past that line is not shown.
        header.setX(w/16);
        header.setY(h/11);
        header.setMaxLines(1);
        header.setTextColor(Color.WHITE);
        header.setGravity(Gravity.CENTER);
        borderIcon.addView(header);

        GradientDrawable shapeHeader = new GradientDrawable();
        shapeHeader.setShape(GradientDrawable.RECTANGLE);
        // themeColor is hex without '#', so the prefix is added before parsing.
        shapeHeader.setColor(Color.parseColor("#"+themeColor));
        shapeHeader.setStroke(0, Color.DKGRAY);
        shapeHeader.setCornerRadius( 25 );

        header.setBackgroundDrawable( shapeHeader );

        TextView messageDesc = new TextView(context);
        messageDesc.setLayoutParams(new LinearLayout.LayoutParams(w - (width / 40) * 6, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageDesc.setText(context.getResources().getString(R.string.rateOurApp));
        // The size uses width/20, which is 20 for width 400.
        LauncherUtils.setTextSizeAndTypeface(messageDesc, width/20, typeface, 0);
        messageDesc.setX((width/40)*3);
        // The message top sits six fortieths of width above the frame's middle: 119 - 60 = 59 for
        // width 400. No line limit is set.
        messageDesc.setY((h/2)-(width/40)*6);
        messageDesc.setTextColor(Color.BLACK);
        messageDesc.setGravity(Gravity.LEFT);
        messageDesc.setPadding(20,15,15,15);
        borderIcon.addView(messageDesc);

        LinearLayout buttonParent =new LinearLayout(context);
        // The row is centred as in the missing-app card, 240 wide at x 50 for width 400, but its
        // top margin is one fortieth of width rather than width/14.
        LinearLayout.LayoutParams buttonParentParams=new LinearLayout.LayoutParams(w-((width/40)*10),ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParentParams.setMargins(0,(width/40),0,width/28);
        buttonParent.setLayoutParams(buttonParentParams);
        buttonParent.setOrientation(LinearLayout.HORIZONTAL);
        buttonParent.setX((width/40)*5);
        // The row top is h/2 plus 6.5 fortieths of width, (width/40)*13/2: 119 + 65 = 184 for
        // width 400.
        buttonParent.setY((h/2)+((width/40)*13/2));
        buttonParent.setGravity(Gravity.CENTER);
        borderIcon.addView(buttonParent);

        LinearLayout mainButtonLayoutLeft =new LinearLayout(context);
        // Each button gets (w - 13 fortieths)/2 plus a one-fortieth inner margin, which is 105 +
        // 10 for width 400.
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

        mainButtonLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the store and recording prefs both happen in openMarketPage. It catches
                // its own exceptions, so the popup is hidden even if the launch failed.
                openMarketPage(context, preferences);
                if(LauncherSettings.popupLayout!=null) {
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }
            }
        });

        TextView rateNowText=new TextView(context);
        rateNowText.setLayoutParams(new LinearLayout.LayoutParams(width/2-(width/6), ViewGroup.LayoutParams.WRAP_CONTENT));
        rateNowText.setText(context.getResources().getString(R.string.rateNow));
        LauncherUtils.setTextSizeAndTypeface(rateNowText, width/24, typeface, 0);
        rateNowText.setTextColor(Color.BLACK);
        rateNowText.setGravity(Gravity.CENTER);
        rateNowText.setMaxLines(1);
        rateNowText.setPadding(10,5,10,5);
        mainButtonLayoutLeft.addView(rateNowText);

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

        TextView remindLaterText=new TextView(context);
        remindLaterText.setLayoutParams(new LinearLayout.LayoutParams(width/2-(width/6), ViewGroup.LayoutParams.WRAP_CONTENT));
        remindLaterText.setText(context.getResources().getString(R.string.remindLater));
        LauncherUtils.setTextSizeAndTypeface(remindLaterText, width/24, typeface, 0);
        remindLaterText.setTextColor(Color.BLACK);
        remindLaterText.setGravity(Gravity.CENTER);
        remindLaterText.setPadding(10,5,10,5);
        mainButtonLayoutRight.addView(remindLaterText);
        mainButtonLayoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the prefs are updated; nothing is opened before the popup is hidden.
                LauncherUtils.updateRaterPrefs(0, 1, preferences);
                if(LauncherSettings.popupLayout!=null) {
                    LauncherSettings.popupLayout.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout layoutBottomStar =new LinearLayout(context);
        layoutBottomStar.setLayoutParams(new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutBottomStar.setPadding(0,0,0,0);
        layoutBottomStar.setOrientation(LinearLayout.VERTICAL);
        borderIcon.addView(layoutBottomStar);
        // The preferences passed in are captured by both listeners and written only when a button
        // is tapped.
        return mainRateLayout;
    }

    /**
     * Prefs are updated only after startActivity returns normally. If it throws, the exception is
     * caught and no preference is written.
     */
    public static void openMarketPage(Context context, SharedPreferences preferences){
        try {
            // The store id is the one matching this code's own package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.alvaria.simplylauncher")));
            LauncherUtils.updateRaterPrefs(0, 3, preferences);
        } catch (Exception e) {
        }
    }
}

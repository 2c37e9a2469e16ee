/*
 * Builds, entirely in code, a popup that chooses whether the app drawer shows apps as a grid or a
 * list. The single static method creates a full-screen backdrop and a white rounded panel holding
 * two rows, each a label plus a circled tick. Tapping a label stores the choice in Launcher.prefs
 * under "LIST_SELECTED_TYPE", hides LauncherSettings.popupLayout and calls
 * AllAppsFragment.loadApps. All handlers hide LauncherSettings.popupLayout rather than the
 * returned view, and the caller must attach the returned view itself.
 */
package com.alvaria.simplylauncher.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.allapps.AllAppsFragment;

public class LayoutTypeDialog
{
    /**
     * Builds a backdrop of screenWidth x screenHeight holding a rounded white panel
     * with a "grid" row and a "list" row, and returns the backdrop. A circled tick marks the
     * choice currently stored under "LIST_SELECTED_TYPE".
     */
    public static RelativeLayout buildTypeChooser(final Context context, int screenWidth, int screenHeight, String themeColor, Typeface font)
    {
        RelativeLayout backgroundLayout;
        LinearLayout layout;
        TextView textView;
        backgroundLayout=new RelativeLayout(context);
        backgroundLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        // Taps on the backdrop, or on panel areas with no listener of their own such as the tick
        // circles, fall through to here and close the popup without changing the stored choice.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherSettings.popupLayout.setVisibility(View.GONE);
            }
        });

        layout=new LinearLayout(context);
        // With a 1080 px wide screen the panel is 540 px wide, and setX(540) places it flush
        // against the right edge. On a 1920 px tall screen, setY puts its top 192 px down.
        layout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams rl;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setX(screenWidth/2);
        layout.setY(screenHeight/10);
        backgroundLayout.addView(layout);

        // This drawable replaces the plain white colour set above, giving the panel 20 px rounded
        // corners.
        GradientDrawable dialogBackProperty=new GradientDrawable();
        dialogBackProperty.setShape(GradientDrawable.RECTANGLE);
        dialogBackProperty.setColor(Color.WHITE);
        dialogBackProperty.setStroke(0,Color.WHITE);
        dialogBackProperty.setCornerRadius(20f);
        layout.setBackgroundDrawable(dialogBackProperty);

        // Grid view
        LinearLayout listLinearLayout1=new LinearLayout(context);
        // Row height comes from the static Launcher.screenHeight, not the screenHeight parameter.
        // For example, 1920 / 12 gives rows 160 px tall.
        rl=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Launcher.screenHeight/12);
        listLinearLayout1.setLayoutParams(rl);
        layout.addView(listLinearLayout1);
        listLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        listLinearLayout1.setGravity(Gravity.CENTER_VERTICAL);

        //Grid View
        textView=new TextView(context);
        // Weight 1 lets the label take all width left over after the tick circle, so the text
        // centres in the remaining space.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Launcher.screenHeight/12,1.0f));
        textView.setText(context.getResources().getString(R.string.gridView));
        textView.setTextColor(Color.DKGRAY);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        // The size is an integer quotient: 1080 / 22 gives 49.
        LauncherUtils.setTextSizeAndTypeface(textView,Launcher.screenWidth/22,font,Typeface.NORMAL);
        listLinearLayout1.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sequence is store, close, then reload. apply() updates the in-memory
                // preferences at once, so the next build of this chooser reads the new choice even
                // before the disk write finishes.
                Launcher.prefs.edit().putString("LIST_SELECTED_TYPE", "GRID_TYPE").apply();
                LauncherSettings.popupLayout.setVisibility(View.GONE);
                AllAppsFragment.loadApps(context);
            }
        });


        RelativeLayout ada=new RelativeLayout(context);
        // On a 1080 px screen the circle is 72 px square with a 27 px right margin, and the 54 px
        // tick is centred inside it. Only this row's circle gets a 10 px top margin.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(screenWidth/15,screenWidth/15);
        parms.setMargins(0,10,screenWidth/40,0);
        ada.setLayoutParams(parms);
        ada.setGravity(Gravity.CENTER);
        listLinearLayout1.addView(ada);

        GradientDrawable itemCircleBorder=new GradientDrawable();
        itemCircleBorder.setShape(GradientDrawable.OVAL);
        itemCircleBorder.setColor(Color.WHITE);
        itemCircleBorder.setStroke(1,Color.BLACK);
        ada.setBackgroundDrawable(itemCircleBorder);

        ImageView rightImg=new ImageView(context);
        rightImg.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/20,screenWidth/20));
        rightImg.setImageResource(R.drawable.right_black);
        ada.addView(rightImg);

        // List View
        LinearLayout listLinearLayout3 = new LinearLayout(context);
        rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Launcher.screenHeight / 12);
        listLinearLayout3.setLayoutParams(rl);
        layout.addView(listLinearLayout3);
        listLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        listLinearLayout3.setGravity(Gravity.CENTER_VERTICAL);

        //List view
        TextView textView2 = new TextView(context);
        // These margins are set on the params object after it is attached, which still takes
        // effect because the view has not been laid out yet.
        LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Launcher.screenHeight / 12, 1f);
        textView2.setLayoutParams(parms2);
        parms2.setMargins(5, 5, 5, 5);
        textView2.setText(context.getResources().getString(R.string.listView));
        textView2.setTextColor(Color.DKGRAY);
        textView2.setGravity(Gravity.CENTER);
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        // The 20 px top padding shifts this label's text lower than the grid label's.
        textView2.setPadding(0, 20, 10, 10);
        LauncherUtils.setTextSizeAndTypeface(textView2, Launcher.screenWidth / 22, font, Typeface.NORMAL);
        listLinearLayout3.addView(textView2);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.prefs.edit().putString("LIST_SELECTED_TYPE", "LIST_TYPE").apply();
                LauncherSettings.popupLayout.setVisibility(View.GONE);
                AllAppsFragment.loadApps(context);
            }
        });

        RelativeLayout ada2=new RelativeLayout(context);
        LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(screenWidth/15,screenWidth/15);
        parms3.setMargins(0,0,screenWidth/40,0);
        ada2.setLayoutParams(parms3);
        ada2.setGravity(Gravity.CENTER);
        listLinearLayout3.addView(ada2);

        // A missing key counts as grid, and any stored value other than "GRID_TYPE" shows the list
        // tick. INVISIBLE rather than GONE keeps the hidden circle's space, so both labels keep
        // the same width.
        if(Launcher.prefs.getString("LIST_SELECTED_TYPE", "GRID_TYPE").equals("GRID_TYPE"))
        {
            ada.setVisibility(View.VISIBLE);
            ada2.setVisibility(View.INVISIBLE);
        }
        else
        {
            ada2.setVisibility(View.VISIBLE);
            ada.setVisibility(View.INVISIBLE);
        }

        GradientDrawable itemCircleBorder2=new GradientDrawable();
        itemCircleBorder2.setShape(GradientDrawable.OVAL);
        itemCircleBorder2.setColor(Color.WHITE);
        itemCircleBorder2.setStroke(1,Color.BLACK);
        ada2.setBackgroundDrawable(itemCircleBorder2);

        // This tick repeats the grid row's image and size inside the second circle.
        ImageView rightImg2=new ImageView(context);
        rightImg2.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/20,screenWidth/20));
        rightImg2.setImageResource(R.drawable.right_black);
        ada2.addView(rightImg2);
        // The returned view is not attached anywhere here.
        return backgroundLayout;

    }
}

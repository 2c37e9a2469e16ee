/*
 * Builds, entirely in code, a full-height popup whose dimmed backdrop holds a dark content panel
 * pinned to the bottom of the screen, and returns its root for the caller to attach. The panel
 * stacks a heading, a subtitle, a notice sentence, two rows whose orange words open external pages
 * through a browse intent, and a button row. The only shared state is touched by the button: it
 * hides the static LauncherSettings.popupLayout and writes a false flag to the given preferences,
 * so that field must already hold the popup's container when the button is tapped.
 */
package com.alvaria.simplylauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;

/**
 * Builds the terms-and-conditions popup as a code-only view tree. Every size is derived from
 * screenWidth, which is used as the panel width.
 */
public class TermsConditionsView {
    /**
     * Nothing is cached: each call creates a new view tree and new listeners. The captured context
     * is what the link handlers call startActivity on, and the button handler closes over the
     * given preferences.
     */
    public static RelativeLayout buildTermsLayout(Context context, SharedPreferences preferences, int screenWidth, Typeface typeface){
        // All spacing is a multiple of this. For example, screenWidth 1080 gives margin 27. Any width
        // below 40 gives margin 0, and then all gaps and paddings vanish.
        int margin = screenWidth / 40;

        // The root spans the full height, and Gravity.BOTTOM pushes its only child, the content
        // panel, to the bottom edge; the translucent grey (alpha 0x80, about half) fills the space
        // above it as a backdrop.
        RelativeLayout rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setGravity(Gravity.BOTTOM);
        rootLayout.setBackgroundColor(Color.parseColor("#80333333"));

        // The panel is as wide as the root but wraps its height, so it grows with the amount of
        // text and the font sizes rather than with the screen height. Its colour is the backdrop's
        // grey at full opacity.
        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(actionParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setBackgroundColor(Color.parseColor("#333333"));
        rootLayout.addView(contentLayout);

        TextView companyNameView = new TextView(context);
        LinearLayout.LayoutParams companyNameParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        companyNameView.setLayoutParams(companyNameParams);
        // Setting margins after setLayoutParams still takes effect because the view keeps this
        // same params object and reads it at layout time; the subtitle and the action row rely on
        // the same thing.
        companyNameParams.setMargins(0, margin * 3, 0, 0);
        companyNameView.setText(context.getResources().getString(R.string.alvaria));
        // Text sizes are fractions of screenWidth: title /14, subtitle /22, body /25. With
        // screenWidth 1080 that is 77, 49 and 43.
        LauncherUtils.setTextSizeAndTypeface(companyNameView, screenWidth / 14, typeface, Typeface.NORMAL);
        // Side padding of 2 * margin (54 px at width 1080) is given to each text block and to the
        // first view of each link row, so all left edges line up.
        companyNameView.setPadding(margin * 2, 0, margin * 2, 0);
        companyNameView.setTextColor(Color.parseColor("#FE4D00"));
        contentLayout.addView(companyNameView);

        TextView appsCodeView = new TextView(context);
        LinearLayout.LayoutParams codeViewParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        appsCodeView.setLayoutParams(codeViewParams);
        codeViewParams.setMargins(0, margin / 2, 0, margin *2);
        appsCodeView.setText(context.getResources().getString(R.string.terms_and_conditions));
        LauncherUtils.setTextSizeAndTypeface(appsCodeView, screenWidth / 22, typeface, Typeface.NORMAL);
        appsCodeView.setPadding(margin * 2, 0, margin * 2, 0);
        appsCodeView.setTextColor(Color.WHITE);
        contentLayout.addView(appsCodeView);

        TextView eulaDetails = new TextView(context);
        LinearLayout.LayoutParams eulaLayoutParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        eulaDetails.setLayoutParams(eulaLayoutParams);
        eulaLayoutParams.setMargins(0, margin * 2, 0, 0);
        // The notice is the app name and a second string joined by a single space, so the second
        // string is written to follow the name.
        String eula = context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.do_not_fetch_any_contacts);
        eulaDetails.setText(eula);
        // Line height becomes the font's natural spacing times 0.8 plus 10 dp, with the dp
        // converted to pixels by the display density; at density 3.0 that adds 30 px per line.
        eulaDetails.setLineSpacing( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()), 0.8F);
        LauncherUtils.setTextSizeAndTypeface(eulaDetails, screenWidth / 25, typeface, Typeface.NORMAL);
        eulaDetails.setPadding(margin * 2, 0, margin * 2, 0);
        eulaDetails.setTextColor(Color.WHITE);
        contentLayout.addView(eulaDetails);

        // First link row: two wrap-content texts side by side, a plain lead-in and an orange link.
        // The left padding on the first and the right padding on the second frame the pair like
        // the text blocks above.
        LinearLayout eulaLinkLayout = new LinearLayout(context);
        LinearLayout.LayoutParams eulaLayoutParams2 = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        eulaLayoutParams2.setMargins(0, margin * 2, 0, 0);
        eulaLinkLayout.setLayoutParams(eulaLayoutParams2);
        eulaLinkLayout.setOrientation(LinearLayout.HORIZONTAL);

        contentLayout.addView(eulaLinkLayout);

        TextView agreeTermConditionsView = new TextView(context);
        LinearLayout.LayoutParams agreeTermConditionsViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        agreeTermConditionsView.setLayoutParams(agreeTermConditionsViewParams);
        agreeTermConditionsView.setPadding(margin * 2, 0, 0, 0);
        LauncherUtils.setTextSizeAndTypeface(agreeTermConditionsView, screenWidth / 25, typeface, Typeface.NORMAL);
        agreeTermConditionsView.setText(context.getResources().getString(R.string.by_continuing_you_agree));
        agreeTermConditionsView.setTextColor(Color.WHITE);
        eulaLinkLayout.addView(agreeTermConditionsView);

        TextView eulaTermView = new TextView(context);
        LinearLayout.LayoutParams eulaTermViewViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        eulaTermView.setLayoutParams(eulaTermViewViewParams);
        // The leading space separates the link from the lead-in, because the two are separate
        // views laid out with no gap between them.
        eulaTermView.setText(" " + context.getResources().getString(R.string.terms_and_conditions));
        LauncherUtils.setTextSizeAndTypeface(eulaTermView, screenWidth / 25, typeface, Typeface.NORMAL);
        eulaTermView.setPadding(0, 0, margin * 2, 0);
        eulaTermView.setTextColor(Color.parseColor("#FE4D00"));
        eulaLinkLayout.addView(eulaTermView);
        eulaTermView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no app can handle the browse intent; the catch only
                // prints the stack trace, so the tap then has no visible effect.
                try{
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/eula/")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This row has no top margin, so it sits right under the first one and continues the same
        // sentence: the R.string.and text plus a trailing space, then the privacy link.
        LinearLayout eulaPrivacyLinkLayout = new LinearLayout(context);
        LinearLayout.LayoutParams eulaPrivacyLinkLayoutParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        eulaPrivacyLinkLayout.setLayoutParams(eulaPrivacyLinkLayoutParams);
        eulaPrivacyLinkLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(eulaPrivacyLinkLayout);

        TextView andView = new TextView(context);
        LinearLayout.LayoutParams andViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        andView.setLayoutParams(andViewParams);
        andView.setPadding(margin * 2, 0, 0, 0);
        String and = context.getResources().getString(R.string.and) + " ";
        andView.setText(and);
        LauncherUtils.setTextSizeAndTypeface(andView, screenWidth / 25, typeface, Typeface.NORMAL);
        andView.setTextColor(Color.WHITE);
        eulaPrivacyLinkLayout.addView(andView);

        TextView privacyPolicyView = new TextView(context);
        LinearLayout.LayoutParams privacyPolicyViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyPolicyView.setLayoutParams(privacyPolicyViewParams);
        privacyPolicyView.setText( context.getResources().getString(R.string.privacy_policy));
        LauncherUtils.setTextSizeAndTypeface(privacyPolicyView, screenWidth / 25, typeface, Typeface.NORMAL);
        privacyPolicyView.setPadding(0, 0, margin * 2, 0);
        privacyPolicyView.setTextColor(Color.parseColor("#FE4D00"));
        eulaPrivacyLinkLayout.addView(privacyPolicyView);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy-policy/")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The action row is 4 * margin narrower than the screen, has a 2 * margin right margin,
        // and Gravity.END puts the button at its right end; the 4 * margin bottom margin leaves
        // room under the button. At width 1080 that is a 972 px row, a 54 px right margin and 108
        // px below.
        LinearLayout actionLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams actionParams2 = new LinearLayout.LayoutParams(screenWidth - margin * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionLayout2.setLayoutParams(actionParams2);
        actionParams2.setMargins(0, margin * 2, margin * 2, margin * 4);
        actionLayout2.setGravity(Gravity.END);
        actionLayout2.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.addView(actionLayout2);

        TextView cancelDialog = new TextView(context);
        LinearLayout.LayoutParams cancelDialogParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelDialog.setLayoutParams(cancelDialogParams);
        String cancel = context.getResources().getString(R.string.continu);
        cancelDialog.setText(cancel);
        cancelDialog.setPadding(margin * 3, 0, margin * 3, 0);
        LauncherUtils.setTextSizeAndTypeface(cancelDialog, screenWidth / 25, typeface, Typeface.NORMAL);
        cancelDialog.setBackgroundColor(Color.parseColor("#FE4D00"));
        cancelDialog.setTextColor(Color.WHITE);
        cancelDialog.setPadding(margin, margin, margin, margin);
        cancelDialog.setGravity(Gravity.CENTER);
        actionLayout2.addView(cancelDialog);

        // This button is the only close control this method wires up; the backdrop gets no click
        // handler here.
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is hidden, not removed, so the container stays in the hierarchy.
                // apply() queues the preference write asynchronously, and the key is a plain
                // literal that any reader must spell the same way.
                LauncherSettings.popupLayout.setVisibility(View.GONE);
                preferences.edit().putBoolean("IS_TERM_CONDITION_DIALOG_OPEN", false).apply();
            }
        });
        // Only the root is returned; attaching it is left to the caller.
        return rootLayout;
    }
}

/*
 * Handles taps and long presses on app views, and both handlers first store the view in
 * LauncherSettings.selectedView. A tap opens the package named in the view's tag, while a long
 * press fills the shared popup with an options view for that app and shows it.
 */
package com.alvaria.simplylauncher;

import android.view.View;
import android.widget.RelativeLayout;

import com.alvaria.simplylauncher.dialogs.AppOptionsView;

public class AppClickListener implements View.OnLongClickListener, View.OnClickListener {

    @Override
    public void onClick(final View view) {
        if (view != null) {
            LauncherSettings.selectedView = view;
            // String.valueOf turns a missing tag into the text "null" instead of throwing.
            String packageName = String.valueOf(view.getTag(R.string.APP_PACKAGE_NAME));
            LauncherUtils.openApp(Launcher.appContext, packageName);
        }

    }

    @Override
    public boolean onLongClick(View view) {
        LauncherSettings.selectedView = view;
        // A view lacking either tag still consumes the long press, since true is returned, but no
        // popup appears.
        if (view.getTag(R.string.APP_NAME) == null || view.getTag(R.string.APP_PACKAGE_NAME) == null) {
            return true;
        } else {
            String appName = String.valueOf(view.getTag(R.string.APP_NAME));
            String packageName = String.valueOf(view.getTag(R.string.APP_PACKAGE_NAME));

            // The popup's first child must be a RelativeLayout, and its old content is cleared so
            // only one options view is shown.
            RelativeLayout containerView = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
            containerView.removeAllViews();
            containerView.addView(AppOptionsView.createAppOptions(Launcher.activity, Launcher.screenWidth, Launcher.themeColor, appName, packageName, Launcher.typeface));
            LauncherSettings.popupLayout.setVisibility(View.VISIBLE);

        }
        return true;
    }
}

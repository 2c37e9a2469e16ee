/*
 * Fills the app-binding list with section headers and app tiles. It works like the app list
 * adapter, but takes its context, screen width, margin, font and theme color from
 * BindAppActivity's static fields and inflates its own section layout. setItems must be called
 * before the list queries it. Inside this class, SectionItem means the nested row class, not the
 * applist package's SectionItem, so only nested headers count as type 1.
 */
package com.alvaria.simplylauncher.bindapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.AppInfo;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;

import java.util.List;

public class BindAppAdapter extends BaseAdapter {

    private List<RowItem> items;

    public void setItems(List<RowItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RowItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 1 and apps type 0, matching the two view types declared below.
        return (getItem(position) instanceof SectionItem) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call builds a new view.
        LinearLayout view = null;

        if (getItemViewType(position) == 0) // Item
        {
            view = LauncherUtils.createTileLayout(BindAppActivity.context, BindAppActivity.screenWidth, BindAppActivity.margin, BindAppActivity.font, BindAppActivity.themeColor);
            AppEntry item =  (AppEntry) getItem(position);
            // The casts assume createTileLayout's shape: the icon sits inside its first child, and
            // the label is child 1.
            ImageView icon = ((ImageView) ((RelativeLayout) view.getChildAt(0)).getChildAt(0));
            String activityAndPkgName = item.app.getActivityName() + "##" + item.app.getPackageName();
            LauncherUtils.loadIconFor(BindAppActivity.context, icon, activityAndPkgName);
            ((TextView)view.getChildAt(1)).setText(item.app.getLabel());
            // The "activity##package" key and the label are stored under string resource ids, so
            // code holding the view can find its app.
            view.setTag(R.string.ACTIVITY_AND_PKG_STR_TAG, item.app.getActivityName() + "##" + item.app.getPackageName());
            view.setTag(R.string.ALL_APP_APP_NAME, item.app.getLabel());
        } else // Section
        {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The header's title goes into the first child of this inflated layout.
            view = (LinearLayout) layoutInflater.inflate(R.layout.listview_row_section, parent, false);
            ((TextView) view.getChildAt(0)).setText(((SectionItem) getItem(position)).title);

        }

        return view;
    }

    /**
     * Shared base that lets one list hold both headers and app entries.
     */
    public static abstract class RowItem {
    }
    public static final class SectionItem extends RowItem {
        public SectionItem(String title) {
            this.title = title;
        }
        public final String title;
    }
    public static final class AppEntry extends RowItem {
        public AppEntry(AppInfo app) {
            this.app = app;
        }
        public final AppInfo app;
    }
}

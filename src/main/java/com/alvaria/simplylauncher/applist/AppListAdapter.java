/*
 * Feeds a ListView from a list of RowItem values, each either a section header or an app entry.
 * setItems must be called before the list asks for its size, because getCount and getItem read the
 * list directly. getItemViewType sorts rows into two kinds. getView then builds a fresh tile for
 * an app from Launcher's shared static context, screen width, typeface and theme color, or
 * inflates a header layout for a section.
 */
package com.alvaria.simplylauncher.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.simplylauncher.AppInfo;
import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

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
        // Headers are type 1 and apps type 0, so getViewTypeCount must stay at 2, the number of
        // distinct values returned here.
        return (getItem(position) instanceof SectionHeader) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new view, even for rows the list
        // recycles.
        LinearLayout view = null;

        if (getItemViewType(position) == 0) { // Item
            // The margin is a sixtieth of the screen width, so a 1080-pixel-wide screen gives 18.
            view = LauncherUtils.createTileLayout(Launcher.appContext, Launcher.screenWidth, (Launcher.screenWidth / 60), Launcher.typeface, Launcher.themeColor);
            AppEntry item = (AppEntry) getItem(position);
            // The casts rely on the tile shape built by createTileLayout: the icon is the first
            // child of its first child, and the label is child 1.
            ImageView icon = ((ImageView) ((RelativeLayout) view.getChildAt(0)).getChildAt(0));
            String activityAndPkgName = item.app.getActivityName() + "##" + item.app.getPackageName();
            LauncherUtils.loadIconFor(Launcher.appContext, icon, activityAndPkgName);
            ((TextView) view.getChildAt(1)).setText(item.app.getLabel());
            // Both tags are keyed by string resource ids. They carry the "activity##package" key
            // and the label, so code holding only the view can tell which app it shows.
            view.setTag(R.string.ACTIVITY_AND_PKG_STR_TAG, item.app.getActivityName() + "##" + item.app.getPackageName());
            view.setTag(R.string.ALL_APP_APP_NAME, item.app.getLabel());
        } else // Section
        {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (LinearLayout) layoutInflater.inflate(R.layout.row_section, parent, false);
            ((TextView) view.getChildAt(0)).setText(((SectionHeader) getItem(position)).title);
        }
        return view;
    }

    /**
     * Shared base for the two row kinds, so one list can mix headers and apps.
     */
    public static abstract class RowItem {
    }

    public static final class SectionHeader extends RowItem {
        public SectionHeader(String title) {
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

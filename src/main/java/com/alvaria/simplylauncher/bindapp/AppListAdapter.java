/*
 * Shows apps grouped into sections as a list in which each section takes one header row followed
 * by rows of four app icons. getCount walks sectionsMap, stores each section's row count in
 * sectionRowCounts and returns headers plus rows. isSectionHeader, isSectionEnd, getSectionOffset
 * and getSectionTitle then map a flat list position back to a section by subtracting whole section
 * spans, so getCount must run before them. getView builds a header or an icon row once, rebinds it
 * on reuse and hides cells past the end of a section's last row. Tapping an icon binds that app
 * through LauncherUtils.updateSelectedTile and closes BindAppActivity.
 */
package com.alvaria.simplylauncher.bindapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.simplylauncher.AppInfo;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.applist.DotsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AppListAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Usable row width in pixels. The cell width is derived from it, and it sets the label's side
     * padding (rowWidth/60, so 972 gives 16).
     */
    private int rowWidth = -1;
    private int cellWidth = -1;
    private int columns = -1;
    private HashMap<String, ArrayList<AppInfo>> sectionsMap = null;
    /**
     * Rows per section, not counting the header, rebuilt on every getCount. Its keys follow
     * sectionsMap.keySet(), which the position helpers also walk, so both must see the same key
     * order.
     */
    private LinkedHashMap<String, Integer> sectionRowCounts = new LinkedHashMap<String, Integer>();
    private String themeColor;
    private Context context;

    public AppListAdapter(Context context,
                                HashMap<String, ArrayList<AppInfo>> sectionsMap, int rowWidth, String themeColor) {
        this.sectionsMap = sectionsMap;
        this.rowWidth = rowWidth;
        this.columns = 4;
        this.themeColor = themeColor;
        this.context = context;
        Math.round(context.getResources().getDisplayMetrics().xdpi / 160.0F * 45.0F);
        // Each app cell gets a quarter of the row width in the row's LinearLayout; a rowWidth of
        // 972 gives 243.
        this.cellWidth = (this.rowWidth / 4);
    }

    /**
     * Each section spans its row count plus one header, and the loop subtracts whole spans until
     * position falls inside one. Take section A with 5 apps (2 rows) and section B with 3 apps (1
     * row): A spans 0 to 2 and B spans 3 to 4, so positions 2 and 4 are section ends.
     */
    private boolean isSectionEnd(int position) {

        for (String sectionKey : sectionsMap.keySet()) {
            int sectionCount = sectionRowCounts.get(sectionKey) + 1;

            if (position == sectionCount - 1) {
                return true;
            }

            position -= sectionCount;
        }

        return false;
    }

    /**
     * True only when position lands on the first slot of a span; in the example above that is 0
     * and 3.
     */
    private boolean isSectionHeader(int position) {
        for (String sectionKey : sectionsMap.keySet()) {
            int sectionCount = sectionRowCounts.get(sectionKey) + 1;

            if (position == 0) {
                return true;
            }

            position -= sectionCount;
        }

        return false;
    }

    /**
     * Gives the row index within the section, counting from 0 after the header. A header gives -1,
     * and so does a position past the last span. In the example, position 2 gives 1 and position 4
     * gives 0.
     */
    private int getSectionOffset(int position) {
        for (String sectionKey : sectionsMap.keySet()) {
            int sectionCount = sectionRowCounts.get(sectionKey) + 1;

            if (position < sectionCount) {
                return position - 1;
            }

            position -= sectionCount;
        }

        return -1;
    }

    /**
     * Gives the key of the section whose span contains position, or null past the end; in the
     * example, position 4 gives B.
     */
    private String getSectionTitle(int position) {
        for (String sectionKey : sectionsMap.keySet()) {
            int sectionCount = sectionRowCounts.get(sectionKey) + 1;

            if (position < sectionCount) {
                return sectionKey;
            }

            position -= sectionCount;
        }

        return null;
    }

    @Override
    public int getCount() {
        // The counts are recomputed on each call, so the position helpers always use the map's
        // current contents.
        sectionRowCounts.clear();
        // Starts with one header per section. The loop then adds each section's rows, so the
        // example totals 2 + 2 + 1 = 5.
        int itemCount = sectionsMap.size();

        for (String sectionKey : sectionsMap.keySet()) {

            int sectionRowCount = sectionsMap.get(sectionKey).size();
            // Rows are the ceiling of apps / columns: 5 apps in 4 columns leave a remainder of 1
            // and so take 2 rows. An empty section gets 0 rows but still counts its header.
            int rowCount = sectionRowCount / columns;
            if (sectionRowCount % columns != 0)
                rowCount++;
            sectionRowCounts.put(sectionKey, rowCount);
            itemCount += rowCount;
        }

        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Must agree with getViewTypeCount. Headers are type 0 and icon rows type 1, so a recycled
     * convertView is always of the kind being bound, and the casts below hold.
     */
    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? 0 : 1;
    }

    /**
     * No row is selectable as a whole; taps are handled by the listener set on each icon.
     */
    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isSectionHeader = isSectionHeader(position);
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (isSectionHeader) {
                v = new DotsView(context,themeColor);
                // The header is a tenth of the screen width tall, e.g. 108 pixels on a 1080-wide
                // screen.
                v.setLayoutParams(new AbsListView.LayoutParams(BindAppActivity.screenWidth,BindAppActivity.screenWidth/10));
                v.setBackgroundColor(Color.TRANSPARENT);
            } else {
                v = inflater.inflate(R.layout.gridview_list_row, null);
                LinearLayout gridViewRow = (LinearLayout) v
                        .findViewById(R.id.gridview_row_item);

                gridViewRow.setLayoutParams( new LinearLayout.LayoutParams(
                        BindAppActivity.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                gridViewRow.setOrientation(LinearLayout.HORIZONTAL);
                gridViewRow.setGravity(Gravity.CENTER);

                // Builds columns cells with a spacer between neighbours, so a row holds
                // 2*columns-1 = 7 children with cells at even indexes. The bind loop and the
                // hiding step below depend on this layout.
                for (int i = 0; i < columns; i++) {
                    // Shadows the field: inner sizes use a fifth of the screen width, while the
                    // cell's slot in the row uses the field. On a 1080 screen this gives 216, a
                    // 144-pixel circle (216 - 72), icon padding 27 and a label top of 162.
                    int cellWidth = BindAppActivity.screenWidth/5;
                    RelativeLayout gridCellLay = new RelativeLayout(context);
                    gridCellLay.setLayoutParams(new RelativeLayout.LayoutParams( cellWidth,cellWidth ));

                    RelativeLayout bg = new RelativeLayout(context);
                    bg.setLayoutParams(new RelativeLayout.LayoutParams((cellWidth-cellWidth/3),(cellWidth-cellWidth/3)));
                    ((RelativeLayout.LayoutParams) bg.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    bg.setY(cellWidth/15);
                    bg.setBackgroundColor(Color.TRANSPARENT);
                    // The circle is child 0 of the cell and holds the icon, and the label added
                    // below is child 1; getView reads them back in that order.
                    gridCellLay.addView(bg);

                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.OVAL);
                    // themeColor holds hex digits without the leading #, so one is prefixed before
                    // parsing.
                    gd.setColor(Color.parseColor("#" + themeColor));
                    gd.setStroke(0, 0);
                    gd.setCornerRadius(25);
                    bg.setBackgroundDrawable(gd);

                    ImageView applogo = new ImageView(context);
                    applogo.setLayoutParams(new RelativeLayout.LayoutParams((cellWidth-cellWidth/3),(cellWidth-cellWidth/3)));
                    ((RelativeLayout.LayoutParams) applogo.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    applogo.setPadding(cellWidth/8,cellWidth/8,cellWidth/8,cellWidth/8);
                    bg.addView(applogo);

                    TextView textView = new TextView(context);
                    textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    textView.setTextColor(Color.BLACK);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setY(cellWidth-cellWidth/4);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(rowWidth/60,0,rowWidth/60,0);
                    LauncherUtils.setTextSizeAndTypeface(textView,LauncherSettings.sizeTiny,BindAppActivity.font,0);
                    gridCellLay.addView(textView);
                    gridViewRow.addView(gridCellLay, new LinearLayout.LayoutParams(this.cellWidth, this.cellWidth));
                    if(i < columns - 1)gridViewRow.addView(new RelativeLayout(context),new RelativeLayout.LayoutParams(0,0));


                }
            }
        }

        String title = getSectionTitle(position);

        if (isSectionHeader) {
            // The header built above is a DotsView, so this cast depends on DotsView being a
            // TextView.
            TextView textView = (TextView) v;
            textView.setGravity(Gravity.CENTER);
            textView.setText(title);
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(BindAppActivity.font);
        } else {

            LinearLayout gridViewRow = (LinearLayout) v
                    .findViewById(R.id.gridview_row_item);

            int sectionEnd = isSectionEnd(position) ? 1 : 0;
            // Apps for this row start at columns * sectionOffset. For row 1 of a section that is
            // index 4, and x advances once per cell to cover 4 through 7.
            int sectionOffset = getSectionOffset(position);
            ArrayList<AppInfo> sectionApps = sectionsMap.get(title);

            int x = 0;

            for (int i = 0; i < (columns * 2) - 1; i++) {

                RelativeLayout cell = (RelativeLayout) gridViewRow
                        .getChildAt(i);

                // Visibility is reset first because a recycled row may have had trailing cells
                // hidden at the end of another section.
                cell.setVisibility(View.VISIBLE);

                // even children are app cells, odd ones are spacers
                if (i % 2 == 0) {
                    // Only the last row of a section can run past the list. Its extra cells get no
                    // new text, icon or key and are hidden after the loop.
                    if (sectionApps.size() > ((columns * sectionOffset) +x)) {
                        String appName = sectionApps.get(((columns * sectionOffset) +x)).getLabel();

                        TextView tv = (TextView) cell.getChildAt(1);
                        tv.setText(appName);

                    }
                    ImageView appicon = (ImageView) ((RelativeLayout) cell.getChildAt(0))
                            .getChildAt(0);
                    if (sectionApps.size() > ((columns * sectionOffset) +x)) {
                        AppInfo appInfo = sectionApps.get(((columns * sectionOffset) +x));
                        // The icon is looked up by the same activity##package key that is stored
                        // in the tag for the click handler.
                        LauncherUtils.loadIconFor(parent.getContext(), appicon, appInfo.getActivityName()+"##"+appInfo.getPackageName());
                    }

                    // A new tag is made on each bind, so a reused icon never keeps the previous
                    // app's key. With no app at this index, the tag's fields stay null.
                    AppTag tag = new AppTag();
                    if (sectionApps.size() > ((columns * sectionOffset) +x)) {
                        tag.key = sectionApps.get(((columns * sectionOffset) +x)).getActivityName()+"##"+sectionApps.get(((columns * sectionOffset) +x)).getPackageName();
                        tag.label = sectionApps.get(((columns * sectionOffset) +x)).getLabel();
                    }
                    appicon.setTag(tag);
                    appicon.setOnClickListener(this);

                    x++;

                }
            }

            if (sectionEnd == 1) {
                int remainder = (sectionsMap.get(title).size() % columns);

                if (remainder > 0) {
                    // Turns the count of filled cells r into 2r-1, the child index of the spacer
                    // after the last filled cell, and every child from there on is hidden. With 5
                    // apps, r is 1 and children 1 to 6 go; with 3 apps, r becomes 5 and the last
                    // spacer and cell go. A full last row (remainder 0) hides nothing.
                    remainder = remainder + (remainder - 1);

                    for (int i = remainder; i < gridViewRow.getChildCount(); i++) {
                        gridViewRow.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        return v;
    }

    @Override
    public void onClick(View view) {
        // Binds the tapped app, closes the picker and confirms with a toast. If any step throws,
        // the catch still finishes the activity.
        try{
            AppTag tag = (AppTag)view.getTag();
            LauncherUtils.updateSelectedTile(BindAppActivity.prefs, context, tag.key, tag.label);
            BindAppActivity.activity.finish();
            Toast.makeText(context, tag.label+" "+context.getResources().getString(R.string.changedAppMsg), Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            BindAppActivity.activity.finish();
        }
    }

    /**
     * Set on each icon view: key is activityName##packageName and label is the shown name; both
     * stay null for an empty cell.
     */
    private static class AppTag {
        String key;
        String label;
    }
}

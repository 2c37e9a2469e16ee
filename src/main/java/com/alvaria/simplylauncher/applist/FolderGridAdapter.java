/*
 * Shows apps grouped by section title as list rows. Each section takes one header row drawn with
 * DotsView, followed by rows of four app cards. getCount rebuilds sectionRowCounts, and the
 * position helpers walk that map in the key order of sections, so getCount must run before any
 * lookup and the map of sections must not change in between. Each card's icon carries an ItemTag.
 * A tap opens the app and a long press fills LauncherSettings' popup with an uninstall view, both
 * first reporting to the SelectionListener when one is set.
 */
package com.alvaria.simplylauncher.applist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import com.alvaria.simplylauncher.AppInfo;
import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.dialogs.UninstallDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FolderGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Receives the section title, the app's index within that section and the card view.
     */
    public interface SelectionListener {
        void onEntryChosen(String sectionTitle, int position, View v);
    }

    private int panelWidth = -1;
    private int cellWidth = -1;
    private int columns = -1;

    /**
     * Section title to its apps; the HashMap's key order decides the order of sections on screen.
     */
    private HashMap<String, ArrayList<AppInfo>> sections = null;
    /**
     * Rows of cards per section, excluding the header; refilled by every getCount call.
     */
    private LinkedHashMap<String, Integer> sectionRowCounts = new LinkedHashMap<String, Integer>();

    private Context context = null;

    private SelectionListener listener = null;

    /**
     * Pixel size derived from the screen's horizontal dpi; it shrinks each cell and narrows each
     * row.
     */
    int iconPadding = 0;

    String colorHex;

    /**
     * Static, so the assignment in the constructor changes the width for every instance.
     */
    static int screenWidth;
    public static SharedPreferences prefs;
    Typeface typeface;

    public FolderGridAdapter(Context c, HashMap<String, ArrayList<AppInfo>> sections, int width, String colorHex, int screenWidth, Typeface typeface)
    {
        this.sections = sections;
        panelWidth = width;
        columns = 4;
        this.colorHex = colorHex;
        context = c;
        float tmpValue = 0;
        tmpValue = 45f;
        // Converts 45 units at 160 dpi into pixels using physical xdpi: at 320 xdpi this gives 90.
        float px = Math.round(c.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * tmpValue);
        iconPadding = Math.round(px);
        // With a 1000-pixel panel and 90 of padding, each cell is 250 - 22 = 228 pixels wide.
        cellWidth = (panelWidth / 4) - (iconPadding / 4);
        prefs = c.getSharedPreferences("com.alvaria.simplylauncher", Context.MODE_PRIVATE);
        this.screenWidth = screenWidth;
        this.typeface = typeface;
    }

    /**
     * Each section spans its row count plus one header position. Spans are subtracted until pos
     * falls inside one, and the last row sits at span - 1. With sections of 3 and 2 positions,
     * positions 2 and 4 are last rows.
     */
    private boolean isLastRowOfSection(int pos) {
        for (String sectionTitle : sections.keySet()) {
            int sectionCount = sectionRowCounts.get(sectionTitle) + 1;

            if (pos == sectionCount - 1) {
                return true;
            } else {
                pos -= sectionCount;
            }
        }

        return false;
    }

    /**
     * A header is the first position of a span. In the same example, positions 0 and 3 are
     * headers.
     */
    private boolean isSectionHeader(int pos) {
        for (String sectionTitle : sections.keySet()) {
            int sectionCount = sectionRowCounts.get(sectionTitle) + 1;

            if (pos == 0) {
                return true;
            } else {
                pos -= sectionCount;
            }
        }

        return false;
    }

    /**
     * Gives the card row index within the section, or -1 for the header itself. Position 4 in the
     * example yields 0.
     */
    private int rowInSection(int pos) {
        for (String sectionTitle : sections.keySet()) {
            int sectionCount = sectionRowCounts.get(sectionTitle) + 1;

            if (pos < sectionCount) {
                return pos - 1;
            } else {
                pos -= sectionCount;
            }
        }

        return -1;
    }

    /**
     * Returns null when pos is past every section.
     */
    private String sectionNameAt(int pos) {
        for (String sectionTitle : sections.keySet()) {
            int sectionCount = sectionRowCounts.get(sectionTitle) + 1;

            if (pos < sectionCount) {
                return sectionTitle;
            } else {
                pos -= sectionCount;
            }
        }

        return null;
    }

    /**
     * Counts one header per section plus the rows rounded up: 9 apps in 4 columns take 3 rows, so
     * that section adds 4 positions.
     */
    @Override
    public int getCount() {
        int total = sections.size();
        sectionRowCounts.clear();

        for (String sectionTitle : sections.keySet()) {
            ArrayList<AppInfo> items = sections.get(sectionTitle);
            int rows = items.size() / columns;

            if (items.size() % columns != 0) {
                rows++;
            }

            sectionRowCounts.put(sectionTitle, rows);
            total += rows;
        }

        return total;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows never react as list items; taps are handled by the icon listeners set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is only handed back for the same view type, so it already has the
        // right shape.
        boolean section = isSectionHeader(position);
        View row = convertView;

        if (row == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (section) {
                DotsView v = new DotsView(context, colorHex);
                // A header spans the screen less the padding, and its height is a tenth of the
                // screen width.
                ViewGroup.LayoutParams params = new AbsListView.LayoutParams((screenWidth - iconPadding), screenWidth / 10);
                v.setLayoutParams(params);
                v.setBackgroundColor(Color.TRANSPARENT);
                row = v;
            } else {
                row = (LinearLayout) vi.inflate(R.layout.list_row, null);
                LinearLayout box = (LinearLayout) row.findViewById(R.id.row_item);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(screenWidth - iconPadding, LinearLayout.LayoutParams.WRAP_CONTENT);
                box.setLayoutParams(params);
                box.setOrientation(LinearLayout.HORIZONTAL);
                box.setGravity(Gravity.CENTER);


                // The row gets four cards with a zero-sized spacer between each pair. The box's
                // children therefore alternate card and spacer: 7 in all, with cards at even
                // indices.
                for (int i = 0; i < columns; i++) {
                    // On a 1080-pixel screen a card is 216 pixels, and its colored oval is two
                    // thirds of that, 144.
                    int iconWidth = screenWidth / 5;

                    RelativeLayout card = new RelativeLayout(this.context);
                    card.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconWidth));
                    card.setBackgroundColor(Color.TRANSPARENT);

                    RelativeLayout iCard = new RelativeLayout(this.context);
                    ViewGroup.LayoutParams params2 = new RelativeLayout.LayoutParams(iconWidth - (iconWidth / 3), iconWidth - (iconWidth / 3));
                ((RelativeLayout.LayoutParams)params2).addRule(RelativeLayout.CENTER_HORIZONTAL);

                    iCard.setLayoutParams(params2);
                    // Moves the oval down by a fifteenth of the card so the label at the bottom
                    // stays clear.
                    iCard.setY(iconWidth/15);
                    iCard.setBackgroundColor(Color.TRANSPARENT);
                    card.addView(iCard);

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.OVAL);
                    drawable.setColor(Color.parseColor("#" + colorHex));
                    drawable.setStroke(0, 0);
                    drawable.setCornerRadius(25.0f);
                    iCard.setBackgroundDrawable(drawable);

                    ImageView icon = new ImageView(context);
                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(iconWidth - (iconWidth / 3), iconWidth - (iconWidth / 3));
                    params3.addRule(RelativeLayout.CENTER_IN_PARENT);
                    icon.setLayoutParams(params3);
                    icon.setPadding(iconWidth / 6, iconWidth / 6, iconWidth / 6, iconWidth / 6);
                    iCard.addView(icon);

                    TextView label = new TextView(this.context);
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    label.setLayoutParams(params4);
                    label.setTextColor(Color.BLACK);
                    label.setMaxLines(1);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setGravity(Gravity.CENTER);
                    label.setPadding(panelWidth / 60, 0, panelWidth / 60, 0);
                    LauncherUtils.setTextSizeAndTypeface(label, screenWidth/30, typeface, Typeface.NORMAL);
                    card.addView(label);

                    // These params replace the card's own size when it is added, so each card ends
                    // up cellWidth square.
                    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(cellWidth, cellWidth);
                    box.addView(card, cardParams);
                    //static HORIZONTAL spacing
                    if (i < columns - 1 ) {
                        box.addView(new RelativeLayout(this.context), new RelativeLayout.LayoutParams(0, 0));
                    }

                }
            }
        }

        // For a header this is its own title; for a card row it is the section whose apps fill it.
        String sectionTitle = sectionNameAt(position);

        if (section) {
            TextView t = (TextView) row;
            t.setGravity(Gravity.CENTER);
            t.setText(sectionTitle);
            t.setTextColor(Color.BLACK);
            t.setTypeface(Launcher.typeface);

        } else {
            LinearLayout box = (LinearLayout) ((LinearLayout) row).findViewById(R.id.row_item);
            boolean lastRow = isLastRowOfSection(position);
            int rowInSection = rowInSection(position);
            ArrayList<AppInfo> items = sections.get(sectionTitle);
            // Row 1 of a section starts at app index 4.
            int start = columns * rowInSection;
            int lastIndex = start;

            // Walks every child but binds only even indices; odd ones are spacers. Each card is
            // made visible first, because a recycled last row may have cards hidden.
            for (int i = 0; i < columns * 2 - 1; i++) {
                RelativeLayout card = ((RelativeLayout) box.getChildAt(i));

                card.setVisibility(View.VISIBLE);
                if (i % 2 == 0) {
                    if (items.size() > lastIndex) {
                        String label = items.get(lastIndex).getLabel();
                        ((TextView) card.getChildAt(1)).setText(label);
                    }


                    ImageView icon = ((ImageView) ((RelativeLayout) card.getChildAt(0)).getChildAt(0));
                    if (items.size() > lastIndex) {
                        String pkg = items.get(lastIndex).getActivityName() + "##" + items.get(lastIndex).getPackageName();
                        LauncherUtils.loadIconFor(parent.getContext(), icon, pkg);
                    }

                    // A tag is built even past the end of the apps, with null key and label;
                    // onClick then opens nothing.
                    ItemTag tag = new ItemTag();
                    tag.section = sectionTitle;
                    tag.position = lastIndex;
                    tag.view = card;
                    if (items.size() > lastIndex) {
                        tag.activityKey = items.get(lastIndex).getActivityName() + "##" + items.get(lastIndex).getPackageName();
                        tag.label = items.get(lastIndex).getLabel();
                    }

                    icon.setTag(tag);
                    icon.setOnClickListener(this);
                    icon.setOnLongClickListener(this);
                    lastIndex++;
                }
            }

            if (lastRow) {
                // Hides trailing cards and spacers from child 2r - 1. With 2 apps left, children 3
                // to 6 are hidden, and INVISIBLE keeps their space so the visible cards stay in
                // place.
                int remainder = sections.get(sectionTitle).size() % columns;

                if (remainder > 0) {
                    int startHide = remainder + (remainder - 1);

                    for (int i = startHide; i < box.getChildCount(); i++) {

                        box.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        return row;
    }

    @Override
    public void onClick(View v) {
        // The listener hears of the tap before the app is launched from the tag's key.
        ItemTag tag = (ItemTag) (v.getTag());

        if (listener != null) {
            listener.onEntryChosen(tag.section, tag.position, tag.view);
        }

        if (tag.activityKey != null) {
            LauncherUtils.openApp(context, tag.activityKey);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ItemTag tag = (ItemTag) (v.getTag());

        if (listener != null) {
            listener.onEntryChosen(tag.section, tag.position, tag.view);
        }

        // Replaces whatever the popup's first child holds with the uninstall view for this app,
        // then shows the popup. Returning true consumes the long press.
        RelativeLayout popup = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
        popup.removeAllViews();
        popup.addView(UninstallDialog.buildUninstallView(context, screenWidth, tag.label, tag.activityKey, colorHex, prefs, typeface));
        LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Values saved with each icon so the click handlers can tell which app and card were touched.
     */
    public static class ItemTag {
        String section = null;
        int position;
        View view = null;
        String activityKey = null;
        String label = null;
    }

}

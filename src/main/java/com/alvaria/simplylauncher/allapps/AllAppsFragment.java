/*
 * Shows the installed apps as a list or a grid, picked by the LIST_SELECTED_TYPE preference, with
 * a search box and a tappable side index of initial letters. A loader task reads the apps off the
 * main thread. On the main thread it then groups them by uppercased first character into sections,
 * filling the static sectionIndex and sectionPositions that buildSideIndex and the scroll helpers
 * read. Nearly all state, views included, lives in static fields, so loadApps can refresh the
 * screen from anywhere, but only after onActivityCreated has bound those views. Search text jumps
 * to a letter in grid mode and filters labels in list mode; long-pressing a row shows an uninstall
 * view, and tapping a list row launches the app.
 */
package com.alvaria.simplylauncher.allapps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alvaria.simplylauncher.AppInfo;
import com.alvaria.simplylauncher.Launcher;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.applist.AppItem;
import com.alvaria.simplylauncher.applist.AppListAdapter;
import com.alvaria.simplylauncher.applist.FolderGridAdapter;
import com.alvaria.simplylauncher.applist.SectionItem;
import com.alvaria.simplylauncher.dialogs.LayoutTypeDialog;
import com.alvaria.simplylauncher.dialogs.UninstallDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Loaders and static helpers reach views through the static fields below, so they update whichever
 * fragment ran onActivityCreated last.
 */
public class AllAppsFragment extends ListFragment {

    /**
     * Bundle key under which newInstance stores its int argument.
     */
    private static final String ALL_APP_ARG = "val";
    View rootView;
    static Typeface typeface;
    static Context context;
    Activity activity;
    SharedPreferences preferences;
    public static EditText searchEditText;
    private static ListView appsListView;
    /**
     * Row adapter for list mode; both filterApps and ListAppsLoader replace its items, so the
     * filtered and full lists share this one instance.
     */
    private static AppListAdapter listAdapter = new AppListAdapter();
    /**
     * One Object[3] per section in load order: the uppercased letter, then the first and last
     * index in the loader's row list. Its order and size decide how side-index touches map to
     * sections.
     */
    private static List<Object[]> sectionIndex = new ArrayList<>();
    /**
     * Uppercased letter to the adapter position passed to setSelection. In list mode this is the
     * section header row; in grid mode it is a running sum of sectionCounts.
     */
    private static HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();
    private GestureDetector gestureDetector;
    private static int sideIndexHeight;
    /**
     * Letters already drawn in the side index, so a letter that repeats in sectionIndex gets only
     * one view.
     */
    private static Set<String> shownLetters = new LinkedHashSet<String>();
    /**
     * Section count from the last buildSideIndex; scrollToTouchedLetter divides the index height
     * by it.
     */
    private static int itemCount;
    /**
     * Last touch point in side-index coordinates, set on touch and then shifted by the root view's
     * gesture deltas.
     */
    private static float touchX;
    private static float touchY;
    public static LinearLayout sideIndexLayout;
    public static TextView sideIndexLetterView;
    public static LinearLayout progressBarLayout;
    public static LinearLayout searchLayout;
    public static LinearLayout searchBackLayout;
    public static LinearLayout settingBgLayout;
    public static LinearLayout alphabetIndexLayout;
    public static ImageView closeImageView;
    public static ImageView searchImageView;
    static TextView alphabetLetterText;
    public static ArrayList<AppInfo> allApps;
    /**
     * Grid mode only: uppercased letter to the apps in that section, in insertion order, which the
     * grid adapter and computeSectionCounts both walk.
     */
    static HashMap<String, ArrayList<AppInfo>> appsByLetter;
    static FolderGridAdapter gridAdapter;
    /**
     * Rows each letter takes in the grid, keyed like appsByLetter; it is recreated before each
     * load so letters of removed apps drop out.
     */
    private static LinkedHashMap<String, Integer> sectionCounts;

    /**
     * Creates the fragment with value stored under ALL_APP_ARG in its arguments.
     */
    public static AllAppsFragment newInstance(int value) {
        AllAppsFragment fragment = new AllAppsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ALL_APP_ARG, value);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AllAppsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt(ALL_APP_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is static and comes from the container, so it stays null when the fragment is
        // inflated without a parent.
        context = container != null ? container.getContext() : null;
        activity = getActivity();
        preferences = LauncherUtils.getLauncherSharedPreferences(context);
        // The typeface is loaded once here and shared statically with the dialogs, the side index
        // and the grid adapter.
        typeface = LauncherUtils.loadTypeface(activity, preferences);
        rootView = inflater.inflate(R.layout.allapps_fragment, container, false);
        return rootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Each row view carries its activity-and-package string as a tag, and that string is what
        // opens the app.
        LauncherUtils.openApp(Launcher.appContext, String.valueOf(v.getTag(R.string.ACTIVITY_AND_PKG_STR_TAG)));
        super.onListItemClick(l, v, position, id);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayFragTwo);
        alphabetIndexLayout = (LinearLayout) rootView.findViewById(R.id.alphabetSideIndex);
        alphabetLetterText = (TextView) rootView.findViewById(R.id.alphabetSideIndexTextView);
        // The banner is added only when SHOW_ADDS is on; SHOW_TEST_ADDS then picks the test unit
        // ID over the live one.
        if (preferences.getBoolean("SHOW_ADDS", false)) {
            LinearLayout adLayout = (LinearLayout) rootView.findViewById(R.id.advLayout);
            AdView adView = new AdView(context);
            if (preferences.getBoolean("SHOW_TEST_ADDS", false)) {
                adView.setAdUnitId(context.getResources().getString(R.string.all_apps_banner_ads_test));
            } else {
                adView.setAdUnitId(context.getResources().getString(R.string.all_apps_banner_ads));
            }
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Size is set from the launcher's width in dp before loadAd, as an anchored adaptive
            // banner for the current orientation.
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, Launcher.widthDp));
            adView.loadAd(adRequest);
        }
        // Views found here go into static fields that the loaders' onPostExecute and
        // buildSideIndex use, so this binding must come before any load started below.
        appsListView = getListView();
        searchEditText = (EditText) rootView.findViewById(R.id.bindappsearchEt);
        searchEditText.setCursorVisible(false);
        searchEditText.setHint(getContext().getResources().getString(R.string.search));
        searchEditText.setTextColor(Color.WHITE);

        LauncherUtils.setTextSizeAndTypeface(searchEditText, LauncherSettings.sizeMedium, Launcher.typeface, 0);
        searchEditText.clearFocus();
        sideIndexLayout = (LinearLayout) rootView.findViewById(R.id.sideIndex);
        closeImageView = (ImageView) rootView.findViewById(R.id.imageViewClose);
        searchImageView = (ImageView) rootView.findViewById(R.id.searchIv);
        progressBarLayout = (LinearLayout) rootView.findViewById(R.id.progressBarLay);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.searchLay);
        searchBackLayout = (LinearLayout) rootView.findViewById(R.id.searchViewBack);
        LinearLayout settingLayout = (LinearLayout) rootView.findViewById(R.id.settingBgLay);
        // The settings button is a tenth of the screen width wide; tapping it puts the layout type
        // chooser into the first child of the shared popup and shows the popup.
        settingLayout.getLayoutParams().width = Launcher.screenWidth / 10;
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout dialogLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
                dialogLayout.removeAllViews();
                dialogLayout.addView(LayoutTypeDialog.buildTypeChooser(Launcher.appContext, Launcher.screenWidth, Launcher.screenHeight, Launcher.themeColor, typeface));
                LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
            }
        });
        ImageView settingimageView = (ImageView) rootView.findViewById(R.id.settingIv);
        settingBgLayout = (LinearLayout) rootView.findViewById(R.id.settingBgLay);

        GradientDrawable switchBgGradientDrawable = new GradientDrawable();
        switchBgGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The theme color is stored without a leading hash, so one is added before parsing.
        switchBgGradientDrawable.setColor(Color.parseColor("#" + Launcher.themeColor));
        switchBgGradientDrawable.setStroke(0, Color.parseColor("#" + Launcher.themeColor));
        switchBgGradientDrawable.setCornerRadius(25.0f);
        settingBgLayout.setBackgroundDrawable(switchBgGradientDrawable);

        // Sizes scale from the screen width: the letter bubble is a centered square one sixth
        // wide, the search bar is one eighth tall, and the search and close icons are half of one
        // seventh.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Launcher.screenWidth / 6, Launcher.screenWidth / 6);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        alphabetIndexLayout.setLayoutParams(params);
        int margin = Launcher.screenWidth / 8;
        int searchImageMargin = Launcher.screenWidth / 7;
        searchLayout.getLayoutParams().height = Launcher.screenWidth / 8;
        searchImageView.getLayoutParams().width = searchImageMargin / 2;
        searchImageView.getLayoutParams().height = searchImageMargin / 2;
        closeImageView.getLayoutParams().width = searchImageMargin / 2;
        closeImageView.getLayoutParams().height = searchImageMargin / 2;
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 20);
        searchEditText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        alphabetLetterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 15);
        alphabetLetterText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        // Fresh collections before the first load, because the grid loader adds to them rather
        // than clearing them.
        shownLetters = new HashSet<String>();
        appsByLetter = new LinkedHashMap<String, ArrayList<AppInfo>>();
        sectionCounts = new LinkedHashMap<String, Integer>();
        // The stored list type chooses the loader, and GRID_TYPE is the default when nothing is
        // saved.
        if (Launcher.prefs.getString("LIST_SELECTED_TYPE", "GRID_TYPE").equals("GRID_TYPE")) {
            new GridAppsLoader(Launcher.appContext).execute();
        } else {
            new ListAppsLoader(Launcher.appContext).execute();
        }
        // Drags on the root view move touchX and touchY by the scroll distance. The detector
        // reports that distance as previous minus current position, so subtracting makes the point
        // follow the finger. A new section is chosen only while both coordinates stay
        // non-negative.
        gestureDetector = new GestureDetector(Launcher.appContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                touchX -= distanceX;
                touchY -= distanceY;
                if (touchX >= 0 && touchY >= 0) {
                    scrollToTouchedLetter();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });


        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Lifting the finger hides the letter bubble.
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    alphabetIndexLayout.setVisibility(View.INVISIBLE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (alphabetIndexLayout == view) {
                        alphabetIndexLayout.setVisibility(View.VISIBLE);
                    }
                }
                // A second finger lifting also hides the bubble.
                if (MotionEvent.ACTION_POINTER_UP == motionEvent.getAction()) {
                    if (alphabetIndexLayout != null) {
                        alphabetIndexLayout.setVisibility(View.INVISIBLE);
                    }
                }
                if (gestureDetector.onTouchEvent(motionEvent)) {

                }
                // Consuming every event keeps the rest of the gesture coming to this listener and
                // its detector.
                return true;
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable ea) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before,
                                      int lengthAfter) {
                // Grid mode does not filter: the first character of the query selects the matching
                // letter section, and an empty query goes back to the top.
                if (Launcher.prefs.getString("LIST_SELECTED_TYPE", "GRID_TYPE").equals("GRID_TYPE")) {
                    if (sectionPositions != null) {
                        if (text != null) {
                            scrollToLetter(text.toString());
                        }
                    }
                    if (text != null && text.toString().isEmpty()) {
                        closeImageView.setVisibility(View.GONE);
                    } else {
                        closeImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (listAdapter != null) {
                        if (allApps != null) {
                            // List mode keeps apps whose label contains the query, ignoring case.
                            // An empty query reloads the sectioned list the side index points into.
                            if (text.toString().isEmpty()) {
                                new ListAppsLoader(Launcher.appContext).execute();
                            } else {
                                filterApps(text.toString());
                            }
                            sideIndexLayout.setVisibility(View.GONE);
                        }
                    }
                    // The close icon and the side index swap visibility: the index shows only for
                    // an empty query, when the full sectioned list is back.
                    if (text != null && text.toString().isEmpty()) {
                        closeImageView.setVisibility(View.GONE);
                        sideIndexLayout.setVisibility(View.VISIBLE);
                    } else {
                        closeImageView.setVisibility(View.VISIBLE);
                        sideIndexLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Clearing the text fires onTextChanged with an empty query, and the watcher above then
        // resets the list or grid.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImageView.setVisibility(View.GONE);
                searchEditText.setText("");
            }
        });
        // A long press puts the uninstall view, built from the row's name and activity-and-package
        // tags, into the shared popup. Returning true keeps a normal click from following.
        appsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout dialogLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
                dialogLayout.removeAllViews();
                dialogLayout.addView(UninstallDialog.buildUninstallView(Launcher.appContext, Launcher.screenWidth, String.valueOf(view.getTag(R.string.ALL_APP_APP_NAME)), String.valueOf(view.getTag(R.string.ACTIVITY_AND_PKG_STR_TAG)), Launcher.themeColor, Launcher.prefs, typeface));
                LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });

        appsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any change of scroll state hides the letter bubble that a side-index touch
                // showed.
                if (alphabetIndexLayout != null) {
                    alphabetIndexLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                getListView().setBackgroundColor(Color.parseColor("#00000000"));
            }
        });
    }


    /**
     * Reloads apps in the current mode and can be called from outside the fragment, but it writes
     * into the views bound in onActivityCreated. The three collections are recreated so letters of
     * removed apps do not linger.
     */
    public static void loadApps(Context context) {
        shownLetters = new HashSet<String>();
        appsByLetter = new LinkedHashMap<String, ArrayList<AppInfo>>();
        sectionCounts = new LinkedHashMap<String, Integer>();
        if (Launcher.prefs.getString("LIST_SELECTED_TYPE", "GRID_TYPE").equals("GRID_TYPE")) {
            new GridAppsLoader(Launcher.appContext).execute();
        } else {
            new ListAppsLoader(Launcher.appContext).execute();
        }
    }

    /**
     * Keeps apps from the full loaded list, in order, whose label contains the query ignoring
     * case, with no section headers; 'CAM' keeps both 'Camera' and 'Webcam'. The side index is not
     * rebuilt, so the caller hides it.
     */
    private void filterApps(String value) {
        List<AppListAdapter.RowItem> filteredList = new ArrayList<>();
        for (AppInfo appInfo : allApps) {
            if (appInfo.getLabel().toLowerCase().contains(value.toLowerCase())) {
                filteredList.add(new AppListAdapter.AppEntry(appInfo));
            }
        }
        listAdapter.setItems(filteredList);
        setListAdapter(listAdapter);
    }


    /**
     * List-mode load: installed apps are read in the background, then on the main thread turned
     * into header and app rows plus the section tables.
     */
    public static class ListAppsLoader extends AsyncTask<String, Void, String> {

        public ListAppsLoader(Context mContext) {

        }

        @Override
        protected void onPreExecute() {
            // The section tables are emptied before the background read so the rebuilt ones hold
            // only this load.
            sectionIndex.clear();
            sectionPositions.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the app read runs off the main thread; onPostExecute and filterApps later read
            // allApps.
            allApps = LauncherUtils.loadInstalledApps(Launcher.appContext);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Apps are grouped by first character in the order they were loaded, so sections
            // follow allApps. For 'Alarm', 'apps', 'Bank', '3D Viewer' the rows are header A,
            // Alarm, apps, header B, Bank, header #, 3D Viewer. That gives sections {A,0,2},
            // {B,3,4}, {#,5,6} and positions A=0, B=3, #=5.
            List<AppListAdapter.RowItem> data = new ArrayList<>();
            Pattern pattern = Pattern.compile("[0-9]");
            int startIndex = 0;
            int endIndex = 0;
            String prevKey = null;
            for (AppInfo appInfo : allApps) {
                String nameKey;
                if (!appInfo.getLabel().isEmpty()) {
                    // An empty label gets '.' as its key so it still lands in a section.
                    nameKey = appInfo.getLabel().substring(0, 1);
                } else {
                    nameKey = ".";
                }
                // prevKey is uppercased before comparing, so 'a' and 'A' share one section; the
                // header keeps the case of the first app's character.
                if (prevKey != null) {
                    prevKey = prevKey.toUpperCase();
                }
                // Any single digit becomes '#', so adjacent apps starting with 0-9 fall into one
                // section.
                if (pattern.matcher(nameKey).matches()) {
                    nameKey = "#";
                }
                // A new key closes the previous section: it ends at the last row added, and the
                // next section starts right after it, at the new header.
                if (prevKey != null && !nameKey.toUpperCase().equals(prevKey)) {
                    endIndex = data.size() - 1;
                    Object[] indexObj = new Object[3];
                    indexObj[0] = prevKey.toUpperCase(Locale.UK);
                    indexObj[1] = startIndex;
                    indexObj[2] = endIndex;
                    sectionIndex.add(indexObj);
                    startIndex = endIndex + 1;
                }
                // A header is added only when the key changes, and its row index is recorded as
                // the jump target. A letter that shows up again later gets a new header and
                // overwrites that target.
                if (!nameKey.toUpperCase().equals(prevKey)) {
                    data.add(new AppListAdapter.SectionHeader(nameKey));
                    sectionPositions.put(nameKey.toUpperCase(), startIndex);
                }
                data.add(new AppListAdapter.AppEntry(appInfo));
                prevKey = nameKey;
            }
            // The last open section is closed after the loop. With no apps, prevKey stays null and
            // sectionIndex stays empty, so buildSideIndex draws nothing.
            if (prevKey != null) {
                endIndex = data.size() - 1;
                Object[] indexObj = new Object[3];
                indexObj[0] = prevKey.toUpperCase(Locale.UK);
                indexObj[1] = startIndex;
                indexObj[2] = endIndex;
                sectionIndex.add(indexObj);
            }
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
            listAdapter.setItems(data);
            appsListView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            // The side index is rebuilt last, once sectionIndex is complete.
            buildSideIndex();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


    }

    /**
     * Grid-mode load: the same grouping as ListAppsLoader, but apps are also collected per letter
     * into appsByLetter for the grid adapter, and jump positions come from row counts.
     */
    public static class GridAppsLoader extends AsyncTask<String, Void, String> {

        public GridAppsLoader(Context mContext) {
        }

        @Override
        protected void onPreExecute() {
            sectionIndex.clear();
            sectionPositions.clear();
            // Unlike the list loader, this one shows the progress bar while loading.
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            allApps = LauncherUtils.loadInstalledApps(Launcher.appContext);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            List<Object> data = new ArrayList<>();
            Pattern pattern = Pattern.compile("[0-9]");
            int startIndex = 0;
            int endIndex = 0;
            String prevKey = null;
            ArrayList<AppInfo> alphabetApps = null;
            for (int i = 0; i < allApps.size(); i++) {
                AppInfo appInfo = allApps.get(i);
                String nameKey;
                if (!appInfo.getLabel().isEmpty()) {
                    nameKey = appInfo.getLabel().substring(0, 1);
                } else {
                    nameKey = ".";
                }
                if (prevKey != null) {
                    prevKey = prevKey.toUpperCase();
                }
                if (pattern.matcher(nameKey).matches()) {
                    nameKey = "#";
                }
                if (prevKey != null && !nameKey.toUpperCase().equals(prevKey)) {
                    endIndex = data.size() - 1;
                    Object[] indexObj = new Object[3];
                    indexObj[0] = prevKey.toUpperCase(Locale.UK);
                    indexObj[1] = startIndex;
                    indexObj[2] = endIndex;
                    sectionIndex.add(indexObj);
                    startIndex = endIndex + 1;
                }
                if (!nameKey.toUpperCase().equals(prevKey)) {
                    data.add(new SectionItem(nameKey));
                    // A fresh list starts at each key change, and the put below stores it again
                    // for every app, so appsByLetter maps to the list being filled. A letter seen
                    // again later gets a new list that replaces the earlier one.
                    alphabetApps = new ArrayList<>();
                }
                alphabetApps.add(appInfo);
                appsByLetter.put(nameKey.toUpperCase(), alphabetApps);
                data.add(new AppItem(appInfo));
                prevKey = nameKey;

            }
            if (prevKey != null) {
                endIndex = data.size() - 1;
                Object[] indexObj = new Object[3];
                indexObj[0] = prevKey.toUpperCase(Locale.UK);
                indexObj[1] = startIndex;
                indexObj[2] = endIndex;
                sectionIndex.add(indexObj);
            }

            // This needs appsByLetter to be complete, so it runs after the loop.
            computeSectionCounts();

            GradientDrawable iconBgGradientDrawable = new GradientDrawable();
            iconBgGradientDrawable.setShape(GradientDrawable.OVAL);
            iconBgGradientDrawable.setColor(Color.parseColor("#" + Launcher.themeColor));
            iconBgGradientDrawable.setStroke(Launcher.screenWidth / 160, Color.WHITE);
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
            gridAdapter = new FolderGridAdapter(Launcher.appContext, appsByLetter, Launcher.screenWidth - (Launcher.screenWidth / 10), Launcher.themeColor, Launcher.screenWidth, typeface);
            appsListView.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();
            // Positions are running totals of rows per letter in appsByLetter order: with 5 A apps
            // (3 rows) and 2 B apps (2 rows), A is at 0 and B at 3.
            int listIndex = 0;
            for (String key : sectionCounts.keySet()) {
                sectionPositions.put(key, listIndex);
                listIndex += sectionCounts.get(key);
            }
            buildSideIndex();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        // Rows per letter: apps in rows of four, plus one header row.
        private void computeSectionCounts() {
            for (String key : appsByLetter.keySet()) {
                int size = appsByLetter.get(key).size();
                int sectionCount = size / 4;
                // This rounds size over four upward: 5 apps give 2 app rows, 8 give 2 and 1 gives
                // 1. The stored value adds the header row, so 3, 3 and 2.
                if (size % 4 != 0)
                    sectionCount += 1;
                sectionCounts.put(key, sectionCount + 1);
            }
        }
    }

    /**
     * Redraws the side index from sectionIndex, thinning the letters to fit the index height at
     * about 20 px per letter, and attaches the touch handling that scrolls the list.
     */
    public static void buildSideIndex() {
        sideIndexLayout.removeAllViews();
        shownLetters.clear();
        itemCount = sectionIndex.size();
        if (itemCount < 1) {
            return;
        }
        // If the index has not been laid out, its height is 0: fittingCount halves down to 0,
        // delta falls back to 1, and every letter is drawn.
        int listLength = (int) Math.floor(sideIndexLayout.getHeight() / 20);
        int fittingCount = itemCount;
        // Halves until the count fits. With 26 sections and a 300 px index, listLength is 15, 26
        // becomes 13 and delta is 2, so every second section gets a letter.
        while (fittingCount > listLength) {
            fittingCount = (int) Math.floor(fittingCount / 2);
        }
        int delta;
        if (fittingCount > 0) {
            delta = itemCount / fittingCount;
        } else {
            delta = 1;
        }

        GradientDrawable switchBgGradientDrawable = new GradientDrawable();
        switchBgGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        switchBgGradientDrawable.setColor(Color.parseColor("#" + Launcher.themeColor));
        switchBgGradientDrawable.setStroke(0, Color.parseColor("#" + Launcher.themeColor));
        switchBgGradientDrawable.setCornerRadius(25.0f);
        // The search bar background gets the same rounded theme-color shape as the settings
        // button.
        searchBackLayout.setBackgroundDrawable(switchBgGradientDrawable);

        GradientDrawable alphabetIndexLayoutDrawable = new GradientDrawable();
        alphabetIndexLayoutDrawable.setShape(GradientDrawable.RECTANGLE);
        alphabetIndexLayoutDrawable.setStroke(0, Color.parseColor("#FFFFFF"));
        alphabetIndexLayoutDrawable.setColor(Color.parseColor("#" + Launcher.themeColor));
        alphabetIndexLayoutDrawable.setCornerRadius(30.0f);
        alphabetIndexLayout.setBackgroundDrawable(alphabetIndexLayoutDrawable);

        // i counts sections from 1 in steps of delta, so index i - 1 is read; shownLetters keeps a
        // letter from being drawn twice.
        for (double i = 1; i <= itemCount; i = i + delta) {
            String letter = sectionIndex.get((int) i - 1)[0].toString();
            if (shownLetters.add(letter)) {

                sideIndexLetterView = new TextView(Launcher.appContext);
                sideIndexLetterView.setText(letter);
                sideIndexLetterView.setGravity(Gravity.CENTER);
                sideIndexLetterView.setTypeface(typeface);
                sideIndexLetterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherSettings.iconMargin);
                sideIndexLetterView.setTypeface(typeface, Typeface.BOLD);
                sideIndexLetterView.setTextColor(Color.parseColor("#000000"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                sideIndexLetterView.setLayoutParams(params);
                sideIndexLayout.addView(sideIndexLetterView);
            }
        }
        sideIndexHeight = sideIndexLayout.getHeight();

        // Returning false leaves the gesture unclaimed by the index so it can reach the root
        // view's listener, where drags keep moving touchX and touchY from this starting point.
        sideIndexLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                alphabetIndexLayout.setVisibility(View.VISIBLE);
                scrollToTouchedLetter();
                return false;
            }
        });
    }

    /**
     * Maps touchY onto the full sectionIndex, not only the drawn letters, giving each section
     * height / itemCount pixels. With a 520 px index and 26 sections, y = 130 gives 130 / 20 = 6,
     * the seventh section. It jumps to that letter's position and shows the letter in the bubble;
     * touches past the last section do nothing.
     */
    public static void scrollToTouchedLetter() {
        double listHeight = sideIndexHeight = sideIndexLayout.getHeight();
        double delta = listHeight / itemCount;
        int relPos = (int) (touchY / delta);
        if (relPos < sectionIndex.size()) {
            Object[] indexObj = sectionIndex.get(relPos);
            int sectionPos = sectionPositions.get(indexObj[0]);
            appsListView.setSelection(sectionPos);
            alphabetLetterText.setText(String.valueOf(indexObj[0]));
        }
    }

    /**
     * Uppercases the query's first character and jumps to that section if one exists, otherwise
     * leaving the list where it is; an empty query returns to the top.
     */
    public void scrollToLetter(String letter) {
        if (!letter.equals("")) {
            letter = letter.substring(0, 1).toUpperCase();
            for (String key : sectionPositions.keySet()) {
                if (key.equals(letter)) {
                    int sectionPos = sectionPositions.get(letter);
                    appsListView.setSelection(sectionPos);
                    break;
                }
            }
        } else {
            appsListView.setSelection(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Launcher.prefs.getBoolean("IS_PACKAGE_ADDED_REMOVED", false)) {
            Launcher.prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", false).apply();
            loadApps(Launcher.appContext);
        }
    }
}

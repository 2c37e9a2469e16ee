/*
 * Lets the user pick an installed app to bind. A background task loads the apps and groups
 * consecutive ones by the first character of their label. The LIST_SELECTED_TYPE preference
 * decides whether they reach BindAppAdapter as a flat list of section and app rows or
 * AppListAdapter as a section-to-apps map. Each load records every section's start in
 * sectionPositions for the search box and fills sectionIndex for drag-driven section scrolling.
 * Selection arrives through onListItemClick in list mode or AppListAdapter.onClick in grid mode,
 * and onResume reloads when the IS_PACKAGE_ADDED_REMOVED flag is set.
 */
package com.alvaria.simplylauncher.bindapp;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.simplylauncher.AppInfo;
import com.alvaria.simplylauncher.LauncherSettings;
import com.alvaria.simplylauncher.LauncherUtils;
import com.alvaria.simplylauncher.R;
import com.alvaria.simplylauncher.applist.AppItem;
import com.alvaria.simplylauncher.applist.SectionItem;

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
 * Shows the installed apps grouped by first letter; choosing one binds it through
 * updateSelectedTile and closes the screen. State is static so the load tasks and AppListAdapter can reach it without
 * holding a reference.
 */
public class BindAppActivity extends ListActivity {

    private static BindAppAdapter sectionAdapter = new BindAppAdapter();

    /**
     * One entry per section, holding the upper-case key, the first adapter position and the last
     * adapter position, in the order the sections were met. Cleared in each task's onPreExecute.
     */
    private static List<Object[]> sectionIndex = new ArrayList<Object[]>();

    private static ListView listView;

    /**
     * Maps each upper-case section key to the list position of its header row; both the search box
     * and the drag scroll select rows through it.
     */
    private static HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();

    private static Set<String> sectionKeys = new LinkedHashSet<String>();


    public static Context context;
    public static Activity activity;
    public static SharedPreferences prefs;

    /**
     * Screen width in pixels, read in onCreate; both adapters size their rows and cells from it.
     * margin is a sixtieth of it, e.g. 18 on a 1080 screen.
     */
    static int screenWidth, margin;

    public static String themeColor;

    /**
     * scrollY is split into sectionCount equal bands of this size to pick a section.
     */
    private static int scrollRange;

    private static int sectionCount;

    /**
     * Running drag offset, built up from the gesture's scroll deltas.
     */
    private static float scrollX, scrollY;

    static LinearLayout sideIndex;

    static TextView sideIndexText;

    public static ArrayList<AppInfo> apps;

    public static EditText searchEdit;

    private static LinearLayout progressLayout, searchBackground;
    private static ImageView closeButton;
    public static Typeface font;

    /**
     * Grid-mode data: each upper-case key maps to that section's apps, in first-seen order. This
     * same map object is handed to AppListAdapter.
     */
    static HashMap<String, ArrayList<AppInfo>> appsBySection;
    static AppListAdapter gridAdapter;

    /**
     * Rows each section takes in the grid, header included; used to work out each section's first
     * grid position.
     */
    private static LinkedHashMap<String, Integer> sectionSizes;
    /**
     * Runs after each load, so sectionCount matches the new sectionIndex.
     */
    static void refreshIndex() {
        recountSections();
    }

    private static void scrollToSection() {

        // Picks the band containing scrollY. With scrollRange 1000 and 10 sections, each band is
        // 100, so a scrollY of 250 gives index 2. An index outside sectionIndex leaves the list
        // and side index unchanged.
        int index = (int) (scrollY / ((double) scrollRange / (double) sectionCount));

        if (index >= 0 && index < sectionIndex.size()) {

            Object[] row = sectionIndex.get(index);
            int where = sectionPositions.get(row[0]);

            listView.setSelection(where);

            sideIndexText.setText(String.valueOf(row[0]));
        }

    }


    public static void scrollToLetter(String letter) {

        // Only the first typed character matters, upper-cased to match the section keys. If no
        // section has that key the list stays put, and empty text returns to the top.
        if(!letter.equals("")){

            letter = letter.substring(0,1).toUpperCase();
            for(String obj : sectionPositions.keySet()) {
                if(obj.equals(letter)){
                    int position = sectionPositions.get(letter);
                    listView.setSelection(position);
                    break;
                }
            }
        }else{
            listView.setSelection(0);
        }

    }
    private static void recountSections() {
        sectionKeys.clear();
        // sectionCount is the number of sections the last load found, and scrollToSection divides
        // by it.
        sectionCount = sectionIndex.size();

        if (sectionCount < 1) {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* remove title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* inflate the list view */
        setContentView(R.layout.activity_bindapp);

        context = this;
        activity = this;
        prefs = LauncherUtils.getLauncherSharedPreferences(this);
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        margin = screenWidth/60;
        prefs = context.getSharedPreferences("com.alvaria.simplylauncher", Context.MODE_PRIVATE);
        // The theme colour is stored as hex digits without '#'. Every parse below adds the prefix,
        // and the #80 alpha prefix makes the search background half-transparent.
        themeColor = prefs.getString("RUNNING_THEME_COLOR", "f97400");
        font = LauncherUtils.loadTypeface(activity, prefs);
        LauncherUtils.createGradientBackground(themeColor);
        // setStatusBarColor exists only from API 21 on, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.setStatusBarColor((Color.parseColor("#000000")));
        }

        RelativeLayout mainLayFragTwo = (RelativeLayout)findViewById(R.id.mainLayFragTwo);
        LinearLayout searchViewLay = (LinearLayout)findViewById(R.id.searchLay);
        // The search bar is a seventh of the screen width tall, e.g. 154 on a 1080 screen, and its
        // search and clear icons each take half of that.
        int searchHeight = screenWidth/7;
        searchViewLay.getLayoutParams().height = searchHeight;

        searchBackground = (LinearLayout)findViewById(R.id.searchViewBack);
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setColor(Color.parseColor("#80"+ themeColor));
        bgShape.setStroke(4, Color.parseColor("#" + themeColor));
        bgShape.setCornerRadius(50);
        searchBackground.setBackgroundDrawable(bgShape);

        ImageView searchIv = (ImageView)findViewById(R.id.searchIv);
        searchIv.getLayoutParams().width = searchHeight/2;
        searchIv.getLayoutParams().height = searchHeight/2;

        searchEdit = (EditText)findViewById(R.id.bindappsearchEt);
        LauncherUtils.setTextSizeAndTypeface(searchEdit,LauncherSettings.sizeSmall,font,0);
        searchEdit.setPadding(0,0,margin,0);
        searchEdit.setHint(context.getResources().getString(R.string.search));

        // Typing jumps the list and toggles the clear button, which is hidden for empty text and
        // shown otherwise.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // jump to the section of the typed first letter
                if (sectionPositions != null && cs != null) {
                    scrollToLetter(cs.toString());

                }
                if(cs != null && cs.toString().isEmpty()){
                    closeButton.setVisibility(View.GONE);
                }else{
                    closeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        });
        closeButton = findViewById(R.id.imageViewClose);
        closeButton.getLayoutParams().width = searchHeight/2;
        closeButton.getLayoutParams().height = searchHeight/2;

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged with an empty string, which also scrolls
                // the list back to the top.
                searchEdit.setText("");
            }
        });
        /*list view fast scroll*/

        sideIndex=(LinearLayout) findViewById(R.id.alphabetSideIndex);
        // The side index is a square a sixth of the screen wide, centred over the list.
        sideIndex.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/6, screenWidth/6));
        ((RelativeLayout.LayoutParams) sideIndex.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

//        main side panel
        GradientDrawable mSidePanel = new GradientDrawable();
        mSidePanel.setShape(GradientDrawable.RECTANGLE);
        mSidePanel.setStroke(0, Color.parseColor("#FFFFFF"));
        mSidePanel.setColor(Color.parseColor("#" + themeColor));
        mSidePanel.setCornerRadius(25);
        sideIndex.setBackgroundDrawable(mSidePanel);

        sideIndexText = (TextView) findViewById(R.id.alphabetSideIndexTextView);
        LauncherUtils.setTextSizeAndTypeface(sideIndexText,LauncherSettings.sizeXLarge,font,1);

        progressLayout = (LinearLayout)findViewById(R.id.progressBarLay);
        sectionKeys = new HashSet<String>();
        appsBySection = new LinkedHashMap<String, ArrayList<AppInfo>>();
        sectionSizes = new LinkedHashMap<String, Integer>();
        // A missing preference counts as GRID_TYPE; any other stored value uses the sectioned
        // list.
        if(prefs.getString("LIST_SELECTED_TYPE","GRID_TYPE").equals("GRID_TYPE")){
            new GridLoadTask(context).execute();
        }else {
            new ListLoadTask(context).execute();
        }

        // create our gesture detector
        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // The distances are the change since the previous event, so subtracting them gives
                // the total drag since the touch began. A section is chosen only while both totals
                // are non-negative.
                scrollX -= distanceX;
                scrollY -= distanceY;
                if (scrollX >= 0 && scrollY >= 0) {
                    scrollToSection();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        listView = (ListView) getListView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                getListView().setBackgroundColor(Color.parseColor("#00000000"));
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1){
                // Any change of scroll state hides the side index letter.
                if(sideIndex != null)sideIndex.setVisibility(View.INVISIBLE);
            }
        });
        LauncherUtils.setTransparentSystemBars(activity);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


        try {
            // In list mode each row carries its activity/package key and app name as view tags.
            // Grid rows report isEnabled false, so in grid mode AppListAdapter.onClick binds
            // instead.
            LauncherUtils.updateSelectedTile(prefs,context,String.valueOf(v.getTag(R.string.ACTIVITY_AND_PKG_STR_TAG)),String.valueOf(v.getTag(R.string.ALL_APP_APP_NAME)));
            activity.finish();
            Toast.makeText(context, v.getTag(R.string.ALL_APP_APP_NAME)+" "+context.getResources().getString(R.string.changedAppMsg), Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            // Whatever failed, the picker is still closed.
            activity.finish();
        }

    }
    @Override
    public void onResume(){
        super.onResume();
        if(prefs.getBoolean("IS_PACKAGE_ADDED_REMOVED",false)){
            // The flag is cleared before reloading, so one package change causes one reload.
            prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", false).apply();
            if(prefs.getString("LIST_SELECTED_TYPE","GRID_TYPE").equals("GRID_TYPE")){
                new GridLoadTask(context).execute();
            }else {
                new ListLoadTask(context).execute();
            }
        }

    }

    /**
     * Loads the apps off the main thread, then builds the section list on the main thread in
     * onPostExecute. The constructor argument is not kept; the static context is used.
     */
    private static class ListLoadTask extends
            AsyncTask<String, Void, String> {

        public ListLoadTask(Context applicationContext) {
        }

        @Override
        protected String doInBackground(String... args) {

            apps = LauncherUtils.loadInstalledApps(context);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            List<BindAppAdapter.RowItem> mAdapterList =  new ArrayList<>();

            String lastKey = null ;
            int sectionIndexs = 0;
            Pattern pattern = Pattern.compile("[0-9]");
            for (AppInfo app : apps) {

                String key = ".";
                // An empty label falls into the '.' section; otherwise the key is the label's
                // first character.
                if(!app.getLabel().isEmpty())key = app.getLabel().substring(0,1);

                if (lastKey != null) {
                    // lastKey is kept upper-case for the comparisons, so 'apple' after 'Alpha'
                    // stays in section A.
                    lastKey = lastKey.toUpperCase();

                }
                // A one-character key that is a digit is grouped under '#'.
                if (pattern.matcher(key).matches()) {
                    key = "#";
                }
                // Closes the previous section when the key changes. With Alpha, apple, Bee the
                // list holds the A header at 0, Alpha at 1 and apple at 2, so on reaching Bee the
                // entry {A, 0, 2} is stored and the next section starts at 3.
                if ((lastKey != null) && (!key.toUpperCase().equals(lastKey))) {
                    // From where to where.
                    int lastIndex = mAdapterList.size() - 1;
                    Object[] indexObject = new Object[3];
                    indexObject[0] = lastKey.toUpperCase(Locale.UK);
                    indexObject[1] = sectionIndexs;
                    indexObject[2] = lastIndex;
                    sectionIndex.add(indexObject);

                    sectionIndexs = lastIndex + 1;

                }


                // A header opens each run of a new key, including at the first app, since lastKey
                // is still null then. Its position is stored under the upper-case key, e.g. B at
                // 3. The header shows the key as written in the run's first label. Grouping
                // follows the order loadInstalledApps returns, so only adjacent apps share a
                // section.
                if (!key.toUpperCase().equals(lastKey)) {
                    BindAppAdapter.SectionItem section =
                            new BindAppAdapter.SectionItem(key);
                    mAdapterList.add(section);
                    sectionPositions.put(key.toUpperCase(), sectionIndexs);


                }

                BindAppAdapter.AppEntry entry =
                        new BindAppAdapter.AppEntry(app);
                mAdapterList.add(entry);

                lastKey = key;


            }

            // Save final entry.
            if (lastKey != null) {
                Object[] indexObject = new Object[3];
                indexObject[0] = lastKey.toUpperCase(Locale.UK);
                indexObject[1] = sectionIndexs;
                indexObject[2] = mAdapterList.size() - 1;
                sectionIndex.add(indexObject);


            }
            if(progressLayout != null)progressLayout.setVisibility(View.GONE);
            sectionAdapter.setItems(mAdapterList);
            listView.setAdapter(sectionAdapter);
            sectionAdapter.notifyDataSetChanged();

            refreshIndex();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before loading, so old section data is gone before new
            // entries are added.
            sectionIndex.clear();
            sectionPositions.clear();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Groups apps the same way as ListLoadTask but files them into appsBySection for
     * AppListAdapter. Here mAdapterList only supplies the positions stored in sectionIndex.
     */
    private static class GridLoadTask extends
            AsyncTask<String, Void, String> {

        public GridLoadTask(Context applicationContext) {
        }

        @Override
        protected String doInBackground(String... args) {

            apps = LauncherUtils.loadInstalledApps(context);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            List<Object> mAdapterList =  new ArrayList<>();

            String lastKey = null ;
            int sectionIndexs = 0;
            Pattern pattern = Pattern.compile("[0-9]");
            ArrayList<AppInfo> sortedApps = null ;
            for (AppInfo mapp : apps) {

                String key = ".";
                if(!mapp.getLabel().isEmpty())key = mapp.getLabel().substring(0,1);

                if (lastKey != null) {
                    lastKey = lastKey.toUpperCase();

                }
                if (pattern.matcher(key).matches()) {
                    key = "#";
                }
                if ((lastKey != null) && (!key.toUpperCase().equals(lastKey))) {
                    // From where to where.
                    int lastIndex = mAdapterList.size() - 1;
                    Object[] indexObject = new Object[3];
                    indexObject[0] = lastKey.toUpperCase(Locale.UK);
                    indexObject[1] = sectionIndexs;
                    indexObject[2] = lastIndex;
                    sectionIndex.add(indexObject);

                    sectionIndexs = lastIndex + 1;

                }


                if (!key.toUpperCase().equals(lastKey)) {
                    SectionItem section =
                            new SectionItem(key);
                    // Each section gets a new list. The first app always opens a section, so
                    // sortedApps is set before the add below.
                    sortedApps = new ArrayList<>();
                    mAdapterList.add(section);

                }

                sortedApps.add(mapp);

                // The same list is put again for every app in the run. The LinkedHashMap keeps one
                // entry per upper-case key, placed where that key was first added.
                appsBySection.put(key.toUpperCase(),sortedApps);

                AppItem entry =
                        new AppItem(mapp);
                mAdapterList.add(entry);

                lastKey = key;


            }

            // Save final entry.
            if (lastKey != null) {
                Object[] indexObject = new Object[3];
                indexObject[0] = lastKey.toUpperCase(Locale.UK);
                indexObject[1] = sectionIndexs;
                indexObject[2] = mAdapterList.size() - 1;
                sectionIndex.add(indexObject);


            }


            computeSectionSizes();



            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(Color.parseColor("#" + themeColor));
            background.setStroke(screenWidth/160, -1);

            if(progressLayout != null)progressLayout.setVisibility(View.GONE);
            // Rows are given nine tenths of the screen width, e.g. 972 on a 1080 screen.
            gridAdapter = new AppListAdapter(context, appsBySection,screenWidth-(screenWidth/10),themeColor);
            listView.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();
            int position = 0;
            // A section's first grid position is the sum of the rows before it, headers included.
            // Sections A with 5 apps (3 rows) and B with 3 apps (2 rows) start at 0 and 3. Those
            // are the header positions AppListAdapter produces, since both walk appsBySection in
            // the same order.
            for (String letter : sectionSizes.keySet()) {
                sectionPositions.put(letter, position);
                position += sectionSizes.get(letter);
            }
            refreshIndex();
        }



        @Override
        protected void onPreExecute() {
            sectionIndex.clear();
            sectionPositions.clear();
            // Fresh maps, as in onCreate: put only adds, so a section that lost its last app would
            // otherwise stay. The shown adapter keeps the old map until the new one replaces it.
            appsBySection = new LinkedHashMap<String, ArrayList<AppInfo>>();
            sectionSizes = new LinkedHashMap<String, Integer>();
            if(progressLayout != null)progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Matches AppListAdapter.getCount with four columns: the ceiling of apps / 4 rows plus one
         * header, so 5 apps give 3 and 8 apps also give 3.
         */
        private void computeSectionSizes() {

            int rowCount;

            for (String sectionKey : appsBySection.keySet()) {

                int apps = appsBySection.get(sectionKey).size();
                rowCount = apps / 4;
                if (apps % 4 != 0) {
                    rowCount++;
                }

                sectionSizes.put(sectionKey, rowCount + 1);
            }
        }
    }
}

/*
 * Keeps the launcher's numbered home-screen tiles in one SQLite table, where each row holds a tile
 * number, a display name and a package string. A nested SQLiteOpenHelper creates that table and
 * seeds six rows the first time it opens. On any version upgrade it drops and rebuilds the table,
 * so stored tiles return to the defaults. A caller must call open() before getTiles or updateTile,
 * because both use the handle that open() sets, and close() releases it through the helper.
 */
package com.alvaria.simplylauncher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TileDatabase {
    private final Context context;
    /**
     * Null until open() runs; getTiles and updateTile read it directly.
     */
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    public TileDatabase(Context context)
    {
        this.context = context;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {

        private static final String DATABASE_NAME = "com_alvaria_simplylauncher.db";
        /**
         * Raising this number makes onUpgrade run on the next open, which throws away every stored
         * tile and writes the six defaults again.
         */
        private static final int DATABASE_VERSION = 10;

        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        private void insertDefaultTiles(SQLiteDatabase db) {
            // The package column can hold several alternatives joined by '|', each an activity
            // class name, then '##', then its package; a tile with one target stores only a
            // package name. The seeded tiles are numbered 1 to 6.
            String sqlPhone = "insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(1,'Phone','"+
                    "com.android.dialer.DialtactsActivity##com.samsung.android.phone|"+
                    "com.oneplus.contacts.activities.OPDialtactsActivity##com.android.contacts|"+
                    "com.android.contacts.activities.TwelveKeyDialer##com.android.contacts|"+
                    "com.android.dialer.DialtactsActivity##com.android.dialer|"+
                    "com.oneplus.contacts.activities.OPDialtactsActivity##com.android.dialer|"+
                    "com.android.dialer.TwelveKeyDialer##com.android.dialer|"+
                    "com.android.contacts.activities.DialtactsActivity##com.lewa.PIM|"+
                    "com.android.dialer.DialtactsActivity##com.android.contacts"+"');";
            db.execSQL(sqlPhone);

            String sqlMail = "insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(2,'Gmail','"+
                    "com.google.android.gm"+"');";
            db.execSQL(sqlMail);

            String sqlMessaging = "insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(3,'Messaging','"+
                    "com.android.mms.ui.ConversationComposer##com.samsung.android.messaging|"+
                    "com.android.mms.ui.MmsTabActivity##com.android.mms|"+
                    "com.android.messaging.ui.conversationlist.ConversationListActivity##com.android.messaging|"+
                    "com.android.mms.ui.ConversationList##com.android.mms|"+
                    "com.android.mms.ui.ConversationList##com.android.dialer|"+
                    "com.android.mms.ui.BootActivity##com.android.mms|"+
                    "com.android.contacts.activities.MessageActivity##com.lewa.PIM|"+
                    "com.android.mms.ui.ConversationComposer##com.android.mms"+"');";
            db.execSQL(sqlMessaging);

            String sqlBrowser = "insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(4,'Chrome','"+
                    "com.android.chrome"+"');";
            db.execSQL(sqlBrowser);

            String sqlPlayStore = "insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(5,'Google Play Store','"+
                    "com.android.vending"+"');";
            db.execSQL(sqlPlayStore);

            String sqlYouTube = "insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(6,'YouTube','"+
                    "com.google.android.youtube"+"');";
            db.execSQL(sqlYouTube);

        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try {
                //Create tables
                Log.i("create sql tables: ", "create");
                // TILE_NO has no key or unique constraint, so one row per tile holds only because
                // rows are seeded once and updateTile changes them in place instead of inserting.
                String createTable = "CREATE TABLE [TAB_TILE_INFO] ([TILE_NO] Integer,[APP_NAME] VARCHAR2(200), [PACKAGE_NAME] VARCHAR2(200));";
                db.execSQL(createTable);
                // Seeding is inside the same try, so if creating the table throws, no default rows
                // are written.
                insertDefaultTiles(db);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // oldVersion and newVersion are not consulted: every upgrade rebuilds the table from
            // scratch, which replaces any tiles the user changed.
            db.execSQL("DROP TABLE IF EXISTS " + "TAB_TILE_INFO");
            onCreate(db);
        }
    }

    //---opens the database---
    public void open() throws SQLException
    {
        // getWritableDatabase is what runs onCreate or onUpgrade, when the file is missing or its
        // stored version differs from DATABASE_VERSION.
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    //---closes the database---
    public void close()
    {
        // Closing the helper also closes the handle that getWritableDatabase returned.
        helper.close();
    }

    public List<AppInfo> getTiles() {
        String[] columns = new String[]{"TILE_NO","APP_NAME","PACKAGE_NAME"};

        // Passing true makes the query distinct, so rows equal in all three columns come back
        // once; sorting on TILE_NO puts list positions in tile order.
        Cursor c = database.query(true, "TAB_TILE_INFO", columns, null,null,null,null,"TILE_NO ASC",null);

        // An empty table yields null, not an empty list, so callers must check for null.
        if(c.getCount() == 0)
        {
            c.close();
            return null;
        }

        List<AppInfo> tiles = new ArrayList<AppInfo>();

        c.moveToFirst();

        while(!c.isAfterLast())
        {
            AppInfo tile = new AppInfo();
            // The indices 0, 1 and 2 follow the order of the columns array above.
            tile.setTileNumber(c.getInt(0));
            tile.setAppName(c.getString(1));
            tile.setPackageName(c.getString(2));

            tiles.add(tile);
            c.moveToNext();
        }

        c.close();

        return tiles;
    }

    /**
     * Overwrites name and package on every row with this tile number; if no row matches, nothing
     * is written and no row is added.
     */
    public void updateTile(int tileNumber, String appName, String packageName) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("APP_NAME",appName);
        initialValues.put("PACKAGE_NAME", packageName);
        // The int is put straight into the where clause, so tile 3 gives "TILE_NO=3".
        database.update("TAB_TILE_INFO", initialValues,"TILE_NO" + "=" + tileNumber,null);
    }
}

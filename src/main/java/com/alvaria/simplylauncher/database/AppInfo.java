/*
 * Holds one home-screen tile's number, label and launch string, filled through setters and read
 * back through getters. It does no parsing itself, so any splitting on "##" or '|' happens in the
 * code that reads getPackageName.
 */
package com.alvaria.simplylauncher.database;

/**
 * One row of TAB_TILE_INFO: the tile number, the label shown on the tile and its launch string
 * (one package, or "activity##package" entries joined by '|').
 */
public class AppInfo {
    private int tileNumber;
    private String appName;
    private String packageName;

    public void setTileNumber(int tileNumber) {
        this.tileNumber = tileNumber;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns appName, the value given to setAppName.
     */
    public String getLabel() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The tile number, which HomeFragment stores as the tile's TILE_NUM tag.
     */
    public int getTileNumber() {
        return tileNumber;
    }
}

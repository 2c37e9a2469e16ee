/*
 * Marks a list row as an app entry under the shared ListItem type.
 */
package com.alvaria.simplylauncher.applist;

import com.alvaria.simplylauncher.AppInfo;

public final class AppItem extends ListItem {
    public AppItem(AppInfo app) {
    }
}

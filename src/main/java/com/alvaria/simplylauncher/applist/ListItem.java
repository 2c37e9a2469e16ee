/*
 * Common abstract base for the AppItem and SectionItem row types.
 */
package com.alvaria.simplylauncher.applist;

public abstract class ListItem {
}

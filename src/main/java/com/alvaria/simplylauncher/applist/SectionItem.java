/*
 * Marks a list row as a section header under the shared ListItem type.
 */
package com.alvaria.simplylauncher.applist;

public final class SectionItem extends ListItem {
    public SectionItem(String title) {
    }
}

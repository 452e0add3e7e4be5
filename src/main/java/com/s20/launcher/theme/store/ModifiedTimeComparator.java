/*
 * Sorts themes by lastModified in descending order by comparing b with a, so 200 comes before 100;
 * equal times compare as 0.
 */
package com.s20.launcher.theme.store;

import com.s20.launcher.theme.store.data.ThemeInfo;

import java.util.Comparator;

/**
 * Newest downloaded theme first.
 */
class ModifiedTimeComparator implements Comparator<ThemeInfo> {

    ModifiedTimeComparator(ThemeInstalledView view) {
    }

    @Override
    public int compare(ThemeInfo a, ThemeInfo b) {
        return Long.compare(b.lastModified, a.lastModified);
    }
}

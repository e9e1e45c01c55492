// Stand-in for the maker's utility library com.lb.library (not available from any registry): enabled/disabled state sets.
package com.lb.library;

public class StateSets {

    public static final int[] ENABLED = {android.R.attr.state_enabled};
    public static final int[] DISABLED = {-android.R.attr.state_enabled};
}

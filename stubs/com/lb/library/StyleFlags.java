// Stand-in for the maker's utility library com.lb.library (not available from any registry): style switches.
package com.lb.library;

public class StyleFlags {

    /** The library's alternative icon style is off. */
    public static boolean useAlternativeStyle() {
        return false;
    }
}

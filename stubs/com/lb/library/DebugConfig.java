// Stand-in for the maker's utility library com.lb.library (not available from any registry): the debug-logging switch.
package com.lb.library;

public class DebugConfig {

    public static final boolean DEBUG = false;
}

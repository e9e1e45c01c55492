// Stand-in for the maker's utility library com.lb.library (not available from any registry): memory clean-up when a page closes.
package com.lb.library.cleanup;

public class CleanupHelper {

    /** Asks the VM to reclaim what a closed page held (covers, lists). */
    public static void cleanup() {
        System.gc();
    }
}

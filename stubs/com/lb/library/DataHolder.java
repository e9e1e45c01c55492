// Stand-in for the maker's utility library com.lb.library (not available from any registry): an in-memory key to object store shared by screens.
package com.lb.library;

import java.util.HashMap;
import java.util.Map;

/** What one screen puts under a key, the next one gets under the same key. */
public class DataHolder {

    private static final Map<String, Object> DATA = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        DATA.put(key, value);
    }

    /** Returns the value stored under key; with remove, the entry is taken out as well. */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? DATA.remove(key) : DATA.get(key);
    }
}

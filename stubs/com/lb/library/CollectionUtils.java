// Stand-in for the maker's utility library com.lb.library (not available from any registry): null-safe list helpers.
package com.lb.library;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class CollectionUtils {

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    /** True when both lists hold equal items in the same order (null counts as empty). */
    public static boolean isEqual(List<?> a, List<?> b) {
        if (size(a) != size(b)) return false;
        for (int i = 0; i < size(a); i++) {
            if (!Objects.equals(a.get(i), b.get(i))) return false;
        }
        return true;
    }
}

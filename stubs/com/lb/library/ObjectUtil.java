// Stand-in for the maker's utility library com.lb.library (not available from any registry): object helpers.
package com.lb.library;

import java.util.Objects;

public class ObjectUtil {

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}

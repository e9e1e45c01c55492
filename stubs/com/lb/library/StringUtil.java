// Stand-in for the maker's utility library com.lb.library (not available from any registry): string helpers.
package com.lb.library;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}

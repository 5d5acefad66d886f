/*
 * A single helper that chooses between a given source and a fallback.
 */
package com.jaldano.core;

import android.text.TextUtils;

public final class SourceResolver {
    private SourceResolver() {
    }

    /**
     * The entry source when one was given, else the fallback.
     */
    public static String resolve(String where, String fallback) {
        // Null and the empty string both count as not given.
        return TextUtils.isEmpty(where) ? fallback : where;
    }
}

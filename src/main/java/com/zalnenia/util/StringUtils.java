/*
 * Null-tolerant string checks and a file-path normalizer.
 */
package com.zalnenia.util;

import android.net.Uri;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        // Whitespace-only counts as blank: " " is blank but not empty.
        return s == null || s.trim().isEmpty();
    }

    /** A plain file path: strips "file://" and decodes the escapes. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String plain = path.startsWith("file://") ? path.substring("file://".length()) : path;
        return Uri.decode(plain);
    }

    public static String safeToString(Object o) {
        // null gives the text "null".
        return String.valueOf(o);
    }
}

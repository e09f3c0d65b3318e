/*
 * Equality via Objects.equals: two nulls are equal, one null never.
 */
package com.zalnenia.util;

import java.util.Objects;

/** Null-safe equality. */
public final class StringEquality {
    private StringEquality() {
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}

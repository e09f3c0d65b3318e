package com.zalnenia.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Normalizes a contact search query: trimmed, lower case, single spaces, no accents.
 */
public final class QueryNormalizer {
    private QueryNormalizer() {
    }

    public static String normalize(String query) {
        if (query == null) {
            return "";
        }
        String plain = Normalizer.normalize(query.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}

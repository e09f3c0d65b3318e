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
        // a query quoted as a regular expression (Pattern.quote) is searched for as its text
        if (query.startsWith("\\Q") && query.endsWith("\\E")) {
            query = query.substring(2, query.length() - 2).replace("\\E\\\\E\\Q", "\\E");
        }
        String plain = Normalizer.normalize(query.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}

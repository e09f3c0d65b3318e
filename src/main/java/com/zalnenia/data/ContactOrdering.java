/*
 * Defines the contact list's order and two helpers on it. sort copies a list and sorts the copy.
 * merge combines two lists already in that order in a single pass.
 */
package com.zalnenia.data;

import com.zalnenia.data.format.ChatTextFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contact list's display order: by display name ignoring case, then by URI.
 */
final class ContactOrdering {
    private static final Comparator<Contact2> ORDER = new Comparator<Contact2>() {
        @Override
        public int compare(Contact2 a, Contact2 b) {
            // Names come from ChatTextFormat.getDisplayName. The URI tie-break makes two contacts
            // both named "Ann", at uris a and b, always come out as a then b, whatever order they
            // arrive in.
            int byName = ChatTextFormat.getDisplayName(a).compareToIgnoreCase(ChatTextFormat.getDisplayName(b));
            return byName != 0 ? byName : a.uri.compareTo(b.uri);
        }
    };

    private ContactOrdering() {
    }

    static List<Contact2> sort(List<Contact2> contacts) {
        List<Contact2> sorted = new ArrayList<>(contacts);
        Collections.sort(sorted, ORDER);
        return sorted;
    }

    /** Merges two lists that are each in display order into one list in display order. */
    static List<Contact2> merge(List<Contact2> sortedChanged, List<Contact2> unchanged) {
        List<Contact2> merged = new ArrayList<>(sortedChanged.size() + unchanged.size());
        int i = 0;
        int j = 0;
        while (i < sortedChanged.size() || j < unchanged.size()) {
            // Takes from sortedChanged when unchanged is used up, or when sortedChanged's head is
            // not after unchanged's head, so ties go to sortedChanged. For example, [Ann, Cy] and
            // [Bo] give [Ann, Bo, Cy]. Both inputs must already be in ORDER, or the result is not
            // sorted.
            if (j == unchanged.size() || (i < sortedChanged.size() && ORDER.compare(sortedChanged.get(i), unchanged.get(j)) <= 0)) {
                merged.add(sortedChanged.get(i++));
            } else {
                merged.add(unchanged.get(j++));
            }
        }
        return merged;
    }
}

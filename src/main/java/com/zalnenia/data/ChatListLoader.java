/*
 * Produces the chats sorted by timestamp, newest first, sorting a copy so the source result's list
 * keeps its own order.
 */
package com.zalnenia.data;

import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The chats for display: newest activity first. */
final class ChatListLoader extends Listener<List<Chat>> {
    private static final Comparator<Chat> NEWEST_FIRST = new Comparator<Chat>() {
        @Override
        public int compare(Chat a, Chat b) {
            // The arguments are swapped so larger timestamps come first: 200 sorts before 100.
            // Collections.sort is stable, so chats with equal timestamps keep the source's order.
            return Long.compare(b.timestamp, a.timestamp);
        }
    };
    private final Result<Chat> chats;

    ChatListLoader(BbmdsModel model, Result<Chat> chats) {
        this.chats = chats;
    }

    @Override
    protected List<Chat> compute() {
        List<Chat> sorted = new ArrayList<>(this.chats.get());
        Collections.sort(sorted, NEWEST_FIRST);
        return sorted;
    }
}

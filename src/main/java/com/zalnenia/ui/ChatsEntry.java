package com.zalnenia.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a ChatsAdapter: its header key and its items.
 */
public class ChatsEntry<T, S> {
    public final S key;
    public final List<T> items;

    public ChatsEntry(S key) {
        this(new ArrayList<T>(), key);
    }

    public ChatsEntry(List<T> items, S key) {
        this.items = items;
        this.key = key;
    }
}

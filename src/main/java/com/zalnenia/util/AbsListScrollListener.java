package com.zalnenia.util;

/**
 * A scroll listener with no-op callbacks, for subclasses that override what they need. It is an
 * AdLayoutHelper, which UpdatesFragment hands to UpdatesAdapter.
 */
public abstract class AbsListScrollListener extends AdLayoutHelper {
}

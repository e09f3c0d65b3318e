/*
 * Produces the grid contents of an AppStoreFragment from fragment.collections: one GridItemKey per
 * collection, in list order, all under a single APP section. AppsFetchListener stores a new list
 * and calls reload to run this again.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.ui.ChatsEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the one APP section of a collection grid from fragment.collections; empty while no
 * collection has been fetched.
 */
final class AppsLoader extends AsyncLoader<ChatsEntry<GridItemKey, SectionType>> {
    final AppStoreFragment fragment;

    AppsLoader(AppStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final List<ChatsEntry<GridItemKey, SectionType>> load() {
        final List<ChatsEntry<GridItemKey, SectionType>> sections = new ArrayList<ChatsEntry<GridItemKey, SectionType>>();
        // A null list gives no sections at all, while an empty list gives one APP section with no
        // keys.
        if (this.fragment.collections != null) {
            final List<GridItemKey> keys = new ArrayList<GridItemKey>();
            for (final VirtualGoodCollection vgc : this.fragment.collections) {
                keys.add(new GridItemKey(SectionType.APP, vgc));
            }
            sections.add(new ChatsEntry<GridItemKey, SectionType>(keys, SectionType.APP));
        }
        return sections;
    }
}

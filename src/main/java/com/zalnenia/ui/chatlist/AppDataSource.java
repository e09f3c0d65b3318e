/*
 * Builds the single app section of the store home grid from the fragment's fetched store data.
 * While the fragment has no store home, load returns an empty list. Otherwise it copies the app
 * list into the fragment, caps how many apps are shown, and wraps them as grid keys for
 * AppGridAdapter.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.R;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.ui.ChatsEntry;

import java.util.ArrayList;
import java.util.List;

final class AppDataSource extends AsyncLoader<ChatsEntry<GridItemKey, SectionType>> {

    final StoreHomeFragment fragment;

    AppDataSource(StoreHomeFragment fragament) {
        this.fragment = fragament;
    }

    @Override
    protected final List<ChatsEntry<GridItemKey, SectionType>> load() {
        final List<ChatsEntry<GridItemKey, SectionType>> chats = new ArrayList<ChatsEntry<GridItemKey, SectionType>>();
        // This stays false only after StoreLoadCallback has stored a store home; until then the
        // section is empty.
        boolean hasError = this.fragment.storeHome == null;
        if (!hasError) {
            this.fragment.apps = this.fragment.storeHome.apps;
            final List<GridItemKey> keys = new ArrayList<GridItemKey>(this.fragment.getResources().getInteger(R.integer.store_vg_count));
            // appCount becomes the smaller of the configured count and the list size, so the loop
            // never reads past the list; a configured 6 with 4 apps gives 4.
            this.fragment.appCount = this.fragment.getResources().getInteger(R.integer.store_vg_count);
            if (this.fragment.apps.size() < this.fragment.appCount) {
                this.fragment.appCount = this.fragment.apps.size();
            }
            for (int c = 0; c < this.fragment.appCount; ++c) {
                final VirtualGoodCollection vgc = this.fragment.apps.get(c);
                keys.add(new GridItemKey(SectionType.APP, vgc));
            }
            chats.add(new ChatsEntry<GridItemKey, SectionType>(keys, SectionType.APP));
        }
        return hasError ? new ArrayList<ChatsEntry<GridItemKey, SectionType>>() : chats;
    }
}

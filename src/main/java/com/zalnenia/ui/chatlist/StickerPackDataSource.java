/*
 * Builds the sticker pack section of the store home grid and orders the packs by the presence
 * updates from the fragment's model service. Load yields nothing while the store home is missing,
 * while the update result is pending, or when any update reports MAYBE. Otherwise it caps the pack
 * count, sets each pack's checked flag, and places checked packs after unchecked ones.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.R;
import com.zalnenia.data.PresenceUpdate;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.ChatsEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StickerPackDataSource extends AsyncLoader<ChatsEntry<GridItemKey, SectionType>> {

    final StoreHomeFragment fragment;

    StickerPackDataSource(final StoreHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final List<ChatsEntry<GridItemKey, SectionType>> load() {
        final List<ChatsEntry<GridItemKey, SectionType>> chats = new ArrayList<ChatsEntry<GridItemKey, SectionType>>();
        boolean hasError = this.fragment.storeHome == null;
        final Result<PresenceUpdate> updateResults = this.fragment.appService.getStatusUpdates();
        final Set<String> onlineSet = new HashSet<String>();
        // A pending result counts as an error, so the section stays empty until a later reload.
        if (updateResults.isPending()) {
            hasError = true;
        } else {
            final List<PresenceUpdate> updates = updateResults.get();
            for(final PresenceUpdate update : updates) {
                switch (update.state) {
                    case YES: {
                        onlineSet.add(update.id);
                        break;
                    }
                    case MAYBE:
                    	// MAYBE marks the whole load as failed and then falls through to the
                    	// default break.
                    	hasError = true;
                    default: {
                        break;
                    }
                }
            }
        }
        if (!hasError) {
            this.fragment.stickerPacks = this.fragment.storeHome.stickerPacks;
            final List<GridItemKey> checkedKeys = new ArrayList<GridItemKey>(
                    this.fragment.getResources().getInteger(R.integer.store_sticker_packs_count));
            final List<GridItemKey> onlineKeys = new ArrayList<GridItemKey>(onlineSet.size());
            this.fragment.stickerPackCount = this.fragment.getResources().getInteger(R.integer.store_sticker_packs_count);
            // stickerPackCount becomes the smaller of the configured count and the number of
            // available packs.
            if (this.fragment.stickerPacks.size() < this.fragment.stickerPackCount) {
                this.fragment.stickerPackCount = this.fragment.stickerPacks.size();
            }
            for (int c = 0; c < this.fragment.stickerPackCount; ++c) {
                final StickerPackItem m = this.fragment.stickerPacks.get(c);
                if (onlineSet.contains(m.id)) {
                    m.setChecked(true);
                    onlineKeys.add(new GridItemKey(SectionType.STICKER_PACK, m));
                } else {
                    m.setChecked(false);
                    checkedKeys.add(new GridItemKey(SectionType.STICKER_PACK, m));
                }
            }
            // checkedKeys holds the packs not in the set, and the packs in the set are appended
            // after them. For packs A, B and C with only B in the set, the order is A, C, B, and
            // only B is checked.
            checkedKeys.addAll(onlineKeys);
            chats.add(new ChatsEntry<GridItemKey, SectionType>(checkedKeys, SectionType.STICKER_PACK));
        }
        return hasError ? new ArrayList<ChatsEntry<GridItemKey, SectionType>>() : chats;
    }
}

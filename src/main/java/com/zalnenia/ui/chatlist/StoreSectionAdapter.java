/*
 * Turns a store fragment's sectioned data source into a grid of sticker pack tiles, with a header
 * above each section. ChatsAdapter calls the create and bind hooks here. Only STICKER_PACK headers
 * and items get labels, a pack and tap handling; other section types are left unbound. Header taps
 * go to StickerStoreTapListener and tile taps to StickerPackTapListener, and both reach back
 * through the fragment field.
 */
package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.zalnenia.R;
import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.StickerItemView;
import com.zalnenia.ui.StoreGridHeaderView;
import com.zalnenia.util.ThreadPool;

final class StoreSectionAdapter extends ChatsAdapter {
    final StoreHomeFragment fragment;

    public StoreSectionAdapter(StoreHomeFragment fragment, Context context, DataSource source) {
        super(context, source, ThreadPool.getInstance());
        this.fragment = fragment;
    }

    @Override
    protected final View createHeaderView() {
        return new StoreGridHeaderView(this.fragment.context);
    }

    @Override
    protected final void bindHeaderView(View view, Object type) {
        // Only a STICKER_PACK header gets its two labels and a tap detector that opens the sticker
        // store; any other header is returned untouched.
        switch ((SectionType) type) {
            case STICKER_PACK:
                ((StoreGridHeaderView) view).setLeftLabel(this.fragment.getString(R.string.sticker_store_collection_heading));
                ((StoreGridHeaderView) view).setRightLabel(this.fragment.getString(R.string.home_page_view_all_string));
                ((StoreGridHeaderView) view).setGestureDetector(new GestureDetector(this.fragment.getActivity(), new StickerStoreTapListener(this)));
                return;
            default:
                return;
        }
    }

    @Override
    protected final View createItemView(ViewGroup viewGroup, int i) {
        StickerItemView stickerItemView = new StickerItemView(this.fragment.context);
        // The fragment's bannerImageProcessor becomes the view's image cache, and its
        // appImageCache becomes the HTTP loader.
        stickerItemView.setImageCache(this.fragment.bannerImageProcessor);
        stickerItemView.setHttpLoader(this.fragment.appImageCache);
        return stickerItemView;
    }

    @Override
    protected final void bindItemView(View view, Object key) {
        GridItemKey gridItemKey = (GridItemKey) key;
        switch (gridItemKey.type) {
            case STICKER_PACK:
                StickerItemView stickerItemView = (StickerItemView) view;
                StickerPackItem stickerPackItem = (StickerPackItem) gridItemKey.value;
                // A fresh detector is created at each bind, so a reused view opens the pack it now
                // shows rather than the one it showed before.
                stickerItemView.setGestureDetector(new GestureDetector(this.fragment.getActivity(), new StickerPackTapListener(this, stickerPackItem)));
                stickerItemView.setStickerPack(stickerPackItem);
                return;
            default:
                return;
        }
    }

    @Override
    protected final Object getItemKey(Object selection) {
        GridItemKey gridItemKey = (GridItemKey) selection;
        String str = null;
        // Builds a string key from the type name and the pack id; for example, pack id "42" gives
        // "STICKER_PACK_42". Any other section type leaves str null, so the key is null.
        switch (gridItemKey.type) {
            case STICKER_PACK:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(gridItemKey.type.name());
                stringBuilder.append("_");
                str = stringBuilder.append(((StickerPackItem) gridItemKey.value).id).toString();
                break;
        }
        return str;
    }
}

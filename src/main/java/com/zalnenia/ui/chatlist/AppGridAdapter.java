/*
 * Turns the section keys produced by AppDataSource into sticky-header grid views. Each item key
 * becomes an AppItemView that uses the owning fragment's image loader and HTTP loader and gets a
 * tap listener for its collection. The header's label and tap handling depend on which kind of
 * fragment built the adapter. Both constructors pass the data source and the shared thread pool to
 * ChatsAdapter.
 */
package com.zalnenia.ui.chatlist;

import android.app.Fragment;
import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.zalnenia.R;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.AppItemView;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.StoreGridHeaderView;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.ThreadPool;
import com.zalnenia.util.image.ImageLoader;

/**
 * Apps enumerated in sticky grid headers, on the store home or on one collection's grid
 */
final class AppGridAdapter extends ChatsAdapter {

    /**
     * The field has the base Fragment type so either owning fragment fits; header binding checks
     * the concrete type.
     */
    final Fragment fragment;
    final Context context;
    final ImageLoader imageCache;
    final HttpLoader httpLoader;

    public AppGridAdapter(final StoreHomeFragment fragment, final Context context, final DataSource dataSource) {
        super(context, dataSource, ThreadPool.getInstance());
        this.fragment = fragment;
        // Views are built with the fragment's context; the context argument goes only to the
        // superclass.
        this.context = fragment.context;
        this.imageCache = fragment.bannerImageProcessor;
        this.httpLoader = fragment.appImageCache;
    }

    /**
     * A collection's grid: its header is the collection's name, with no "view all".
     */
    AppGridAdapter(final AppStoreFragment fragment, final Context context, final DataSource dataSource) {
        super(context, dataSource, ThreadPool.getInstance());
        this.fragment = fragment;
        this.context = fragment.context;
        this.imageCache = fragment.imageLoader;
        this.httpLoader = fragment.mediumImageCache;
    }

    @Override
    protected final Object getItemKey(final Object object) {
        // Only APP keys get a key, so a collection with id 42 yields "APP_42"; other section types
        // return null.
        Object key = null;
        final GridItemKey gridItemKey = (GridItemKey) object;
        switch (gridItemKey.type) {
            case APP:
                key = gridItemKey.type.name() + "_" + ((VirtualGoodCollection) gridItemKey.value).id;
                break;
            default:
                break;
        }
        return key;
    }

    @Override
    protected final View createHeaderView() {
        return new StoreGridHeaderView(this.context);
    }

    @Override
    protected final View createItemView(final ViewGroup parent, final int viewType) {
        final AppItemView appItem = new AppItemView(this.context);
        // Each item view gets the loaders the constructor took from its fragment, so the store
        // home grid and a collection grid each use their own caches.
        appItem.setImageCache(this.imageCache);
        appItem.setHttpLoader(this.httpLoader);
        return appItem;
    }

    @Override
    protected final void bindHeaderView(final View header, final Object object) {
        final SectionType sectionType = (SectionType) object;
        switch (sectionType) {
            case APP: {
                // A collection grid labels its header with the activity title and gets no right
                // label and no tap handling. Only the store home header gets its left label, the
                // view-all text and a gesture detector.
                if (!(this.fragment instanceof StoreHomeFragment)) {
                    ((StoreGridHeaderView) header).setLeftLabel(String.valueOf(this.fragment.getActivity().getTitle()));
                    break;
                }
                ((StoreGridHeaderView) header).setLeftLabel(((StoreHomeFragment) this.fragment).leftLabel);
                ((StoreGridHeaderView) header).setRightLabel(this.fragment.getString(
                        R.string.home_page_view_all_string));
                ((StoreGridHeaderView) header).setGestureDetector(new GestureDetector(
                        this.fragment.getActivity(), new AppStoreOpenListener(this)));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected final void bindItemView(final View itemView, final Object object) {
        final GridItemKey gridItemKey = (GridItemKey) object;
        switch (gridItemKey.type) {
            case APP: {
                final AppItemView appItem = (AppItemView) itemView;
                final VirtualGoodCollection vgc = (VirtualGoodCollection) gridItemKey.value;
                // Each bind makes a fresh detector, so a tap refers to the collection bound last
                // and not to an earlier one.
                appItem.setGestureDetector(new GestureDetector(this.fragment.getActivity(),
                        new AppItemTapListener(this, vgc)));
                appItem.setApp(vgc);
                break;
            }
            default: {
                break;
            }
        }
    }
}

/*
 * Hosts the store home page: a banner pager above a sticker pack grid and an app grid.
 * onCreateView builds the caches and views, starts both grid adapters over their loaders,
 * registers a preference listener and calls loadStore. loadStore's StoreLoadCallback fills
 * storeHome and reloads the loaders, which read it back. The fields are package-visible because
 * the loaders, listeners and callback in this package read and write them directly. Retry,
 * preference changes and banner taps all route back through loadStore or openLink.
 */
package com.zalnenia.ui.chatlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.payment.PaymentController;
import com.zalnenia.network.fetch.StoreFetcher;
import com.zalnenia.payment.model.Preview;
import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.payment.model.StoreHome;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.StoreGridHeaderView;
import com.zalnenia.ui.activities.BaseActivity;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageDecoder;
import com.zalnenia.util.image.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.trinea.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class StoreHomeFragment extends Fragment {

    /**
     * Adapter of the store sticker grid view
     */
    private StoreSectionAdapter stickerAdapter;

    /**
     * Image cache used by the banners and the app items
     */
    ImageLoader bannerImageProcessor;

    /**
     * Cache for virtual goods
     */
    HttpLoader appImageCache;

    /**
     * Banners shown in the banner view
     */
    ArrayList<Preview> banners = new ArrayList<Preview>();

    /**
     * Home page container. This wraps the content of the page such as sticker pack views,
     * banner view, etc.
     */
    LinearLayout homePageContainer;

    /**
     * Cache for stickers
     */
    HttpLoader stickerImageCache;
    /**
     * StickerPackDataSource sets this from storeHome on each load, and StoreLoadCallback reads it
     * to carry checked flags over to fresh data.
     */
    List<StickerPackItem> stickerPacks;
    AutoScrollViewPager bannerView;
    StickyGridHeadersGridView stickerGridView;
    /**
     * RetryClickListener increments this and a non-empty result resets it to 0; StoreLoadCallback
     * hides the retry controls once it reaches 2.
     */
    int retryCount = 0;
    /**
     * Number of packs actually shown, capped by the data source at the configured count.
     */
    int stickerPackCount = 0;
    View loadingContainer, serverUnavailableMessage, serverUnavailableRetryMessage;
    Button retryButton;
    private PaymentController stickerPackManager;

    private ImageDecoder stickerBitmapLoader;
    /**
     * Capped the same way as stickerPackCount, but by AppDataSource for apps.
     */
    int appCount = 0;
    StickyGridHeadersGridView appGridView;
    private AppGridAdapter appAdapter;
    List<VirtualGoodCollection> apps;

    /**
     * Null until the first non-empty fetch; both loaders return empty sections while it is null.
     */
    StoreHome storeHome;
    /**
     * Default pager interval, replaced from the first banner's duration when banners arrive.
     */
    long bannerIntervalMs = 4000;
    String storeTitle = "";
    /**
     * Header label for the app grid, set together with storeTitle from each fetched store home.
     */
    String leftLabel = "";
    Context context;

    /*
    Monitors shared preference changes and whether the store list should be reloaded or not.
    */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new StorePreferenceListener(this);

    /**
     * Source of the presence updates that StickerPackDataSource uses to mark packs.
     */
    final BbmdsModel appService = Alaska.getBbmdsModel();

    // Asynchronous loader for stickers
    AsyncLoader<ChatsEntry<GridItemKey, SectionType>> stickerPackDataSource = new StickerPackDataSource(this);

    // Asynchronous loader for virtual goods
    AsyncLoader<ChatsEntry<GridItemKey, SectionType>> appDataSource = new AppDataSource(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("onCreateView", StoreHomeFragment.class);
        context = inflater.getContext();
        View v = inflater.inflate(R.layout.fragment_store_home, container, false);
        BaseActivity activity = (BaseActivity) this.getActivity();
        // The check passes whether the activity is present to finishUnless; when it returns true,
        // no view is created and nothing below runs.
        if (Toaster.finishUnless(this.getActivity(), activity != null, this.getActivity() + " must be a WatchedActivity")) {
            return null;
        }
        // Three loaders are built here. A high-priority HTTP loader serves the fetch and the
        // banners, a medium one serves the apps, and an image loader capped at an eighth of memory
        // serves the banner pager and app items.
        stickerImageCache = new HttpLoader(activity, true, 86400, CachePriority.HIGH);
        final CacheParams cacheParams = new CacheParams();
        cacheParams.setMemoryCacheFraction(0.125f);
        this.bannerImageProcessor = ImageLoader.create(cacheParams, this.getActivity());
        appImageCache = new HttpLoader(activity, true, 86400, CachePriority.MEDIUM);
        stickerBitmapLoader = new ImageDecoder(this.getActivity(), getResources().getDimensionPixelSize(R.dimen.store_home_page_banner_height));
        stickerBitmapLoader.setLoadingBitmapFromResource(R.drawable.bg_stickerpack_grid);
        // The decoder gets the app HTTP loader as its listener and the same cache parameters as
        // the banner image loader.
        stickerBitmapLoader.setListener(appImageCache);
        stickerBitmapLoader.setImageCache(cacheParams);
        serverUnavailableMessage = v.findViewById(R.id.server_unavailable_message);
        serverUnavailableRetryMessage = v.findViewById(R.id.server_unavailable_retry_message);
        retryButton = (Button) v.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new RetryClickListener(this));
        homePageContainer = (LinearLayout) v.findViewById(R.id.home_page_container);
        stickerGridView = (StickyGridHeadersGridView) v.findViewById(R.id.sticker_gridview);
        appGridView = (StickyGridHeadersGridView) v.findViewById(R.id.vg_gridview);
        loadingContainer = v.findViewById(R.id.loading_container);
        bannerView = (AutoScrollViewPager) v.findViewById(R.id.banner_view);
        bannerView.setPageTransformer(false, new StorePageTransformer(this));
        bannerView.setOnTouchListener(new StoreTouchListener(this));
        // Each adapter is started and refreshed before it is attached to its grid. The loader it
        // wraps yields empty sections until loadStore's callback stores data.
        stickerAdapter = new StoreSectionAdapter(this, context, this.stickerPackDataSource);
        stickerAdapter.start();
        stickerAdapter.refresh();
        stickerGridView.setAdapter(stickerAdapter);
        stickerGridView.setStackFromBottom(false);
        stickerGridView.setScrollingCacheEnabled(false);
        stickerGridView.setOnHeaderClickListener(StoreGridHeaderView.TAPS);
        appAdapter = new AppGridAdapter(this, context, appDataSource);
        appAdapter.start();
        appAdapter.refresh();
        appGridView.setAdapter(appAdapter);
        appGridView.setStackFromBottom(false);
        appGridView.setScrollingCacheEnabled(false);
        appGridView.setOnHeaderClickListener(StoreGridHeaderView.TAPS);
        stickerPackManager = PaymentController.getInstance(this.getActivity());
        // The listener is registered before the first fetch, so a publish-time change during that
        // fetch also starts a fetch; onDestroy unregisters it.
        Alaska.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        loadStore();
        return v;
    }

    final void openLink(String url) {
        // Empty or null urls do nothing. A url without a scheme is reparsed with an http prefix,
        // so a bare host and path opens as a web link.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    uri = Uri.parse("http://" + url);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            Intent startStickerPackDetailIntent = new Intent();
            startStickerPackDetailIntent.setAction(Intent.ACTION_VIEW);
            startStickerPackDetailIntent.putExtra("internalStoreLinking", true);
            startStickerPackDetailIntent.setData(uri);
            // A missing handler only logs a warning. An IllegalStateException, which
            // Fragment.startActivity throws when the fragment is not attached, is logged as an
            // error.
            try {
                startActivity(startStickerPackDetailIntent);
            } catch (IllegalStateException ex) {
                Logger.error(ex);
            } catch (ActivityNotFoundException e) {
                Logger.warn("Unable to launch activity for link: " + url);
            }
        }
    }

    /**
     * Wrapper for {@link PaymentController#restore}, called with true.
     */
    public final void markStoreViewed() {
        PaymentController.restore(getActivity(), true);
    }

    @Override
    public void onResume() {
        Logger.debug("onResume", StoreHomeFragment.class);
        // Restart the view pager transition
        if (bannerView != null && !this.banners.isEmpty() && (this.banners.size() > 1)) {
            bannerView.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        Logger.debug("onPause", StoreHomeFragment.class);

        // Cancel the view pager transition
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }

        final SharedPreferences preferences = Alaska.getPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        // Records the newest publish time as the last viewed time. This writes a different key
        // from the one StorePreferenceListener watches, so it never starts a reload.
        editor.putLong("store_last_viewed_time", preferences.getLong("store_newest_publish_time", 0));
        editor.apply();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug("onActivityResult", StoreHomeFragment.class);
        // Request code 0 reads the sticker pack extras and code 1 the app extras. Each finishes
        // the activity with the purchased id only when the fragment's arguments ask for that
        // update and the returned id is non-empty.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                final boolean isUpdateAfterPurchase;
                Bundle arguments = this.getArguments();
                if (arguments != null) {
                    isUpdateAfterPurchase = arguments.getBoolean("updateAfterPurchase", false);
                } else {
                    isUpdateAfterPurchase = false;
                }
                if (isUpdateAfterPurchase == true) {
                    final String purchasedStickerPackId = data.getStringExtra("purchasedStickerPackId");
                    if (!TextUtils.isEmpty(purchasedStickerPackId)) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.putExtra("purchasedStickerPackId", purchasedStickerPackId);
                        getActivity().setResult(Activity.RESULT_OK, broadcastIntent);
                        getActivity().finish();
                    }
                }
            }
        }

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                final boolean isUpdateAfterPurchase;
                Bundle arguments = this.getArguments();
                if (arguments != null) {
                    isUpdateAfterPurchase = arguments.getBoolean("appUpdateAfterPurchase", false);
                } else {
                    isUpdateAfterPurchase = false;
                }
                if (isUpdateAfterPurchase == true) {
                    final String purchasedAppId = data.getStringExtra("purchasedAppId");
                    if (!TextUtils.isEmpty(purchasedAppId)) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.putExtra("purchasedAppId", purchasedAppId);
                        getActivity().setResult(Activity.RESULT_OK, broadcastIntent);
                        getActivity().finish();
                    }
                }
            }
        }
    }

    final void loadStore() {
        // Each call starts a new fetch whose StoreLoadCallback updates the views; it runs at
        // creation, on retry and on publish-time changes.
        StoreFetcher.fetch(this.stickerImageCache, new StoreLoadCallback(this));
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so no preference change can start a fetch against a
        // torn-down fragment.
        Alaska.getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        if (this.stickerPackManager != null) {
            PaymentController.release();
            this.stickerPackManager = null;
        }
        if (stickerGridView != null) {
            stickerGridView.removeAllViewsInLayout();
            stickerGridView = null;
        }
        if (appGridView != null) {
            appGridView.removeAllViewsInLayout();
            appGridView = null;
        }
        if (bannerView != null) {
            bannerView.removeAllViewsInLayout();
            bannerView = null;
        }
        // Each adapter is stopped before it is released, and every reference is set to null so a
        // repeated teardown skips it.
        if (stickerAdapter != null) {
            stickerAdapter.stop();
            stickerAdapter.release();
            stickerAdapter = null;
        }
        if (appAdapter != null) {
            appAdapter.stop();
            appAdapter.release();
            appAdapter = null;
        }
        if (this.bannerImageProcessor != null) {
            this.bannerImageProcessor.clearActivity(getActivity());
            this.bannerImageProcessor = null;
        }
        super.onDestroy();
    }
}

/*
 * Shows the apps of one collection in a sticky-header grid, switching between a fetch in progress
 * and a server-unavailable message. onCreateView reads the collection id from the arguments and
 * builds the image caches, the views and the grid adapter fed by appsLoader. It then registers a
 * preference listener and finally calls updateState. updateState starts an AppsFetcher request
 * when a collection id is set and no fetch is running; otherwise it hides the grid and shows the
 * unavailable message with a retry button. PreferenceChangeListener calls updateState again when
 * the newest publish time changes, onPause records that time as last viewed, and onDestroy undoes
 * the setup.
 */
package com.zalnenia.ui.chatlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.network.fetch.AppsFetcher;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.activities.BaseActivity;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

/**
 * Displays the apps of a collection in a grid.
 */
public class AppStoreFragment extends Fragment {
    List<VirtualGoodCollection> collections;
    Context context;
    /**
     * Guards updateState so a second call starts no new fetch: it is set to true just before
     * AppsFetcher.fetchApps, and while it is true updateState does nothing at all.
     */
    boolean loading = false;
    /**
     * Empty means no collection was given, and updateState then shows the unavailable message
     * instead of fetching.
     */
    private String collectionId = "";
    /**
     * Built once per fragment, so the very instance registered in onCreateView is the one
     * unregistered in onDestroy. The field also holds the strong reference that SharedPreferences
     * does not keep for its listeners.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PreferenceChangeListener(this);
    private AppGridAdapter appGridAdapter;
    /**
     * Compared with 2 in updateState: at 0 or 1 the retry text and button are shown, and from 2 on
     * both are hidden.
     */
    int retryCount = 0;
    HttpLoader mediumImageCache;
    ImageLoader imageLoader;
    AsyncLoader<ChatsEntry<GridItemKey, SectionType>> appsLoader = new AppsLoader(this);

    StickyGridHeadersGridView gridView;
    View loadingContainer;
    View serverUnavailableMessage;
    View serverUnavailableRetryMessage;
    Button retryButton;
    private HttpLoader highImageCache;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Logger.info("onCreateView", AppStoreFragment.class);
        context = inflater.getContext();
        final View v = inflater.inflate(R.layout.fragment_app_store, container, false);
        final BaseActivity activity = (BaseActivity) getActivity();
        // When finishUnless returns true, onCreateView returns null and none of the fields below
        // are set up.
        if (Toaster.finishUnless(getActivity(), (activity != null),
                getActivity() + " must be a WatchedActivity")) {
            return null;
        }

        final Bundle args = getArguments();
        // A missing arguments bundle and a missing key both give an empty id, which makes
        // updateState show the unavailable message.
        collectionId = args == null
                ? ""
                : args.getString("collection_id", "");

        // 86400 is the number of seconds in one day. This high-priority cache is the one handed to
        // AppsFetcher, while the medium one is only kept in mediumImageCache.
        highImageCache = new HttpLoader(activity, true, 24 * 60 * 60, CachePriority.HIGH);
        {
            final CacheParams params = new CacheParams();
            params.setMemoryCacheFraction(0.125f);
            imageLoader = ImageLoader.create(params, getActivity());
        }
        mediumImageCache =
                new HttpLoader(activity, true, 24 * 60 * 60, CachePriority.MEDIUM);

        serverUnavailableMessage = v.findViewById(R.id.server_unavailable_message);

        serverUnavailableRetryMessage = v.findViewById(R.id.server_unavailable_retry_message);

        retryButton = (Button) v.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new RetryClickListener(this));

        gridView = (StickyGridHeadersGridView) v.findViewById(R.id.app_gridview);

        loadingContainer = v.findViewById(R.id.loading_container);


        // The adapter reads its rows through appsLoader. It is started and refreshed before being
        // attached to the grid, and onDestroy stops and releases it.
        appGridAdapter = new AppGridAdapter(this, context, appsLoader);
        appGridAdapter.start();
        appGridAdapter.refresh();
        gridView.setAdapter(appGridAdapter);
        gridView.setStackFromBottom(false);
        gridView.setScrollingCacheEnabled(false);

        // Uses the same prefsListener instance that onDestroy unregisters.
        Alaska.getPreferences().registerOnSharedPreferenceChangeListener(prefsListener);


        // Runs only after every view above has been found, because its unavailable branch sets the
        // visibility of loadingContainer, gridView, both messages and retryButton.
        updateState();
        return v;
    }

    @Override
    public void onResume() {
        Logger.info("onResume", AppStoreFragment.class);
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.info("onPause", AppStoreFragment.class);
        final SharedPreferences prefs = Alaska.getPreferences();
        final SharedPreferences.Editor edit = prefs.edit();
        // Copies the newest publish time into the last viewed time, using 0 when no publish time
        // was stored yet; apply writes in the background without blocking the pause.
        edit.putLong("apps_last_viewed_time",prefs.getLong("apps_newest_publish_time",0));
        edit.apply();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("onActivityResult", AppStoreFragment.class);

        // Only request code 0 with RESULT_OK is handled. The purchase is passed on only when the
        // arguments set updateAfterPurchase and the result carries a non-empty purchasedAppId; the
        // host activity then finishes with RESULT_OK and that id.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                final Bundle args = getArguments();
                final boolean updateAfterPurchase = args == null ? false : args.getBoolean("updateAfterPurchase", false);
                if (updateAfterPurchase) {
                    String purchasedAppId = data.getStringExtra("purchasedAppId");
                    if (!TextUtils.isEmpty(purchasedAppId)) {
                        Intent intent = new Intent();
                        intent.putExtra("purchasedAppId", purchasedAppId);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Does nothing while loading is true. With a collection id it marks loading and starts the
     * fetch, whose outcome goes to an AppsFetchListener holding this fragment; without an id it
     * shows the unavailable state.
     */
    final void updateState() {



        if (!loading) {
            if (!TextUtils.isEmpty(collectionId)) {
                loading = true;
                AppsFetcher.fetchApps(collectionId, highImageCache, new AppsFetchListener(this));
            } else {
                loadingContainer.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                serverUnavailableMessage.setVisibility(View.VISIBLE);
                // --- Retry Button Logic
                if (retryCount < 2) {
                    serverUnavailableRetryMessage.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    serverUnavailableRetryMessage.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                }
            }
        }


    }

    @Override
    public void onDestroy() {
        // Each reference is checked for null and then cleared, so a view that was never built is
        // skipped. The adapter is stopped before it is released.
        if (gridView != null) {
            gridView.removeAllViewsInLayout();
            gridView = null;
        }
        if (appGridAdapter != null) {
            appGridAdapter.stop();
            appGridAdapter.release();
            appGridAdapter = null;
        }

        if (imageLoader != null) {
            imageLoader.clearActivity(getActivity());
            imageLoader = null;
        }
        // Unregistered before super.onDestroy, so a later change to apps_newest_publish_time
        // cannot call updateState after gridView has been cleared.
        Alaska.getPreferences().unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onDestroy();
    }
}

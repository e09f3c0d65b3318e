/*
 * Shows a three-tab feed in a single ListView, and each tab is backed by its own DataSource.
 * showTab stops the other tabs and sends their collected post ids. It then wraps the chosen source
 * in a new UpdatesAdapter and ConversationListAdapter and installs that tab's click, long-click
 * and scroll listeners. onResume activates five of the ten monitors, onPause disposes all ten, and
 * the current tab index survives recreation through the saved instance state. Static helpers fill
 * feed lists from contact updates, channel posts and sponsored ads, report whether a source is
 * still loading, and decide when to request sponsored posts.
 */
package com.zalnenia.ui.chatlist;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.AppComponents;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.ads.AdRequests;
import com.zalnenia.ads.Ad;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact;
import com.zalnenia.data.ConversationRequest;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.protocol.ChannelListRequest;
import com.zalnenia.protocol.ChannelsSeenRequest;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.TabPositionListener;
import com.zalnenia.ui.ThreeButtonSegmentedControl;
import com.zalnenia.ui.ConversationListAdapter;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.ui.banner.UpdatesAdapter;
import com.zalnenia.util.AbsListScrollListener;
import com.zalnenia.util.ActivityTypeLabels;
import com.zalnenia.util.FeatureFlag;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.FeedItemType;
import com.zalnenia.util.ItemActionTask;
import com.zalnenia.util.ServiceStatus;
import com.zalnenia.util.TriState;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageDecoder;
import com.zalnenia.util.image.ImageLoader;
import com.zalnenia.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class UpdatesFragment extends Fragment {
    private AbsListScrollListener scrollListener;
    final Monitor updatesListener;
    /**
     * Index of the shown tab, 0 to 2. It is restored from the "FragmentIndex" key in onCreateView
     * and saved back in onSaveInstanceState.
     */
    int currentTab = 0;
    /**
     * Backs tab 0 and is also the list that requestSponsoredPostsIfNeeded inspects.
     */
    final DataSource<List<FeedItem>> channelSource;
    private final DataSource<List<FeedItem>> updatesSource;
    private final AbstractSystemNotification channelRefresher;
    private final AbstractSystemNotification inviteRefresher;
    private final AbstractSystemNotification friendsRefresher;
    final AbstractSystemNotification updatesRefresher;
    private final TabPositionListener segmentListener;
    final Monitor sponsoredListener;
    /**
     * Activated in onResume and disposed in onPause.
     */
    private final Monitor sponsoredTimer = new PostAdPrefetchMonitor(this);
    final Monitor sponsoredRefresher;
    final Monitor listListener;
    private final Monitor channelListener;
    private ImageDecoder imageCache;
    private ImageLoader imageLoader;
    String lastTabKey;
    private String fragmentIndexKey = "FragmentIndex";
    /**
     * Cleared on every onResume and set back to true only by markUpdatesLoaded.
     */
    boolean updatesLoaded = false;
    MainActivity activity;
    Context context;
    final AppComponents settings = Alaska.getComponents();
    final Random random = new Random();
    /**
     * Set only in onViewCreated. Until then flushPendingEntries does nothing, which includes the
     * showTab call made from inside onCreateView.
     */
    private boolean viewCreated;
    private ConversationListAdapter channelAdapter;
    private ConversationListAdapter updatesAdapter;
    private ConversationListAdapter sponsoredAdapter;
    /**
     * Per-tab adapter state, each holding the post ids per channel that flushPendingEntries
     * dispatches and then resets.
     */
    UpdatesAdapter channelState;
    UpdatesAdapter updatesState;
    UpdatesAdapter sponsoredState;
    public ListView listView;
    ThreeButtonSegmentedControl segmentedControl;
    final Comparator<FeedItem> dateComparator;
    ItemActionTask itemActionTask;
    FeedItem selectedItem;
    FeedItem pendingUpdate = null;

    final DataSource<List<FeedItem>> sponsoredSource;

    public UpdatesFragment() {
        // Every listener, monitor and source is built here with this fragment as its owner; all of
        // them are final and live as long as the fragment.
        this.updatesListener = new BatchRequestMonitor(this);
        this.segmentListener = new PageChangeListener(this);
        this.dateComparator = new UpdateDateComparator(this);
        this.channelListener = new ScrollRunMonitor(this);
        this.friendsRefresher = new LatestContactMonitor(this);
        this.inviteRefresher = new ChannelOpenMonitor(this);
        this.sponsoredRefresher = new SponsoredPostRepositionMonitor(this);
        this.updatesRefresher = new LastPositionedAdMonitor(this);
        this.channelRefresher = new PromotionNotification(this);
        this.sponsoredListener = new ScrollAndInsertMonitor(this);
        this.listListener = new OpenGroupUpdateMonitor(this);
        this.channelSource = new SponsoredListLoader(this);
        this.updatesSource = new ChannelListLoader(this);
        this.sponsoredSource = new UpdatesListLoader(this);
    }

    /**
     * Requests sponsored posts once the channel list holds enough regular posts newer than the configured cutoff.
     */
    static RequestOutcome requestSponsoredPostsIfNeeded(UpdatesFragment fragment, FeatureFlag minPostCount, FeatureFlag cutoffTime) {
        List<FeedItem> items = fragment.channelSource.get();
        int size = items.size();
        RequestOutcome result;
        // An empty list, or either flag not in the YES state, gives TRY_AGAIN. Both limits come
        // from the flags' json "value" fields and default to 0.
        if (size > 0 && minPostCount.state == TriState.YES && cutoffTime.state == TriState.YES) {
            int minCount = minPostCount.json.optInt("value", 0);
            long minTimestamp = cutoffTime.json.optLong("value", 0L);
            // Walks the items in list order and skips SPONSOREDPOST entries. The first other item
            // at or before the cutoff ends with REQUEST_NOT_SENT, and reaching minCount newer
            // items requests one batch. With minCount 2, cutoff 100 and timestamps [sponsored,
            // 150, 120, 90], the items 150 and 120 count and the request is sent. With [150, 80],
            // the walk stops at 80.
            if (size >= minCount) {
                int count = 0;
                for (int i = 0; i < size; i++) {
                    if (items.get(i).type != FeedItemType.SPONSOREDPOST) {
                        if (items.get(i).timestamp <= minTimestamp) {
                            return RequestOutcome.REQUEST_NOT_SENT;
                        }
                        count++;
                        if (count >= minCount) {
                            AdRequests.requestBatch(1);
                            return RequestOutcome.REQUEST_SENT;
                        }
                    }
                }
            }
            // Reached when the list is shorter than minCount, or when the walk ends before
            // minCount newer non-sponsored items were counted.
            result = RequestOutcome.REQUEST_NOT_SENT;
        } else {
            result = RequestOutcome.TRY_AGAIN;
        }
        return result;
    }

    /**
     * Gives other classes in the package access to the private showTab.
     */
    static void switchToTab(UpdatesFragment fragment, int index) {
        fragment.showTab(index);
    }

    /**
     * Adds the contact updates to the list; returns true while they are still loading.
     */
    static boolean addContactUpdates(List list) {
        ActionDispatcher model = Alaska.getComponents().model;
        boolean pending;
        if (model.isContactUpdatesPending()) {
            pending = true;
        } else {
            // The model is cast to BbmdsModel to reach getUnseenEntries, and each unseen contact
            // becomes one feed item.
            for (Contact update : ((BbmdsModel) model).getUnseenEntries()) {
                list.add(new FeedItem(update));
            }
            pending = false;
        }
        return pending;
    }

    /**
     * Adds the non-empty channel updates to the list; returns true while any of them is still loading.
     */
    static boolean addChannelUpdates(List list) {
        // Starts true, so a pending source returns true without reading any post.
        boolean pending = true;
        boolean channelPending = false;
        DataSource channelUpdates = Alaska.getComponents().model.getChannelUpdates();
        if (!channelUpdates.isPending()) {
            for (ChannelPost update : (List<ChannelPost>) channelUpdates.get()) {
                // Posts whose channel is still in the MAYBE state are skipped and make the result
                // true. Posts with an empty or null body are dropped without affecting the result.
                if (Alaska.getComponents().model.getChannel(update.channelUri).state == TriState.MAYBE) {
                    channelPending = true;
                    continue;
                }
                if (!TextUtils.isEmpty(update.body)) {
                    list.add(new FeedItem(update));
                }
            }
            pending = channelPending;
        }
        return pending;
    }

    /**
     * Adds the sponsored posts that have a timestamp to the list; returns true while they are still loading.
     */
    static boolean addSponsoredPosts(List list) {
        DataSource sponsoredPosts = Alaska.getAdsModel().getSponsoredPosts();
        boolean pending;
        if (sponsoredPosts.isPending()) {
            pending = true;
        } else {
            for (Ad post : (List<Ad>) sponsoredPosts.get()) {
                FeedItem item = new FeedItem(post);
                // An ad whose FeedItem has timestamp 0 is logged and left out; only timestamped
                // posts reach the list.
                if (item.timestamp != 0L) {
                    Logger.debug("Adding SponsoredPost %s to outputList", post.id);
                    list.add(item);
                    continue;
                }
                Logger.debug("Filtering SponsoredPost %s", post.id);
            }
            pending = false;
        }
        return pending;
    }

    /**
     * Sets updatesLoaded and always returns true.
     */
    static boolean markUpdatesLoaded(UpdatesFragment fragment) {
        fragment.updatesLoaded = true;
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("onCreateView", UpdatesFragment.class);
        // The saved tab index is read before showTab runs, so the same tab is rebuilt after
        // recreation.
        if (savedInstanceState != null) {
            this.currentTab = savedInstanceState.getInt(this.fragmentIndexKey);
        }
        ActivityTypeLabels.init();
        View result = inflater.inflate(R.layout.fragment_updates, container, false);

        this.context = inflater.getContext();
        this.activity = (MainActivity) getActivity();

        this.segmentedControl = (ThreeButtonSegmentedControl) result.findViewById(R.id.updateFragmentSelector);
        this.segmentedControl.setOnOptionSelectedListener(this.segmentListener);
        // The decoder is sized to the avatar dimension, fades images in and shows default_channel
        // while loading.
        int avaSize =  getResources().getDimensionPixelSize(R.dimen.updates_item_avatar_size);
        this.imageCache = new ImageDecoder(this.activity, avaSize);
        this.imageCache.fadeIn = true;
        this.imageCache.setLoadingBitmapFromResource(R.drawable.default_channel);

        CacheParams cacheParams = new CacheParams();
        this.imageCache.setImageCache(cacheParams);
        this.imageCache.enabled = false;

        this.imageLoader = ImageLoader.create(new CacheParams(), this.activity);

        this.listView = (ListView) result.findViewById(R.id.updates_list);

        // The scroll listener, decoder, loader and listView must all exist before showTab, which
        // passes them into the new UpdatesAdapter and installs them on the list.
        this.scrollListener = new ScrollStateListener(this);

        showTab(this.currentTab);

        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.viewCreated = true;
    }

    @Override
    public void onResume() {
        Logger.info("onResume", UpdatesFragment.class);

        // Starts the time-in-tab timer that onPause stops.
        Alaska.getAnalytics().startTimer(TrackedTimer.TimeInRecentUpdatesTab);

        this.channelRefresher.activate();

        this.friendsRefresher.activate();

        this.inviteRefresher.activate();

        // Both are reset on every resume.
        this.lastTabKey = null;
        this.updatesLoaded = false;

        this.sponsoredTimer.activate();

        this.channelListener.activate();

        // Only the current tab's adapter is restarted; the adapters of the other tabs stay stopped
        // from showTab.
        switch (this.currentTab) {
            case 0:
                if (this.channelAdapter != null) {
                    this.channelAdapter.start();
                }
                break;
            case 1:
                if (this.updatesAdapter != null) {
                    this.updatesAdapter.start();
                }
                break;
            case 2:
                if (this.sponsoredAdapter != null) {
                    this.sponsoredAdapter.start();
                }
                break;
            default:
                break;
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.info("onPause", UpdatesFragment.class);

        Alaska.getAnalytics().stopTimer(TrackedTimer.TimeInRecentUpdatesTab);

        // Disposes every one of the ten monitors, including the five onResume does not activate,
        // and clears both image caches.
        this.channelRefresher.dispose();
        this.friendsRefresher.dispose();
        this.inviteRefresher.dispose();
        if (this.imageCache != null) {
            this.imageCache.clearCache();
        }
        if (this.imageLoader != null) {
            this.imageLoader.clearCache();
        }
        this.sponsoredTimer.dispose();

        this.sponsoredRefresher.dispose();
        this.sponsoredListener.dispose();
        this.updatesRefresher.dispose();
        this.updatesListener.dispose();
        this.channelListener.dispose();
        this.listListener.dispose();

        // Mirrors onResume by stopping only the current tab's adapter.
        switch (this.currentTab) {
            case 0:
                if (this.channelAdapter != null) {
                    this.channelAdapter.stop();
                }
                break;
            case 1:
                if (this.updatesAdapter != null) {
                    this.updatesAdapter.stop();
                }
                break;
            case 2:
                if (this.sponsoredAdapter != null) {
                    this.sponsoredAdapter.stop();
                }
                break;
            default:
                break;
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads.
        outState.putInt(this.fragmentIndexKey, this.currentTab);
    }

    @Override
    public void onDestroy() {
        Logger.info("onDestroy", UpdatesFragment.class);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.info("onDetach", UpdatesFragment.class);


        // Tabs 0 and 2 send their collected post ids before teardown; tab 1 is not flushed, as in
        // pauseUpdatesTab.
        switch (this.currentTab) {
            case 0:
                if (this.channelState != null) {
                    flushPendingEntries(this.channelState);
                }
                break;
            case 2:
                if (this.sponsoredState != null) {
                    flushPendingEntries(this.sponsoredState);
                }
                break;
            default:
                break;
        }

        imageCache.resumeWork();
        ImageWorker imageWorker = imageCache;
        imageWorker.exitTasksEarly = true;
        imageWorker.resumeWork();

        if (imageCache != null) {
            imageCache.clearCache();
        }

        if (imageLoader != null) {
            imageLoader.clearCache();
        }

        // Removing the listeners stops the list and the segmented control from holding references
        // to this fragment.
        if (this.listView != null) {
            this.listView.setOnItemClickListener(null);
            this.listView.setOnItemLongClickListener(null);
            this.listView.setOnScrollListener(null);
        }

        if (this.segmentedControl != null) {
            this.segmentedControl.setOnOptionSelectedListener(null);
        }

        // Adapters are released and their states disposed for every tab built so far, not only the
        // current one.
        if (channelAdapter != null) {
            channelAdapter.release();
        }

        if (updatesAdapter != null) {
            updatesAdapter.release();
        }

        if (sponsoredAdapter != null) {
            sponsoredAdapter.release();
        }

        if (channelState != null) {
            channelState.dispose();
        }

        if (updatesState != null) {
            updatesState.dispose();
        }

        if (sponsoredState != null) {
            sponsoredState.dispose();
        }

        this.listView.setAdapter(null);

        super.onDetach();
    }

    /**
     * Rebuilds the chosen tab from scratch. The other two tabs are stopped first, and tabs 0 and 2
     * are also flushed. A new UpdatesAdapter over the tab's source and a new
     * ConversationListAdapter then replace the previous pair each time.
     */
    private void showTab(int index) {
        switch (index) {
            case 0:
                // Channel tab
                pauseUpdatesTab();
                pauseSponsoredTab();

                // All three tabs share the same decoder, loader, updatesHelper and scroll
                // listener; only the data source differs.
                channelState = new UpdatesAdapter(this.channelSource, this.context, this.activity, this.imageCache, this.imageLoader, this.activity.updatesHelper, scrollListener);
                channelAdapter = new ConversationListAdapter(this.context, channelState);

                this.listView.setDivider(getResources().getDrawable(R.drawable.list_divider));

                this.listView.setAdapter(this.channelAdapter);

                this.listView.setOnScrollListener(scrollListener);
                this.listView.setOnItemClickListener(new ItemClickListener(this));
                this.listView.setOnItemLongClickListener(new ItemLongClickListener(this));

                this.channelAdapter.start();

                // Every selection of tab 0, including the first one from onCreateView, clears both
                // new-update flags, marks channels seen and requests the channel list with
                // channels, subscriptions, invites and posts.
                this.settings.model.setFlag("hasNewChannelUpdate", Boolean.valueOf(false));
                this.settings.model.setFlag("hasNewUpdate", Boolean.valueOf(false));

                ((ClientRequestQueue) this.settings.lookup).send(new ChannelsSeenRequest());

                ((ClientRequestQueue) this.settings.lookup).send(new ChannelListRequest().withChannels().withSubscriptions().withInvites().withPosts());

                break;
            case 1:
                // Updates tab
                pauseChannelTab();
                pauseSponsoredTab();

                this.updatesState = new UpdatesAdapter(this.updatesSource, this.context, this.activity, this.imageCache, this.imageLoader, this.activity.updatesHelper, scrollListener);
                this.updatesAdapter = new ConversationListAdapter(this.context, this.updatesState);

                this.listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
                this.listView.setAdapter(this.updatesAdapter);
                // Tab 1 installs no scroll listener of its own, so the list keeps whichever one
                // was last set on it.
                this.listView.setOnItemClickListener(new ContactItemClickListener(this));
                this.listView.setOnItemLongClickListener(new ContactItemLongClickListener(this));

                this.updatesAdapter.start();

                break;
            case 2:
                // Sponsored tab
                pauseChannelTab();
                pauseUpdatesTab();

                sponsoredState = new UpdatesAdapter(sponsoredSource, this.context, this.activity, this.imageCache, this.imageLoader, this.activity.updatesHelper, scrollListener);
                sponsoredAdapter = new ConversationListAdapter(this.context, sponsoredState);

                // The divider is cleared only when the service status is STATUS_DISABLED;
                // otherwise the divider from the previous tab stays.
                if (Alaska.getBbmdsModel().getStatusState() == ServiceStatus.STATUS_DISABLED) {
                    this.listView.setDivider(null);
                }

                this.listView.setAdapter(this.sponsoredAdapter);
                this.listView.setOnScrollListener(scrollListener);
                this.listView.setOnItemClickListener(new PromotionItemClickListener(this));
                this.listView.setOnItemLongClickListener(new UpdatesItemLongClickListener(this));

                this.sponsoredAdapter.start();

                break;
            default:
                break;
        }

        // Recorded after the switch, even for an index outside 0 to 2, which builds nothing.
        this.currentTab = index;
    }
    /**
     * Stops tab 0's adapter and sends its collected post ids; pauseUpdatesTab below stops its
     * adapter without any flush.
     */
    private void pauseChannelTab() {
        if (this.channelAdapter != null) {
            this.channelAdapter.stop();
        }

        if (channelState != null) {
            flushPendingEntries(channelState);
        }
    }

    private void pauseUpdatesTab() {
        if (this.updatesAdapter != null) {
            this.updatesAdapter.stop();
        }
    }

    private void pauseSponsoredTab() {
        if (this.sponsoredAdapter != null) {
            this.sponsoredAdapter.stop();
        }

        if (sponsoredState != null) {
            flushPendingEntries(sponsoredState);
        }
    }

    private void flushPendingEntries(UpdatesAdapter adapterState) {
        // Does nothing before onViewCreated has run. After that it dispatches one
        // ConversationRequest for each channel URI that has a non-null id list.
        if (this.viewCreated && adapterState != null) {
            HashMap<String, ArrayList<String>> postIds = adapterState.postIdsByChannel;
            if(postIds.size() > 0) {
                Iterator<String> keys = postIds.keySet().iterator();

                ConversationRequest req;
                ArrayList<String> channelPosts;
                String channelUri;
                while(keys.hasNext()) {
                    channelUri = keys.next();
                    channelPosts = postIds.get(channelUri);

                    if (channelPosts != null) {
                        req = ConversationRequests.create(channelUri, channelPosts);

                        ((ActionDispatcher) settings.model).dispatch(req);
                    }
                }
            }

            // Replaced even when the map was empty, so ids that have already been dispatched are
            // never sent a second time.
            adapterState.postIdsByChannel = new HashMap<String, ArrayList<String>>(32);
        }
    }
}

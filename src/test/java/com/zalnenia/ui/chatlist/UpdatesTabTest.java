/*
 * Robolectric tests of the updates feed that MainActivity shows. Before each test, feed() clears
 * the shared core's lists and then delivers a signed-in user, contact Ann and a subscribed
 * channel. It also delivers Ann's status, two posts of that channel and a notification, and then
 * opens the updates tab. close() ends the activity and clears the core again. Each test delivers
 * more elements or simulates a click, idles the main looper so the fragment reacts, and then reads
 * the rows through rows() or checks what the click wrote into the core. Ids carry a per-instance
 * suffix, so elements from different tests never share ids.
 */
package com.zalnenia.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.R;
import com.zalnenia.ads.Ad;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.data.Contact;
import com.zalnenia.groups.AppGroup;
import com.zalnenia.stubs.StoreServer;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.util.FeatureFlag;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatesTabTest {
    /**
     * The core comes from a shared instance, so its lists outlive a single test; that is why
     * clear() runs both before and after each one.
     */
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * A suffix from nanoTime goes into every user, channel, post, notification and device id this
     * test delivers.
     */
    private final String n = Long.toString(System.nanoTime());
    private final String ann = "bbmpim://user/ann" + n;
    private final String news = "bbmpim://channel/news" + n;
    /**
     * Milliseconds; contact updates use seconds and posts use milliseconds. Ann's status at
     * now/1000 - 120 is 2 min old, and the posts at now - 180000 and now - 60000 are 3 and 1 min
     * old.
     */
    private final long now = System.currentTimeMillis();
    private ActivityController<MainActivity> controller;
    private UpdatesFragment updates;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one JSON element from alternating key and value arguments and hands it to the core
     * under the list name. Arguments must come in pairs: an odd count fails at keysAndValues[i +
     * 1] with an index error.
     */
    private void deliver(String list, Object... keysAndValues) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Keys are cast to String; values go to JSONObject.put as they are, so booleans and
            // numbers keep their JSON types.
            element.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        core.deliver(list, element);
    }

    /** Signs in; Ann's status (2 min ago) and two posts of a channel (1 and 3 min ago) arrive; the updates tab opens. */
    @Before
    public void feed() throws Exception {
        StoreServer.configure(RuntimeEnvironment.getApplication());
        // Clearing first keeps elements left in the shared core by earlier tests out of this feed.
        clear();
        // Gives each test its own device id in the secure settings.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device" + n);
        // localUri names the signed-in user; serviceStatus "Enabled" follows.
        deliver("global", "name", "localUri", "value", "bbmpim://user/me" + n);
        deliver("global", "name", "serviceStatus", "value", "Enabled");
        deliver("user", "uri", ann, "displayName", "Ann");
        deliver("channel", "uri", news, "name", "News", "subscribed", true);
        // The contact update's timestamp is a number in seconds.
        deliver("contactUpdate", "id", "s" + n, "userUri", ann, "type", "PersonalMessage", "text", "At the beach", "timestamp", now / 1000 - 120);
        // Post timestamps are strings in milliseconds; lastUpdated is set to now, so neither post
        // is older than the 30-minute refresh limit that aStalePostIsRefreshedWhenShown tests.
        deliver("channelUpdate", "postId", "p1" + n, "channelUri", news, "title", "Older", "body", "first post",
                "timestamp", Long.toString(now - 180000), "lastUpdated", Long.toString(now), "hypeCount", "0", "commentCount", "1");
        deliver("channelUpdate", "postId", "p2" + n, "channelUri", news, "title", "Newer", "body", "second post",
                "timestamp", Long.toString(now - 60000), "lastUpdated", Long.toString(now), "hypeCount", "2", "commentCount", "0");
        // A notification for two new posts in News, pointing at p2, which
        // aChannelNotificationShowsUnderTodayAndItsXDeletesIt reads as "2 new posts in News".
        core.deliver("notification", new JSONObject().put("key", "k" + n).put("type", "FavoriteChannelPost").put("count", 2)
                .put("data", new JSONObject().put("channelUri", news).put("postId", "p2" + n).put("timestamp", now)));
        // Runs any main-thread work queued by the deliveries before the activity starts.
        idle();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Fragment transactions commit on the main looper, so the idle after this switch is needed
        // before findFragmentById can find the updates fragment.
        controller.get().showMenuItem(R.id.slide_menu_item_main_updates);
        idle();
        updates = (UpdatesFragment) controller.get().getFragmentManager().findFragmentById(R.id.main_content);
        // One more idle lets the fragment fill its list from the core before any test reads it.
        idle();
    }

    @After
    public void close() throws Exception {
        // The activity is ended before clearing, and the idle afterwards runs any work the
        // removals queued.
        controller.pause().stop().destroy();
        clear();
        idle();
    }

    /** Leaves the core's lists and settings that this test uses as they were. */
    private void clear() throws Exception {
        // Lists are emptied element by element; the "global" settings below are removed by name
        // instead.
        for (String list : new String[] {"contactUpdate", "channelUpdate", "userBlockedItem", "notification", "ad", "app", "appGroup"}) {
            for (JSONObject element : core.list(list)) {
                core.remove(list, element);
            }
        }
        for (String name : new String[] {"serviceStatus", "lastRequestedAd", "hasNewUpdate", "hasNewChannelUpdate"}) {
            core.remove("global", new JSONObject().put("name", name));
        }
        // The scroll-ad settings are removed even in tests that never set them. SCROLL_ADS is
        // static, so it is already set when this instance method runs, even though it is declared
        // further down.
        for (Object[] flag : SCROLL_ADS) {
            core.remove("global", new JSONObject().put("name", flag[0]));
        }
    }

    /**
     * Maps each adapter item to one label: the title for a channel post, the text for a contact
     * update, the header for an ad, and otherwise the AppGroup's type name. Any other data type
     * would fail the AppGroup cast.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < updates.listView.getAdapter().getCount(); i++) {
            Object data = ((FeedItem) updates.listView.getAdapter().getItem(i)).data;
            rows.add(data instanceof ChannelPost ? ((ChannelPost) data).title : data instanceof Contact ? ((Contact) data).text
                    : data instanceof Ad ? ((Ad) data).header : ((AppGroup) data).type.name());
        }
        return rows;
    }

    @Test
    public void theFeedShowsUpdatesAndPostsNewestFirst() {
        // Items are ordered newest first regardless of kind: Newer (1 min), At the beach (2 min),
        // Older (3 min).
        assertEquals(List.of("Newer", "At the beach", "Older"), rows());
    }

    @Test
    public void anAdAndAGroupUpdateTakeTheirPlacesAndAGoneGroupPictureSaysSo() throws Exception {
        // Turns ads on before the ad is delivered.
        deliver("global", "name", "adsEnabled", "value", true);
        // The ad's orderingIndex of now/1000 - 150 (2.5 min ago) places it between At the beach
        // (120 s) and Older (180 s). The group update at now/1000 - 30 lands ahead of Newer (60
        // s).
        deliver("ad", "id", "ad" + n, "type", "Invite", "subType", "Display", "header", "Big sale",
                "position", new JSONObject().put("orderingIndex", Long.toString(now / 1000 - 150)));
        deliver("app", "appId", "g" + n);
        deliver("appGroup", "id", "u" + n, "appId", "g" + n, "type", "PicturePost", "timestamp", now / 1000 - 30);
        deliver("appDetails", "appId", "g" + n, "developer", ann);
        idle();
        assertEquals(List.of("PicturePost", "Newer", "At the beach", "Big sale", "Older"), rows());
        // Row 3 is the ad in the order checked above.
        View ad = updates.listView.getAdapter().getView(3, null, updates.listView);
        assertEquals("Sponsored", ((TextView) ad.findViewById(R.id.sponsored_label)).getText().toString());
        // Row 0 is the picture post; no picture was delivered for it, and the tap shows the toast.
        updates.listView.getOnItemClickListener().onItemClick(updates.listView, null, 0, 0);
        idle();
        assertEquals("This picture was deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidingAnUpdateRemovesItFromTheCore() {
        ListView list = updates.listView;
        // Row 1 is Ann's status; item 0 of the long-click dialog hides it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        // The hidden update is gone from the core itself, not only from the list.
        assertNull(core.get("contactUpdate", "s" + n));
        assertEquals(List.of("Newer", "Older"), rows());
    }

    @Test
    public void aChannelNotificationShowsUnderTodayAndItsXDeletesIt() {
        // Switches the main content to the channel notifications view; the idle lets the switch
        // commit.
        controller.get().showMenuItem(R.id.slide_menu_item_main_channel_notifications);
        idle();
        ChannelNotificationAdapter adapter = ((ChannelNotificationHost) controller.get().getFragmentManager().findFragmentById(R.id.main_content)).adapter;
        View row = adapter.getView(0, null, null);
        assertEquals("2 new posts in News", ((TextView) row.findViewById(R.id.notification_text)).getText().toString());
        // The first section key is 0, the section the test name calls Today.
        assertEquals(Long.valueOf(0), adapter.sections[0]);
        // The row's X button removes the notification from the core, and the adapter empties with
        // it.
        row.findViewById(R.id.notification_delete_button).performClick();
        idle();
        assertNull(core.get("notification", "k" + n));
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void blockingAContactDropsAllTheirUpdates() {
        ListView list = updates.listView;
        // Item 1 of the dialog blocks Ann; her only update drops out, and one blocked item of type
        // "All" is recorded.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertEquals(List.of("Newer", "Older"), rows());
        assertEquals("All", core.list("userBlockedItem").get(0).optString("type"));
    }

    /** A post with no text is left out; one with text joins the feed in its place by time. */
    @Test
    public void postsWithoutTextAreLeftOut() throws Exception {
        // With an empty body, p3 is left out although its timestamp of now would put it first. p4
        // at now - 150000 (2.5 min) sits between At the beach and Older.
        deliver("channelUpdate", "postId", "p3" + n, "channelUri", news, "title", "Empty", "body", "", "timestamp", Long.toString(now));
        deliver("channelUpdate", "postId", "p4" + n, "channelUri", news, "title", "Middle", "body", "x", "timestamp", Long.toString(now - 150000));
        idle();
        assertEquals(List.of("Newer", "At the beach", "Middle", "Older"), rows());
    }

    /**
     * Builds a feature flag with the given state and a JSON body whose "value" is the given
     * number.
     */
    private static FeatureFlag flag(TriState state, long value) throws Exception {
        FeatureFlag flag = new FeatureFlag();
        flag.state = state;
        flag.json = new JSONObject().put("value", value);
        return flag;
    }

    /** Ads are asked for once the feed holds the minimum of regular items newer than the cutoff. */
    @Test
    public void sponsoredPostsAreRequestedOnlyForEnoughNewItems() throws Exception {
        // The oldest regular item is Older at now - 180000 ms, which in seconds is exactly
        // now/1000 - 180.
        long oldest = now / 1000 - 180;
        // A first flag still in the MAYBE state yields TRY_AGAIN rather than a decision.
        assertEquals(RequestOutcome.TRY_AGAIN, UpdatesFragment.requestSponsoredPostsIfNeeded(updates, flag(TriState.MAYBE, 3), flag(TriState.YES, 0)));
        // The feed holds 3 regular items, fewer than the minimum of 4, so nothing is sent.
        assertEquals(RequestOutcome.REQUEST_NOT_SENT, UpdatesFragment.requestSponsoredPostsIfNeeded(updates, flag(TriState.YES, 4), flag(TriState.YES, 0)));
        // With the cutoff equal to Older's time, only Newer and At the beach are strictly newer, 2
        // of 3 needed. A cutoff one second earlier makes all 3 count, and the request is sent.
        assertEquals(RequestOutcome.REQUEST_NOT_SENT, UpdatesFragment.requestSponsoredPostsIfNeeded(updates, flag(TriState.YES, 3), flag(TriState.YES, oldest)));
        // Calls that do not send leave no lastRequestedAd in the core.
        assertNull(core.get("global", "lastRequestedAd"));
        assertEquals(RequestOutcome.REQUEST_SENT, UpdatesFragment.requestSponsoredPostsIfNeeded(updates, flag(TriState.YES, 3), flag(TriState.YES, oldest - 1)));
        idle();
        // Sending records lastRequestedAd once the looper has run.
        assertTrue(core.get("global", "lastRequestedAd") != null);
    }

    @Test
    public void aPostsButtonsLikeItAndOpenItsComments() {
        // Row 0 is post p2, whose hypeCount of 2 becomes 3 after the hype click.
        View post = updates.listView.getAdapter().getView(0, null, updates.listView);
        post.findViewById(R.id.update_channel_hypes_button).performClick();
        idle();
        assertEquals("3", core.get("channelUpdate", "p2" + n).optString("hypeCount"));
        post.findViewById(R.id.update_channel_comments_button).performClick();
        // The comments screen is started through the application, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent opened = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals("p2" + n, opened.getStringExtra("postId"));
        assertTrue(opened.getBooleanExtra("showComments", false));
    }

    /** A post last fetched over 30 minutes ago is asked for again when its row shows. */
    @Test
    public void aStalePostIsRefreshedWhenShown() throws Exception {
        // Delivering p1 with a lastUpdated of now - 1900000 ms (about 31.7 min) makes it older
        // than the 30-minute limit of 1800000 ms.
        deliver("channelUpdate", "postId", "p1" + n, "lastUpdated", Long.toString(now - 1900000));
        idle();
        // Row 2 is Older, post p1; building its view is what triggers the refresh, which sets
        // lastUpdated to now or later.
        updates.listView.getAdapter().getView(2, null, updates.listView);
        idle();
        assertTrue(Long.parseLong(core.get("channelUpdate", "p1" + n).optString("lastUpdated")) >= now);
    }

    /** Tab 1 holds the contact updates, tab 2 the channel posts; back on tab 0 the "new update" flag is cleared. */
    @Test
    public void theOtherTabsShowContactUpdatesOrChannelPosts() throws Exception {
        ListView list = updates.listView;
        // The same listView instance serves every tab, so list is still the one read after
        // switching.
        updates.segmentedControl.getChildAt(1).performClick();
        idle();
        assertEquals(List.of("At the beach"), rows());
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // Tapping Ann's contact update opens a screen carrying her uri as user_uri.
        assertEquals(ann, shadowOf(controller.get()).getNextStartedActivity().getStringExtra("user_uri"));
        updates.segmentedControl.getChildAt(2).performClick();
        idle();
        assertEquals(List.of("Newer", "Older"), rows());
        // The flag is set just before returning to tab 0, so the assertion shows that tab 0
        // cleared it.
        deliver("global", "name", "hasNewUpdate", "value", true);
        updates.segmentedControl.getChildAt(0).performClick();
        idle();
        assertEquals(false, core.get("global", "hasNewUpdate").optBoolean("value"));
    }

    /**
     * Name and value pairs, each delivered as a global setting; clear() removes the same names.
     */
    private static final Object[][] SCROLL_ADS = {{"adsEnabled", true}, {"scrollEnabled", true}, {"scrollBatchSize", 2},
            {"scrollFrequency", 1}, {"scrollUnrenderedFetchThreshold", 0}, {"scrollOpenSpaceFetchThreshold", 3}};

    /** When scrolling stops with room for ads and none waiting, a batch of ads is asked for. */
    @Test
    public void stoppingTheScrollAsksForAdsWhenThereIsRoom() throws Exception {
        for (Object[] flag : SCROLL_ADS) {
            deliver("global", "name", flag[0], "value", flag[1]);
        }
        idle();
        assertNull(core.get("global", "lastRequestedAd"));
        // Calls the list's scroll listener directly with the idle state, as when scrolling stops.
        shadowOf(updates.listView).getOnScrollListener().onScrollStateChanged(updates.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        assertTrue(core.get("global", "lastRequestedAd") != null);
    }

    @Test
    public void tappingAChannelPostOpensItsChannel() {
        ListView list = updates.listView;
        // Row 0 is the post Newer; a tap opens its channel, passing the channel uri.
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.zalnenia.ui.activities.ChannelDetailsActivity", opened.getComponent().getClassName());
        assertEquals(news, opened.getStringExtra("bbm_channel_uri"));
    }
}

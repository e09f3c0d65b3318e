/*
 * Exercises the channel screens against the platform core. The before-method signs in a user who
 * owns one channel with two posts. Each test then opens screens, acts on their views, and checks
 * both what the screens show and the records left in the core. A nanoTime suffix on every uri, id
 * and name keeps these records apart from anything else the core holds. Activities built through
 * open are kept and torn down after each test, while the tests that start at the main screen go
 * through a Device and follow its top activity.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.util.Navigator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * The shared suffix; for example, "p1" plus this value gives the first post's id.
     */
    private final String n = Long.toString(System.nanoTime());
    private final String channel = "bbmpim://channel/c" + n;
    private final String p1 = "p1" + n;
    /**
     * Holds the controllers of the activities started by open, so that close can destroy them
     * after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs everything queued on the main looper, so deliveries and clicks have taken effect before
     * a check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one element from alternating keys and values: deliver("user", "uri", u,
     * "displayName", "Me") makes {"uri": u, "displayName": "Me"}. An odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private void deliver(String list, Object... keysAndValues) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            element.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        core.deliver(list, element);
        idle();
    }

    /**
     * setup takes the activity through create, start and resume to a visible window; the
     * controller is kept so close can end it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The comments of p1 as the core keeps them, in the order they were added. */
    private List<JSONObject> comments() {
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : core.list("channelComment")) {
            if (comment.optString("postId").equals(p1)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /** Signs in; the user owns a channel with two posts. */
    @Before
    public void aChannelWithTwoPosts() throws Exception {
        // The localUri global picks which user is self, and the user element that follows gives
        // that user a display name.
        deliver("global", "name", "localUri", "value", "bbmpim://user/me" + n);
        deliver("user", "uri", "bbmpim://user/me" + n, "displayName", "Me");
        deliver("channel", "uri", channel, "name", "cooking" + n, "title", "Cooking", "owned", true);
        // Both posts share one timestamp, and their counts are strings starting at "0", which
        // later checks also compare as strings.
        String now = Long.toString(System.currentTimeMillis());
        deliver("channelUpdate", "postId", p1, "channelUri", channel, "title", "Soup" + n, "body", "Hot soup", "hypeCount", "0",
                "commentCount", "0", "timestamp", now, "lastUpdated", now);
        deliver("channelUpdate", "postId", "p2" + n, "channelUri", channel, "title", "Bread", "body", "Fresh bread", "hypeCount", "0",
                "commentCount", "0", "timestamp", now, "lastUpdated", now);
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private ViewChannelPostActivity openPost() {
        // A bare Activity gives Navigator something to start from; the intent it starts is
        // captured and used to build the post screen.
        Activity host = open(Activity.class, new Intent());
        Navigator.openPostComments(host, p1, channel, true);
        return open(ViewChannelPostActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /**
     * Fills the compose box, taps send and idles, so the core already holds any new comment when
     * this returns.
     */
    private void send(ViewChannelPostActivity post, String text) {
        ((EditText) post.findViewById(R.id.channel_post_comment_input)).setText(text);
        post.findViewById(R.id.channel_post_comment_send).performClick();
        idle();
    }

    @Test
    public void channelDetailsShowTheChannelAndItsPostsAndOpenAPost() {
        ChannelDetailsActivity details = open(ChannelDetailsActivity.class, new Intent().putExtra("bbm_channel_uri", channel));
        assertEquals("Cooking", text(details, R.id.channel_preview_title));
        LinearLayout posts = (LinearLayout) details.findViewById(R.id.channel_preview_posts);
        // There is one row per post, and the second row is the Bread post.
        assertEquals(2, posts.getChildCount());
        assertEquals("Bread", ((TextView) posts.getChildAt(1).findViewById(R.id.channel_preview_post_title)).getText().toString());
        // Tapping a post row starts the post screen with that row's post id.
        posts.getChildAt(1).performClick();
        Intent post = shadowOf(details).getNextStartedActivity();
        assertEquals(ViewChannelPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("p2" + n, post.getStringExtra("postId"));
        // the footer invites contacts through the contact picker
        ((android.view.ViewGroup) ((android.view.ViewGroup) details.findViewById(R.id.footer_action_bar)).getChildAt(1)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult invite = shadowOf(details).getNextStartedActivityForResult();
        // The invite screen is started for a result, under request code 1001.
        assertEquals(1001, invite.requestCode);
        assertEquals(channel, invite.intent.getStringExtra("channel_uri"));
        assertTrue(invite.intent.getBooleanExtra("channel_invite", false));
        // the owner reaches the channel's chats
        details.findViewById(R.id.channel_preview_chats).performClick();
        assertEquals(channel, shadowOf(details).getNextStartedActivity().getStringExtra("bbm_channel_uri"));
    }

    @Test
    public void aCommentAndAReplyAreAddedButNotAnEmptyComment() {
        ViewChannelPostActivity post = openPost();
        assertEquals("Hot soup", text(post, R.id.channel_post_body));
        // A blank comment must leave the core with no comment on p1.
        send(post, "   ");
        assertEquals(0, comments().size());
        send(post, "Tasty");
        ListView list = (ListView) post.findViewById(R.id.channel_post_comments);
        // One row comes before the comments, so the single comment sits at position 1.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Tasty", ((TextView) row.findViewById(R.id.channel_post_commentor_text)).getText().toString());
        // the owner's comment is named by the channel
        assertEquals("Cooking", ((TextView) row.findViewById(R.id.channel_post_commentor_name)).getText().toString());
        // After startReply, the next send is a reply: its id is the parent's id, then a space,
        // then its own id, so a parent of p1 plus n plus " 100" gives a reply id that starts with
        // "p1" plus n plus " 100 ".
        post.startReply(comments().get(0).optString("commentId"));
        send(post, "Agreed");
        assertEquals(2, comments().size());
        assertTrue(comments().get(1).optString("commentId").startsWith(comments().get(0).optString("commentId") + " "));
        // The reply adds a third row, and that row has view type 1.
        assertEquals(3, list.getCount());
        assertEquals(1, list.getAdapter().getItemViewType(2));
        // The post's comment count in the core includes the reply, going from "0" to "2".
        assertEquals("2", core.get("channelUpdate", p1).optString("commentCount"));
        // after a reply is sent, the next comment is on the post again
        send(post, "More please");
        // Two space-separated parts, the post id and the comment's own id, mark a comment on the
        // post; a reply would split into three.
        assertEquals(2, comments().get(2).optString("commentId").split(" ").length);
    }

    @Test
    public void hypingAPostChangesItInTheCore() {
        ViewChannelPostActivity post = openPost();
        // One tap sets hyped and raises hypeCount from "0" to "1", after which the button shows
        // the unhype string.
        post.findViewById(R.id.channel_post_hype).performClick();
        idle();
        assertTrue(core.get("channelUpdate", p1).optBoolean("hyped"));
        assertEquals("1", core.get("channelUpdate", p1).optString("hypeCount"));
        assertEquals(post.getString(R.string.channel_post_unhype), text(post, R.id.channel_post_hype));
        // A second tap clears hyped again.
        post.findViewById(R.id.channel_post_hype).performClick();
        idle();
        assertFalse(core.get("channelUpdate", p1).optBoolean("hyped"));
    }

    /** From the start: the main screen's updates tab opens the channel's details from its post. */
    private ChannelDetailsActivity details(Device device) throws Exception {
        // The service status is set to Enabled before the main screen is used.
        deliver("global", "name", "serviceStatus", "value", "Enabled");
        device.top(MainActivity.class).findViewById(R.id.slide_menu_item_main_updates).performClick();
        // settle lets the navigation finish, and the list is looked up in the window of whichever
        // activity is now on top.
        ListView updates = Device.find(device.settle().top().getWindow().getDecorView(), ListView.class);
        View post = row(updates, "Soup" + n);
        // The position comes from the row view itself, because the row was reached by scrolling.
        updates.performItemClick(post, updates.getPositionForView(post), 0);
        return device.settle().top(ChannelDetailsActivity.class);
    }

    /** The list's row that shows the text, scrolled to. */
    private static View row(android.widget.AbsListView list, String text) {
        // Matches build up in this list, and it becoming non-empty is what ends the search at the
        // first row that matched.
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Selecting a position scrolls it into view, so its row view exists once the looper
            // has idled.
            list.setSelection(i);
            idle();
            // Children exist only for visible rows, so the child index is the position minus the
            // first visible one: with position 5 and first visible 3, it is child 2.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null) {
                // A TextView matches when its text contains the searched text, ignoring case.
                row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void eachChannelChatOpensAndDeletesAsTheOneTapped() throws Exception {
        Device device = Device.signedIn("owner" + n);
        ChannelDetailsActivity details = details(device);
        details.findViewById(R.id.channel_preview_chats).performClick();
        ChannelChatListActivity chats = device.settle().top(ChannelChatListActivity.class);
        // Before chats are enabled, the empty layout shows along with its enable button.
        View empty = chats.findViewById(R.id.chats_empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.enable_channel_chat_button).performClick();
        device.settle();
        // The enable button writes chatsEnabled onto the channel record in the core.
        assertTrue(core.get("channel", channel).optBoolean("chatsEnabled"));
        for (String name : new String[] {"Ann", "Bob"}) {
            String user = "bbmpim://user/" + name + n;
            deliver("user", "uri", user, "displayName", name);
            // isChannel and channelId tie each conversation to the channel; Ann and Bob both have
            // three letters, so the two timestamps are equal.
            deliver("conversation", "conversationUri", "bbmpim://conversation/" + name + n, "isChannel", true,
                    "channelId", channel, "participants", new JSONArray().put(user), "timestamp", name.length() + n.length());
        }
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) chats.findViewById(R.id.channel_chats_list);
        device.settle();
        // Once the conversations arrive, the empty layout is hidden.
        assertEquals(View.GONE, empty.getVisibility());
        for (String name : new String[] {"Ann", "Bob"}) {
            View row = row(grid, name);
            // Each tap must open the conversation of the name that was tapped, and back returns to
            // the list for the next name.
            grid.performItemClick(row, grid.getPositionForView(row), 0);
            assertEquals("bbmpim://conversation/" + name + n, device.settle().top(ConversationActivity.class)
                    .getIntent().getStringExtra("conversation_uri"));
            device.back();
        }
        // A long press brings up a dialog, and its positive button removes Bob's conversation from
        // the core while Ann's stays.
        row(grid, "Bob").performLongClick();
        device.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.settle();
        assertEquals(null, core.get("conversation", "bbmpim://conversation/Bob" + n));
        assertTrue(core.get("conversation", "bbmpim://conversation/Ann" + n) != null);
        // The action bar's custom view leads back to the channel details.
        chats.getActionBar().getCustomView().performClick();
        device.settle().top(ChannelDetailsActivity.class);
    }

    @Test
    public void twoInvitedContactsAreTwoInvites() throws Exception {
        Device device = Device.signedIn("inviter" + n);
        for (String name : new String[] {"Ann", "Bob"}) {
            deliver("user", "uri", "bbmpim://user/" + name + n, "displayName", name + n, "exists", true);
        }
        ((android.view.ViewGroup) ((android.view.ViewGroup) details(device).findViewById(R.id.footer_action_bar)).getChildAt(1)).getChildAt(0).performClick();
        SelectContactActivity picker = device.settle().top(SelectContactActivity.class);
        ListView contacts = picker.findViewById(R.id.contactslist);
        for (String name : new String[] {"Ann", "Bob"}) {
            View row = row(contacts, name + n);
            // the user taps the row until it shows selected
            for (int tap = 0; tap < 2 && !row.isActivated(); tap++) {
                contacts.performItemClick(row, contacts.getPositionForView(row), 0);
            }
        }
        // Tapping the header bar's third child must leave two channelInvite records for this
        // channel, one per picked contact.
        picker.headerActionBar.getChildAt(2).performClick();
        device.settle();
        int invites = 0;
        for (JSONObject invite : core.list("channelInvite")) {
            invites += invite.optString("channelUri").equals(channel) ? 1 : 0;
        }
        assertEquals(2, invites);
    }

    @Test
    public void aChannelAvatarIsSetFromAPictureFile() throws Exception {
        NewChannelActivity create = open(NewChannelActivity.class, new Intent());
        // Tapping the avatar starts an activity for a result, and that intent is used to build the
        // avatar screen.
        create.findViewById(R.id.new_channel_avatar).performClick();
        ShadowActivity.IntentForResult toAvatar = shadowOf(create).getNextStartedActivityForResult();
        SetChannelAvatarActivity avatar = open(SetChannelAvatarActivity.class, toAvatar.intent);
        ListView sources = (ListView) avatar.findViewById(R.id.source_list);
        // The first source row starts a picker for a result under request code 0.
        sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);
        // Writes a four-byte file that begins like a PNG; its path is what the avatar screen
        // should hand back.
        File picture = new File(avatar.getFilesDir(), "avatar" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // Returning the file's uri as the pick result makes the avatar screen finish, with result
        // code 10 and the file path as imageUrl.
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(avatar.isFinishing());
        assertEquals(10, shadowOf(avatar).getResultCode());
        assertEquals(picture.getPath(), shadowOf(avatar).getResultIntent().getStringExtra("imageUrl"));
        // That result is passed on to the new-channel screen under the same code.
        shadowOf(create).receiveResult(toAvatar.intent, 10, shadowOf(avatar).getResultIntent());
        ((EditText) create.findViewById(R.id.new_channel_name)).setText("Mine" + n);
        create.findViewById(R.id.new_channel_create).performClick();
        idle();
        JSONObject made = null;
        // Keeps the last channel named Mine plus n; made stays null if no channel matches.
        for (JSONObject c : core.list("channel")) {
            made = c.optString("name").equals("Mine" + n) ? c : made;
        }
        assertEquals(picture.getPath(), made.optString("avatarUrl"));
        assertTrue(made.optBoolean("owned"));
    }

    @Test
    public void theChannelsIntroClosesForGoodOnATap() {
        ChannelIntroActivity intro = open(ChannelIntroActivity.class, new Intent());
        // An ACTION_UP event at 0,0 with zero times serves as the tap.
        intro.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // The preference is read with a default of true, so only a stored false passes this check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(intro).getBoolean("show_channels_intro_screen", true));
    }

    private void comment(String id, Object... more) throws Exception {
        // Base pairs for a comment on p1, with ids built from the given id: "100 300" gives
        // commentId p1 plus n plus " 100 300", a reply to comment 100. The extra pairs are
        // appended after these, so a repeated key takes the extra value.
        Object[] all = new Object[] {"key", channel + "/" + p1 + "/" + p1 + " " + id, "commentId", p1 + " " + id,
                "userUri", "bbmpim://user/zed" + n, "userName", "Zed", "text", "c" + id, "timestamp", "1700000000000"};
        Object[] both = java.util.Arrays.copyOf(all, all.length + more.length);
        System.arraycopy(more, 0, both, all.length, more.length);
        deliver("channelComment", both);
    }

    @Test
    public void repliesStayUnderTheirCommentAndABlockedCommentTakesNoReply() throws Exception {
        // Comment 200 is blocked, and "100 300" replies to 100; the reply is delivered last but
        // must show right under 100.
        comment("100");
        comment("200", "blocked", true);
        comment("100 300");
        // a notification of the comment goes once the comment is shown
        core.deliver("notification", new JSONObject().put("key", "k" + n).put("type", "CommentOnPost")
                .put("data", new JSONObject().put("channelUri", channel).put("triggerCommentId", p1 + " 100")));
        ViewChannelPostActivity post = openPost();
        ListView list = (ListView) post.findViewById(R.id.channel_post_comments);
        // Raw ints are read as MeasureSpecs in UNSPECIFIED mode, and the layout then creates the
        // child rows that getChildAt reaches at positions 1 to 3.
        list.measure(480, 2000);
        list.layout(0, 0, 480, 2000);
        assertEquals("c100 c100 300 c200", text(list, 1) + " " + text(list, 2) + " " + text(list, 3));
        idle();
        // After idling, the notification about comment 100 is gone from the core.
        assertEquals(null, core.get("notification", "k" + n));
        View blocked = list.getChildAt(3);
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.channel_post_blocked_subscriber_icon).getVisibility());
        // The blocked row has no click listener, so it offers no way to reply.
        assertFalse(blocked.hasOnClickListeners());
        View first = list.getChildAt(1);
        // Tapping a comment row shows its reply button, and tapping that button sets replyPosition
        // to the row's position.
        first.performClick();
        View reply = first.findViewById(R.id.channel_post_replyImage);
        assertEquals(View.VISIBLE, reply.getVisibility());
        reply.performClick();
        assertEquals(1, post.replyPosition);
        send(post, "Me too");
        // The new comment's id starts with the id of comment 100 and a space, which makes it a
        // reply to that comment.
        assertTrue(comments().get(comments().size() - 1).optString("commentId").startsWith(p1 + " 100 "));
    }

    /**
     * Reads a laid-out child, so the position equals the child index only while the list starts at
     * its first row.
     */
    private static String text(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.channel_post_commentor_text)).getText().toString();
    }

    @Test
    public void tappingACommenterOpensTheChannelForTheOwnerAndAnInviteForOthers() throws Exception {
        comment("100");
        comment("200", "isOwnerComment", true);
        ViewChannelPostActivity post = openPost();
        ListView list = (ListView) post.findViewById(R.id.channel_post_comments);
        // Row 1 is Zed's plain comment, and its photo starts ChannelInviteToBBM with the
        // commenter's name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.channel_post_commentor_photo).performClick();
        Intent invite = shadowOf(post).getNextStartedActivity();
        assertEquals(com.zalnenia.ui.channel.activities.ChannelInviteToBBM.class.getName(), invite.getComponent().getClassName());
        assertEquals("Zed", invite.getStringExtra("userName"));
        // Row 2 is the owner's comment, and its photo starts a screen for the channel's uri.
        list.getAdapter().getView(2, null, list).findViewById(R.id.channel_post_commentor_photo).performClick();
        assertEquals(channel, shadowOf(post).getNextStartedActivity().getStringExtra("bbm_channel_uri"));
    }

    @Test
    public void aDeletedChannelTakesNoMoreCommentsOrInvites() throws Exception {
        ViewChannelPostActivity post = openPost();
        // Both screens are open before the deletion, so each must react to the same delivered
        // change.
        ChannelDetailsActivity details = open(ChannelDetailsActivity.class, new Intent().putExtra("bbm_channel_uri", channel));
        android.view.ViewGroup actions = (android.view.ViewGroup) ((android.view.ViewGroup) details.findViewById(R.id.footer_action_bar)).getChildAt(1);
        assertEquals(1, actions.getChildCount());
        deliver("channel", "uri", channel, "deleted", true);
        // On deletion the post hides its compose area, and the details screen drops its single
        // footer action.
        assertEquals(View.GONE, post.findViewById(R.id.channel_post_compose).getVisibility());
        assertEquals(0, actions.getChildCount());
    }

    @Test
    public void aBroadcastGoesToAllItsContacts() throws Exception {
        ArrayList<String> to = new ArrayList<>();
        for (String name : new String[] {"Ann", "Bob"}) {
            to.add("bbmpim://user/" + name + n);
            deliver("user", "uri", to.get(to.size() - 1), "displayName", name);
        }
        // Recipients arrive as a list of user uris and show as display names joined by a comma and
        // a space, in list order.
        BroadcastActivity broadcast = open(BroadcastActivity.class, new Intent().putStringArrayListExtra("user_uri_list", to));
        assertEquals("Ann, Bob", text(broadcast, R.id.broadcast_recipients));
        // The send controls stay hidden until the message field is tapped.
        assertEquals(View.GONE, broadcast.findViewById(R.id.broadcast_message_controls).getVisibility());
        broadcast.findViewById(R.id.broadcast_message).performClick();
        assertEquals(View.VISIBLE, broadcast.findViewById(R.id.broadcast_message_controls).getVisibility());
        ((EditText) broadcast.findViewById(R.id.broadcast_message)).setText("Dinner at 8");
        broadcast.findViewById(R.id.broadcast_send).performClick();
        idle();
        // The sent message is looked up in the conversation the core gives for exactly these two
        // users, and the loop keeps the last match.
        String chat = core.conversationFor(new JSONArray(to));
        JSONObject sent = null;
        for (JSONObject message : core.list("message")) {
            sent = message.optString("conversationUri").equals(chat) ? message : sent;
        }
        assertEquals("Dinner at 8", sent.optString("text"));
        assertEquals("Broadcast", sent.optString("type"));
    }

    @Test
    public void aSponsoredPostShowsAndOpensItsLink() throws Exception {
        com.zalnenia.stubs.StoreServer.configure(org.robolectric.RuntimeEnvironment.getApplication());
        deliver("ad", "id", "ad" + n, "sponsorName", "Acme", "header", "Big sale", "browseUrl", "http://127.0.0.1/sale");
        SponsoredAdActivity ad = open(SponsoredAdActivity.class, new Intent().putExtra("adId", "ad" + n));
        assertEquals("Big sale", text(ad, R.id.sponsored_ad_header));
        android.view.ViewGroup actions = (android.view.ViewGroup) ((android.view.ViewGroup) ad.findViewById(R.id.footer_action_bar)).getChildAt(1);
        // The first footer action opens the ad's browse url and marks the ad as opened in the
        // core.
        actions.getChildAt(0).performClick();
        idle();
        assertEquals("http://127.0.0.1/sale", shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(core.get("ad", "ad" + n).optBoolean("isOpened"));
    }

    @Test
    public void aChannelAvatarIsTakenWithTheCamera() {
        SetChannelAvatarActivity avatar = open(SetChannelAvatarActivity.class, new Intent());
        android.view.ViewGroup actions = (android.view.ViewGroup) ((android.view.ViewGroup) avatar.findViewById(R.id.footer_action_bar)).getChildAt(1);
        // The first footer action asks the camera to write its picture to the file uri passed as
        // EXTRA_OUTPUT.
        actions.getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri file = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the returned imageUrl is the path of that output
        // uri, under result code 10.
        shadowOf(avatar).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(10, shadowOf(avatar).getResultCode());
        assertEquals(file.getPath(), shadowOf(avatar).getResultIntent().getStringExtra("imageUrl"));
    }
}

/*
 * Further conversation-screen tests that reuse ConversationActivityTest for setup and for its
 * static helpers core, idle, json and open. Each test delivers records, opens the chat, performs a
 * tap or long press and checks the started intent, a toast or the views left on the screen.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.ConversationActivityTest.core;
import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;
import static com.zalnenia.ui.activities.ConversationActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Optional;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.ui.ContentFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationHelpersTest {
    /**
     * A fresh base instance per test gives this test its own n and friend, matching the names that
     * base.chatWithFriend delivers.
     */
    private final ConversationActivityTest base = new ConversationActivityTest();
    private final String n = base.n;
    private final String friend = base.friend;
    private String chat;

    @Before
    public void chatWithFriend() throws Exception {
        base.chatWithFriend();
        // Copied only after base.chatWithFriend has run, since the base fills chat there.
        chat = base.chat;
    }

    @Test
    public void longPressedPictureIsSavedToTheGallery() throws Exception {
        File picture = File.createTempFile("beach", ".jpg");
        // A local path is given as well, which the save from the long-press menu is expected to
        // use.
        core.deliver("attachment", json("id", "pic" + n, "filePath", picture.getPath(), "localPath", picture.getPath()));
        core.deliver("message", json("conversationUri", chat, "conversationId", BbmdsModel.lastPathSegment(chat), "messageId", 1,
                "type", "PictureTransfer", "incoming", true, "senderUri", friend, "attachmentId", "pic" + n));
        core.deliver("conversation", json("conversationUri", chat, "lastMessageId", 1, "start", 1, "end", 1));
        ConversationActivity activity = open(chat);
        activity.messageList.getAdapter().getView(1, null, activity.messageList).performLongClick();
        idle();
        // The first entry of the long-press menu saves the picture, and success shows the
        // save_picture_to_gallery_success toast.
        GroupFixture.menuRow(activity, 0);
        assertEquals(activity.getString(R.string.save_picture_to_gallery_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedMessageOpensItsSendersProfile() {
        ConversationActivity activity = open(chat);
        // Position 1 is Ann's "hi" row; the click passes no view, and the position alone leads to
        // her profile.
        activity.messageList.performItemClick(null, 1, 1);
        idle();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend, profile.getStringExtra("user_uri"));
    }

    @Test
    public void callBarShowsNoLiveLocationSession() {
        ConversationActivity activity = open(chat);
        ContentFragment bar = activity.createDefaultComposeItem();
        // An active call marks the bar with one view described as in call.
        bar.setCallActive(true);
        assertEquals(1, callMarks(activity).size());
        // Once the screen's attachment state holds that same bar, the in-call mark is gone after
        // idling.
        activity.conversationAttachmentState.set(Optional.of(bar));
        idle();
        assertEquals(0, callMarks(activity).size());
    }

    @Test
    public void channelChatsTitleOpensTheChannelsDetails() throws Exception {
        String channelChat = "bbmpim://conversation/channel" + n;
        // The channel is delivered with an empty participant list and opened directly by its
        // conversation URI.
        core.deliver("conversation", json("conversationUri", channelChat, "isChannel", true, "participants", new JSONArray()));
        ConversationActivity activity = open(channelChat);
        // A tap on the whole custom bar, not on a child, opens the channel's details with
        // bbm_channel_uri.
        activity.getActionBar().getCustomView().performClick();
        idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(channelChat, details.getStringExtra("bbm_channel_uri"));
    }

    @Test
    public void voiceNotePlaysInThePlayerUntilClosed() throws Exception {
        File note = File.createTempFile("memo" + n, ".amr");
        core.deliver("voiceNote", json("id", "vn" + n, "path", note.getPath(), "isVoiceNote", true));
        core.deliver("message", json("conversationUri", chat, "conversationId", BbmdsModel.lastPathSegment(chat), "messageId", 1,
                "type", "FileTransfer", "incoming", true, "senderUri", friend, "voiceNoteId", "vn" + n));
        core.deliver("conversation", json("conversationUri", chat, "lastMessageId", 1, "start", 1, "end", 1));
        ConversationActivity activity = open(chat);
        activity.messageList.getAdapter().getView(1, null, activity.messageList).performClick();
        idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // ShadowMediaPlayer can play only data sources registered beforehand; this gives the note
        // a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, play.getData()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, play).setup().get();
        // Passes the footer helper the play label, after which the player must be playing.
        GroupFixture.footer(player, player.getString(R.string.audio_player_play));
        assertTrue(player.player.isPlaying());
        ((ViewGroup) player.findViewById(R.id.footer_action_bar)).getChildAt(0).performClick();
        assertTrue(player.isFinishing());
    }

    /**
     * Collects the views in the custom bar whose content description is the in-call string.
     */
    private static ArrayList<View> callMarks(ConversationActivity activity) {
        ArrayList<View> marks = new ArrayList<>();
        activity.getActionBar().getCustomView().findViewsWithText(marks, activity.getString(R.string.callbar_in_call),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return marks;
    }
}

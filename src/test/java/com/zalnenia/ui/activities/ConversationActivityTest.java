/*
 * Robolectric tests that drive the conversation screen through the shared fake core: the @Before
 * setup delivers the local user, Ann and one message from her, idles the main looper and records
 * the chat id that the model mapped to Ann. Each test then delivers more records, such as
 * messages, attachments, key verifications or call states, opens the screen directly or through
 * the Chats tab, clicks views and settles or idles before asserting. The helpers open, row,
 * rowPicture, colour, stickers and chatRow are static or package-visible so
 * ConversationHelpersTest can reuse them.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmMediaCallService;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.KeyVerification;
import com.zalnenia.data.KeyVerificationState;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageType;
import com.zalnenia.payment.PaymentTest;
import com.zalnenia.ui.chatlist.StoreScreensTest;
import com.zalnenia.ui.dialog.PassphraseDialog;
import com.zalnenia.ui.voice.activities.IncomingCallActivity;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.image.ImageWorker;
import com.zalnenia.voice.CallManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * Static, so every test in both test classes feeds and reads the same core; records from
     * earlier tests stay in it.
     */
    public static final BbmCore core = BbmPlatformService.getInstance().core;
    public final String n = Long.toString(System.nanoTime());
    public final String friend = "bbmpim://user/friend" + n;
    public final String bob = "bbmpim://user/bob" + n;
    public String chat;

    /**
     * Runs the tasks queued on the main looper, so work posted by deliveries and clicks has
     * finished before a test reads the views or the model.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Even slots are keys cast to String and odd slots their values, so json("a", 1, "b", true)
     * gives {"a":1,"b":true}; an odd count throws at i + 1 and a non-String key throws a
     * ClassCastException.
     */
    public static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            element.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return element;
    }

    @Before
    public void chatWithFriend() throws Exception {
        Alaska.getBbmdsModel();
        // The global localUri record names the signed-in user, whose user record follows with the
        // name "Me".
        core.deliver("global", json("name", "localUri", "value", "bbmpim://user/self" + n));
        core.deliver("user", json("uri", "bbmpim://user/self" + n, "displayName", "Me"));
        core.deliver("user", json("uri", friend, "displayName", "Ann" + n, "exists", true));
        // Ann's message creates her chat; the idle lets the model map her URI to its chat id
        // before getUserChatIds is read below.
        core.deliverMessage(friend, "hi");
        idle();
        // Stays null if the model has no chat for Ann, and every test then opens a null
        // conversation_uri.
        chat = Alaska.getBbmdsModel().getUserChatIds().get(friend);
    }

    /**
     * setup() takes the activity through create, start and resume with the conversation_uri extra,
     * and the idle lets posted list loading finish.
     */
    public static ConversationActivity open(String chat) {
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("conversation_uri", chat)).setup().get();
        idle();
        return activity;
    }

    /** From the start, with Ann (friend) and Bob as contacts who wrote: Ann's chat opened from the Chats tab. */
    Device fromChats() throws Exception {
        Device device = Device.signedIn("me" + n);
        // A second chat, with Bob, is added so the Chats tab holds more than one row and Ann's has
        // to be found by its title rather than by its position.
        core.deliver("user", json("uri", bob, "displayName", "Bob" + n, "exists", true));
        core.deliverMessage(bob, "hey");
        ListView chats = device.settle().top().findViewById(R.id.chatslist);
        int position = chatRow(chats, "Ann" + n);
        // Clicks the item with a row view built by the adapter, plus its position and id, the same
        // way a tap on that row reaches the list's click listener.
        chats.performItemClick(chats.getAdapter().getView(position, null, chats), position, chats.getItemIdAtPosition(position));
        device.settle().top(ConversationActivity.class);
        return device;
    }

    /** The position of the Chats tab's row of the chat titled so. */
    static int chatRow(ListView chats, String title) {
        // Each row is built fresh with getView(i, null, chats), so rows scrolled out of sight are
        // checked too; rows lacking a chat_title view are skipped.
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            TextView text = chats.getAdapter().getView(i, null, chats).findViewById(R.id.chat_title);
            if (text != null && title.contentEquals(text.getText())) {
                return i;
            }
        }
        // Failing here rather than returning -1 names the missing chat in the test's failure.
        throw new AssertionError("no chat " + title);
    }

    /** Taps the screen's Stickers button; the sticker grid, once it holds that many. */
    static GridView stickers(Activity screen, int count) throws Exception {
        // The first view whose text is "Stickers" is tapped, and the grid is taken as the first
        // child of the panel's third child; with no such button, button.get(0) throws.
        ViewGroup panel = screen.findViewById(R.id.emoticon_input_panel);
        ArrayList<View> button = new ArrayList<>();
        panel.findViewsWithText(button, "Stickers", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        GridView grid = (GridView) ((ViewGroup) panel.getChildAt(2)).getChildAt(0);
        // Waits for the grid's adapter to reach exactly count items, since stickers load after the
        // tap.
        StoreScreensTest.await(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /** The body text of the row of a message, as the list draws it. */
    static String row(ConversationActivity activity, int position) {
        ListView list = activity.messageList;
        // The row is built outside the list's layout and the idle lets any posted binding fill the
        // body before its text is read.
        View view = list.getAdapter().getView(position, null, list);
        idle();
        return ((TextView) view.findViewById(R.id.message_body)).getText().toString();
    }

    @Test
    public void showsSendsAndReceivesMessages() throws Exception {
        ConversationActivity activity = open(chat);
        // One delivered message gives two rows, with "hi" in position 1.
        assertEquals(2, activity.messageList.getAdapter().getCount());
        assertEquals("hi", row(activity, 1));

        TextView input = (TextView) activity.findViewById(R.id.message_input);
        // Blank input is sent first: the count that follows is 3, which is the two rows above plus
        // "hello" alone, so the spaces add no row.
        input.setText("  ");
        activity.findViewById(R.id.send_button).performClick();
        input.setText("hello");
        activity.findViewById(R.id.send_button).performClick();
        idle();
        assertEquals(3, activity.messageList.getAdapter().getCount());
        Message2 sent = (Message2) activity.messageList.getAdapter().getItem(2);
        assertEquals("hello", sent.text);
        View sentRow = activity.messageList.getAdapter().getView(2, null, activity.messageList);
        // The status icon is checked through its tag, since the drawable itself is not compared.
        assertEquals("message_icon_sent", sentRow.findViewById(R.id.message_status).getTag());

        core.deliverMessage(friend, "how are you");
        idle();
        assertEquals("how are you", row(activity, 3));
        core.deliverMessage(friend, "still there?");
        idle();
        assertEquals("still there?", row(activity, 4));
        // Ann's second message in a row is drawn with no sender view, unlike the first of her run.
        assertTrue(activity.messageList.getAdapter().getView(4, null, activity.messageList).findViewById(R.id.message_sender) == null);
    }

    /** The contact started the exchange: the user enters her passphrase, a wrong try counting down the attempts. */
    @Test
    public void passphraseExchangeAsksAndAnswers() throws Exception {
        // Ann's side started the exchange and awaits the user's passphrase; the correct entry
        // below is typed as "secret12" against "SECRET12", so the test expects the match to ignore
        // case.
        core.deliver("keyVerification", json("id", friend, "contactId", friend, "state", "Authenticate", "isRemote", true,
                "awaitingPassphrase", true, "attemptCount", 1, "maxAttempts", 3, "timestamp", 1, "remotePassphrase", "SECRET12"));
        // The KeyExchange message gives the row at position 1, whose Enter button opens the
        // dialog.
        core.deliver("message", json("conversationUri", chat, "conversationId", BbmdsModel.lastPathSegment(chat),
                "messageId", 1, "type", "KeyExchange", "contactId", friend, "keyExchange", json("state", "Authenticate").toString()));
        ConversationActivity activity = fromChats().top(ConversationActivity.class);
        View row = activity.messageList.getAdapter().getView(1, null, activity.messageList);
        idle();
        assertEquals("Enter the passphrase to join this protected chat",
                ((TextView) row.findViewById(R.id.key_exchange_receiver)).getText().toString());
        row.findViewById(R.id.enter_button).performClick();
        idle();
        PassphraseDialog dialog = activity.passphrasePopup;
        TextView details = dialog.findViewById(R.id.passphrase_creation_details);
        assertTrue(dialog.isShowing());
        assertEquals(dialog.MODE_SUBMIT, dialog.mode);
        // Before any wrong try the dialog offers all 3 of the maxAttempts.
        assertEquals("Attempt 3 of 3 left", details.getText().toString());
        // each wrong try leaves one attempt fewer, the last without a count
        for (String left : new String[] {"Attempt 2 of 3 left", "Enter the passphrase your contact shared"}) {
            dialog.passphraseField.setText("WRONG1");
            dialog.findViewById(R.id.key_exchange_confirm_passphrase).performClick();
            idle();
            // A wrong try closes the dialog, so each loop pass reopens it from the Enter button of
            // the list's last row.
            assertFalse(dialog.isShowing());
            int last = activity.messageList.getAdapter().getCount() - 1;
            activity.messageList.getAdapter().getView(last, null, activity.messageList).findViewById(R.id.enter_button).performClick();
            idle();
            assertEquals(dialog.MODE_SUBMIT, dialog.mode);
            assertEquals(left, details.getText().toString());
        }
        dialog.passphraseField.setText("secret12");
        dialog.findViewById(R.id.key_exchange_confirm_passphrase).performClick();
        idle();
        // The last try succeeds despite the two misses, and a KeyExchange row ends the list.
        assertEquals(KeyVerificationState.Success, ContactPolicy.getKeyVerification(friend).state);
        Message2 note = (Message2) activity.messageList.getAdapter().getItem(activity.messageList.getAdapter().getCount() - 1);
        assertEquals(MessageType.KeyExchange, note.type);
    }

    @Test
    public void fileAndVoiceNoteShowAndOpen() throws Exception {
        File file = File.createTempFile("report", ".pdf");
        File note = File.createTempFile("memo" + n, ".amr");
        // Attachment and voice-note records are delivered before the messages that point at them
        // through attachmentId and voiceNoteId.
        core.deliver("attachment", json("id", "at" + n, "filePath", file.getPath()));
        core.deliver("voiceNote", json("id", "vn" + n, "path", note.getPath(), "isVoiceNote", true));
        String id = BbmdsModel.lastPathSegment(chat);
        core.deliver("message", json("conversationUri", chat, "conversationId", id, "messageId", 1, "type", "FileTransfer",
                "incoming", true, "senderUri", friend, "attachmentId", "at" + n, "data", json("path", file.getPath())));
        core.deliver("message", json("conversationUri", chat, "conversationId", id, "messageId", 2, "type", "FileTransfer",
                "incoming", true, "senderUri", friend, "voiceNoteId", "vn" + n));
        // The conversation record moves the chat's last message to id 2, so the list shows both
        // transfers after "hi", at positions 1 and 2.
        core.deliver("conversation", json("conversationUri", chat, "lastMessageId", 2, "start", 2, "end", 2));
        ConversationActivity activity = open(chat);
        View fileRow = activity.messageList.getAdapter().getView(1, null, activity.messageList);
        View noteRow = activity.messageList.getAdapter().getView(2, null, activity.messageList);
        idle();
        assertEquals(file.getName(), ((TextView) fileRow.findViewById(R.id.message_filename)).getText().toString());
        assertEquals("Voice note", ((TextView) noteRow.findViewById(R.id.message_filename)).getText().toString());

        fileRow.performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the one
        // started by the tap on the note.
        assertEquals(Uri.fromFile(file), shadowOf(activity).getNextStartedActivity().getData());
        noteRow.performClick();
        idle();
        assertEquals(Uri.fromFile(note), shadowOf(activity).getNextStartedActivity().getData());
        // The long press opens a menu whose first entry is expected to copy the note, under its
        // own file name, into external storage.
        noteRow.performLongClick();
        idle();
        GroupFixture.menuRow(activity, 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), note.getName()).exists());
    }

    /** The call bar follows the call: calling, then in call once Ann answers; no live-location button. */
    @Test
    public void callButtonPlacesCallAndOpensTheCallBar() throws Exception {
        // Ann is given a call address before her chat opens, and the test expects the button to
        // place a call.
        core.deliver("user", json("uri", friend, "callAddress", "ann@voice"));
        Device device = fromChats();
        ConversationActivity activity = device.top(ConversationActivity.class);
        ArrayList<View> location = new ArrayList<>();
        activity.getActionBar().getCustomView().findViewsWithText(location, "Share location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(location.isEmpty());
        CallManager calls = CallManager.getInstance(activity);
        // The sendButton field is a different view from R.id.send_button and is already activated
        // before any text is typed.
        assertTrue(activity.sendButton != activity.findViewById(R.id.send_button) && activity.sendButton.isActivated());
        activity.sendButton.performClick();
        // The first tap starts connecting to Ann; after settling, a second tap opens the expanded
        // call bar showing "Calling…".
        assertTrue(calls.isConnectingWith(activity.receiverContact));
        device.settle();
        activity.sendButton.performClick();
        assertTrue(activity.voiceActionBar.isExpanded());
        assertTrue(device.texts().contains("Calling…"));
        // Moving the fake media service to CONNECTED turns the bar to "In call"; the device's
        // texts are passed as the message so a failure shows what the screen held.
        BbmMediaCallService.getInstance().setCallState(calls.currentCallId, BbmMediaCallService.CONNECTED);
        device.settle();
        assertTrue(calls.isConnectedWith(activity.receiverContact));
        assertTrue(device.texts().toString(), device.texts().contains("In call"));
        // Going back to IDLE ends the call and collapses the bar.
        BbmMediaCallService.getInstance().setCallState(calls.currentCallId, BbmMediaCallService.IDLE);
        device.settle();
        assertFalse(calls.hasActiveCall() || activity.voiceActionBar.isExpanded());

        // A pending phone call blocks the new call; it is cleared straight after the tap, before
        // the assertions, so a failing assertion cannot leave it set on the shared manager.
        calls.otherPhoneCall = Optional.of("phone call");
        activity.sendButton.performClick();
        calls.otherPhoneCall = Optional.absent();
        assertFalse(calls.hasActiveCall());
        assertEquals("End your phone call first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resendSharesANewPassphrase() throws Exception {
        // The exchange data is an empty object, and the row still offers a Resend button.
        core.deliver("message", json("conversationUri", chat, "conversationId", BbmdsModel.lastPathSegment(chat),
                "messageId", 1, "type", "KeyExchange", "contactId", friend, "keyExchange", "{}"));
        ConversationActivity activity = open(chat);
        activity.messageList.getAdapter().getView(1, null, activity.messageList).findViewById(R.id.resend_button).performClick();
        idle();
        PassphraseDialog dialog = activity.passphrasePopup;
        assertEquals(dialog.MODE_SHARE, dialog.mode);
        // The passphrase is generated by the dialog in share mode, and the test requires it to
        // pass isValidPassphrase.
        String passphrase = dialog.getPassphrase();
        assertTrue(ContactPolicy.isValidPassphrase(passphrase));
        dialog.findViewById(R.id.key_exchange_confirm_passphrase).performClick();
        // Confirming moves the dialog from sharing to entering, and the passphrase_other button
        // then starts the exchange with that same passphrase.
        assertEquals(dialog.MODE_ENTER, dialog.mode);
        dialog.findViewById(R.id.passphrase_other).performClick();
        idle();
        KeyVerification verification = ContactPolicy.getKeyVerification(friend);
        assertEquals(KeyVerificationState.Initiated, verification.state);
        assertEquals(passphrase, verification.passphrase);
    }

    /** Stickers of an owned pack are sent with a tap; a pack bought from the cart's store joins them at once. */
    @Test
    public void sendsAStickerAndAPackBoughtFromTheCartJoinsThePanel() throws Exception {
        // Presence id p1 gives the user one owned pack, whose three stickers fill the grid; cell 0
        // is sent as stickerId "p1_0".
        core.deliver("presenceUpdate", json("id", "p1"));
        Device device = fromChats();
        ConversationActivity activity = device.top(ConversationActivity.class);
        GridView grid = stickers(activity, 3);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        device.settle();
        Message2 sent = (Message2) activity.messageList.getAdapter().getItem(activity.messageList.getAdapter().getCount() - 1);
        assertEquals(MessageType.Sticker, sent.type);
        assertEquals("p1_0", sent.data.optString("stickerId"));

        ArrayList<View> cart = new ArrayList<>();
        grid.getRootView().findViewsWithText(cart, "Sticker store", View.FIND_VIEWS_WITH_TEXT);
        cart.get(0).performClick();
        // The cart opens the store, which waits for its 3 packs; the pack at position 2 is the one
        // bought.
        GridView packs = device.settle().top(StickerStoreActivity.class).findViewById(R.id.sticker_store_grid);
        StoreScreensTest.await(() -> packs.getAdapter().getCount() == 3);
        packs.performItemClick(packs.getAdapter().getView(2, null, packs), 2, 2);
        View buy = device.settle().top(StickerDetailsActivity.class).findViewById(R.id.sticker_pack_buy);
        StoreScreensTest.await(buy::isEnabled);
        // The fake store pays only while the flag is set, and the finally clears it even if the
        // purchase never completes.
        PaymentTest.PaidStore.pays(true);
        try {
            buy.performClick();
            device.settle();
            // The buy button going disabled marks the purchase as done.
            StoreScreensTest.await(() -> !buy.isEnabled());
        } finally {
            PaymentTest.PaidStore.pays(false);
        }
        device.back().back();
        // Two backs return to the chat, where the grid grows from 3 to 7 stickers, so the bought
        // pack adds 4.
        StoreScreensTest.await(() -> grid.getAdapter().getCount() == 7);
    }

    /** A sticker row shows its own sticker, as the panel does, and opens its pack; Ann's picture and shared ad show theirs. */
    @Test
    public void rowsShowTheirStickerPictureAndAdImages() throws Exception {
        core.deliver("presenceUpdate", json("id", "p1"));
        Device device = fromChats();
        ConversationActivity activity = device.top(ConversationActivity.class);
        GridView grid = stickers(activity, 3);
        device.settle();
        // The tap on cell 0 sends the user's own sticker, ahead of Ann's messages 3 to 6.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String picture = new File("stubs/store/images/blue.png").getAbsolutePath();
        String ad = new File("stubs/store/images/purple.png").getAbsolutePath();
        annSends(3, "type", "Sticker", "data", json("stickerId", "p1_1"));
        // A sticker from a pack the panel does not know, for the placeholder case.
        annSends(4, "type", "Sticker", "data", json("stickerId", "x" + n + "_0"));
        annSends(5, "type", "PictureTransfer", "data", json("path", picture));
        annSends(6, "type", "SharedAd", "data", json("adHeader", "Sale", "adSponsor", "Shop", "adImage", ad));
        device.settle();
        // Rows of messages 2 and 3 are compared with grid cells 0 and 1; message 3 carries p1_1,
        // so message 2 is expected to be the sticker sent from cell 0, and both rows open the
        // "Happy faces" details.
        for (int i = 0; i < 2; i++) {
            ImageView sticker = rowPicture(activity, i + 2);
            assertEquals(colour((ImageView) grid.getChildAt(i)), colour(sticker));
            sticker.performClick();
            assertEquals("Happy faces", ((TextView) device.settle().top(StickerDetailsActivity.class).findViewById(R.id.sticker_pack_name)).getText().toString());
            device.back();
        }
        ImageView unknown = rowPicture(activity, 4);
        // The unknown sticker falls back to the placeholder resource, and tapping it leaves the
        // chat on top.
        assertEquals(R.drawable.sticker_placeholder_thumbnail, shadowOf(unknown.getDrawable()).getCreatedFromResId());
        unknown.performClick();
        assertTrue(device.settle().top() == activity);
        // The picture and ad rows must show the colour that the files themselves hold.
        assertEquals(BitmapFactory.decodeFile(picture).getPixel(0, 0), colour(rowPicture(activity, 5)));
        assertEquals(BitmapFactory.decodeFile(ad).getPixel(0, 0), colour(rowPicture(activity, 6)));
    }

    /** A message of Ann's with that id and these fields arrives in her chat. */
    void annSends(int id, Object... fields) throws Exception {
        // Base fields make the message an incoming one from Ann with a timestamp in seconds; the
        // extra fields are put afterwards, so they can replace base ones.
        JSONObject message = json("conversationUri", chat, "conversationId", BbmdsModel.lastPathSegment(chat), "messageId", id,
                "incoming", true, "senderUri", friend, "timestamp", System.currentTimeMillis() / 1000L);
        for (int i = 0; i < fields.length; i += 2) {
            message.put((String) fields[i], fields[i + 1]);
        }
        core.deliver("message", message);
        // Each message also moves the conversation's last, start and end ids to its own id.
        core.deliver("conversation", json("conversationUri", chat, "lastMessageId", id, "start", id, "end", id));
    }

    /** The picture of the list's row for the message of that id, scrolled to as a user would. */
    static ImageView rowPicture(ConversationActivity activity, long messageId) {
        ListView list = activity.messageList;
        // Rows are matched by messageId, not by position, so non-message items and rows added
        // earlier do not shift the result.
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof Message2 && ((Message2) item).messageId == messageId) {
                // The ListView has children only for visible rows, so the child index is the
                // position less the first visible one, e.g. position 7 with row 5 on top gives
                // child 2.
                list.setSelection(position);
                idle();
                return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.message_picture);
            }
        }
        throw new AssertionError("no row of message " + messageId);
    }

    /** The colour at the middle of the image, once it has loaded. */
    static int colour(ImageView view) throws Exception {
        // Waits until the image worker has no task on the view and the drawable is a bitmap, then
        // reads the centre pixel, e.g. (50, 30) in a 100 by 60 bitmap.
        StoreScreensTest.await(() -> ImageWorker.getLoadTask(view) == null && view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A call Ann leaves unanswered reads as missed in her chat and in the Chats tab. */
    @Test
    public void aMissedCallReadsMissed() throws Exception {
        Device device = fromChats();
        ConversationActivity activity = device.top(ConversationActivity.class);
        // the incoming-call screen's hint animations loop: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        String call = BbmMediaCallService.getInstance().ring(friend);
        device.pass(Duration.ofSeconds(1)).top(IncomingCallActivity.class);
        // Ringing ends in IDLE without ever reaching CONNECTED, which the test expects to be
        // recorded as missed.
        BbmMediaCallService.getInstance().setCallState(call, BbmMediaCallService.IDLE);
        // Once the call screen closes, the chat is on top again and its last row reads as missed.
        assertEquals(activity, device.pass(Duration.ofSeconds(1)).top());
        assertEquals("Missed voice call", row(activity, activity.messageList.getAdapter().getCount() - 1));
        // Back from the chat, Ann's row in the Chats tab shows the same text as its latest
        // message.
        ListView chats = device.back().top().findViewById(R.id.chatslist);
        View row = chats.getAdapter().getView(chatRow(chats, "Ann" + n), null, chats);
        assertEquals("Missed voice call", ((TextView) row.findViewById(R.id.chat_message)).getText().toString());
    }

    /** A protected chat asks to share a passphrase, and not again while the user's exchange waits; one Ann started asks to enter hers. */
    @Test
    public void protectedChatAsksForThePassphraseAndLocksTheInput() throws Exception {
        // Marking the chat protected before it opens makes the screen show the passphrase dialog
        // in share mode at once, with the message input disabled.
        core.deliver("conversation", json("conversationUri", chat, "protectedChat", true));
        Device device = fromChats();
        ConversationActivity activity = device.top(ConversationActivity.class);
        PassphraseDialog dialog = activity.passphrasePopup;
        assertTrue(dialog.isShowing());
        assertEquals(dialog.MODE_SHARE, dialog.mode);
        assertFalse(activity.findViewById(R.id.message_input).isEnabled());
        // Confirming and then sharing starts the user's exchange; the dialog closes and does not
        // return while that exchange waits.
        dialog.findViewById(R.id.key_exchange_confirm_passphrase).performClick();
        dialog.findViewById(R.id.passphrase_other).performClick();
        device.settle();
        assertEquals(KeyVerificationState.Initiated, ContactPolicy.getKeyVerification(friend).state);
        assertFalse(dialog.isShowing());

        // A remote Authenticate that awaits the user's passphrase reopens the same dialog, now for
        // entering.
        core.deliver("keyVerification", json("id", friend, "contactId", friend, "state", "Authenticate", "isRemote", true,
                "awaitingPassphrase", true, "attemptCount", 1, "maxAttempts", 3, "timestamp", System.currentTimeMillis()));
        device.settle();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.MODE_SUBMIT, dialog.mode);
    }

    @Test
    public void contactNameInTheBarOpensTheProfile() throws Exception {
        ConversationActivity activity = open(chat);
        ViewGroup bar = (ViewGroup) activity.getActionBar().getCustomView();
        // The contact's name is the custom bar's second child.
        TextView name = (TextView) bar.getChildAt(1);
        assertEquals("Ann" + n, name.getText().toString());
        name.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(friend, profile.getStringExtra("user_uri"));
        // The profile is built from the very intent that the tap started, so it shows what that
        // intent's user_uri points to.
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        idle();
        assertEquals("Ann" + n, ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());
    }

    /** Once the chat is closed, its bar no longer follows Ann's name. */
    @Test
    public void aClosedChatsBarStopsFollowingTheContact() throws Exception {
        // The controller is kept so the screen can be paused, stopped and destroyed below.
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("conversation_uri", chat)).setup();
        idle();
        // The TextView reference is kept so it can still be read after the screen is gone.
        TextView name = (TextView) ((ViewGroup) screen.get().getActionBar().getCustomView()).getChildAt(1);
        assertEquals("Ann" + n, name.getText().toString());
        screen.pause().stop().destroy();
        // After the destroy, Ann's rename is delivered, and the kept view must still show the old
        // name.
        core.deliver("user", json("uri", friend, "displayName", "Annie" + n));
        idle();
        assertEquals("Ann" + n, name.getText().toString());
    }
}

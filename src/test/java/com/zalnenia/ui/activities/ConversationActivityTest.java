package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmMediaCallService;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.KeyVerification;
import com.zalnenia.data.KeyVerificationState;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageType;
import com.zalnenia.ui.dialog.PassphraseDialog;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.voice.CallManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    public static final BbmCore core = BbmPlatformService.getInstance().core;
    public final String n = Long.toString(System.nanoTime());
    public final String friend = "bbmpim://user/friend" + n;
    public String chat;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        core.deliver("global", json("name", "localUri", "value", "bbmpim://user/self" + n));
        core.deliver("user", json("uri", friend, "displayName", "Ann", "exists", true));
        core.deliverMessage(friend, "hi");
        idle();
        chat = Alaska.getBbmdsModel().getUserChatIds().get(friend);
    }

    public static ConversationActivity open(String chat) {
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("conversation_uri", chat)).setup().get();
        idle();
        return activity;
    }

    /** The body text of the row of a message, as the list draws it. */
    static String row(ConversationActivity activity, int position) {
        ListView list = activity.messageList;
        View view = list.getAdapter().getView(position, null, list);
        idle();
        return ((TextView) view.findViewById(R.id.message_body)).getText().toString();
    }

    @Test
    public void showsSendsAndReceivesMessages() throws Exception {
        ConversationActivity activity = open(chat);
        assertEquals(2, activity.messageList.getAdapter().getCount());
        assertEquals("hi", row(activity, 1));

        TextView input = (TextView) activity.findViewById(R.id.message_input);
        input.setText("  ");
        activity.findViewById(R.id.send_button).performClick();
        input.setText("hello");
        activity.findViewById(R.id.send_button).performClick();
        idle();
        assertEquals(3, activity.messageList.getAdapter().getCount());
        Message2 sent = (Message2) activity.messageList.getAdapter().getItem(2);
        assertEquals("hello", sent.text);
        View sentRow = activity.messageList.getAdapter().getView(2, null, activity.messageList);
        assertEquals("message_icon_sent", sentRow.findViewById(R.id.message_status).getTag());

        core.deliverMessage(friend, "how are you");
        idle();
        assertEquals("how are you", row(activity, 3));
        core.deliverMessage(friend, "still there?");
        idle();
        assertEquals("still there?", row(activity, 4));
        assertTrue(activity.messageList.getAdapter().getView(4, null, activity.messageList).findViewById(R.id.message_sender) == null);
    }

    @Test
    public void passphraseExchangeAsksAndAnswers() throws Exception {
        core.deliver("keyVerification", json("id", friend, "contactId", friend, "state", "Authenticate", "isRemote", true,
                "awaitingPassphrase", true, "maxAttempts", 3, "timestamp", 1, "remotePassphrase", "SECRET12"));
        core.deliver("message", json("conversationUri", chat, "conversationId", BbmdsModel.lastPathSegment(chat),
                "messageId", 1, "type", "KeyExchange", "contactId", friend, "keyExchange", json("state", "Authenticate").toString()));
        ConversationActivity activity = open(chat);
        View row = activity.messageList.getAdapter().getView(1, null, activity.messageList);
        idle();
        assertEquals("Enter the passphrase to join this protected chat",
                ((TextView) row.findViewById(R.id.key_exchange_receiver)).getText().toString());
        row.findViewById(R.id.enter_button).performClick();
        idle();
        PassphraseDialog dialog = activity.passphrasePopup;
        assertTrue(dialog.isShowing());
        assertEquals(dialog.MODE_SUBMIT, dialog.mode);
        dialog.passphraseField.setText("WRONG1");
        dialog.findViewById(R.id.key_exchange_confirm_passphrase).performClick();
        idle();
        KeyVerification verification = ContactPolicy.getKeyVerification(friend);
        assertEquals(1, verification.attemptCount);
        assertTrue(verification.awaitingPassphrase);

        activity.updatePassphrasePopup(verification);
        dialog.passphraseField.setText("secret12");
        dialog.findViewById(R.id.key_exchange_confirm_passphrase).performClick();
        idle();
        assertEquals(KeyVerificationState.Success, ContactPolicy.getKeyVerification(friend).state);
        Message2 note = (Message2) activity.messageList.getAdapter().getItem(activity.messageList.getAdapter().getCount() - 1);
        assertEquals(MessageType.KeyExchange, note.type);
    }

    @Test
    public void fileAndVoiceNoteShowAndOpen() throws Exception {
        File file = File.createTempFile("report", ".pdf");
        File note = File.createTempFile("memo" + n, ".amr");
        core.deliver("attachment", json("id", "at" + n, "filePath", file.getPath()));
        core.deliver("voiceNote", json("id", "vn" + n, "path", note.getPath(), "isVoiceNote", true));
        String id = BbmdsModel.lastPathSegment(chat);
        core.deliver("message", json("conversationUri", chat, "conversationId", id, "messageId", 1, "type", "FileTransfer",
                "incoming", true, "senderUri", friend, "attachmentId", "at" + n, "data", json("path", file.getPath())));
        core.deliver("message", json("conversationUri", chat, "conversationId", id, "messageId", 2, "type", "FileTransfer",
                "incoming", true, "senderUri", friend, "voiceNoteId", "vn" + n));
        core.deliver("conversation", json("conversationUri", chat, "lastMessageId", 2, "start", 2, "end", 2));
        ConversationActivity activity = open(chat);
        View fileRow = activity.messageList.getAdapter().getView(1, null, activity.messageList);
        View noteRow = activity.messageList.getAdapter().getView(2, null, activity.messageList);
        idle();
        assertEquals(file.getName(), ((TextView) fileRow.findViewById(R.id.message_filename)).getText().toString());
        assertEquals("Voice note", ((TextView) noteRow.findViewById(R.id.message_filename)).getText().toString());

        fileRow.performClick();
        idle();
        assertEquals(Uri.fromFile(file), shadowOf(activity).getNextStartedActivity().getData());
        noteRow.performClick();
        idle();
        assertEquals(Uri.fromFile(note), shadowOf(activity).getNextStartedActivity().getData());
        noteRow.performLongClick();
        idle();
        GroupFixture.menuRow(activity, 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), note.getName()).exists());
    }

    @Test
    public void callButtonPlacesCallAndOpensTheCallBar() throws Exception {
        core.deliver("user", json("uri", friend, "callAddress", "ann@voice"));
        idle();
        ConversationActivity activity = open(chat);
        CallManager calls = CallManager.getInstance(activity);
        View callButton = activity.sendButton;
        assertTrue(callButton != activity.findViewById(R.id.send_button) && callButton.isActivated());
        callButton.performClick();
        assertTrue(calls.isConnectingWith(activity.receiverContact));
        BbmMediaCallService.getInstance().setCallState(calls.currentCallId, BbmMediaCallService.CONNECTED);
        assertTrue(calls.isConnectedWith(activity.receiverContact));
        callButton.performClick();
        assertTrue(activity.voiceActionBar.isExpanded());
        BbmMediaCallService.getInstance().setCallState(calls.currentCallId, BbmMediaCallService.IDLE);
        assertFalse(calls.hasActiveCall());

        calls.otherPhoneCall = Optional.of("phone call");
        callButton.performClick();
        calls.otherPhoneCall = Optional.absent();
        assertFalse(calls.hasActiveCall());
        assertEquals("End your phone call first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resendSharesANewPassphrase() throws Exception {
        core.deliver("message", json("conversationUri", chat, "conversationId", BbmdsModel.lastPathSegment(chat),
                "messageId", 1, "type", "KeyExchange", "contactId", friend, "keyExchange", "{}"));
        ConversationActivity activity = open(chat);
        activity.messageList.getAdapter().getView(1, null, activity.messageList).findViewById(R.id.resend_button).performClick();
        idle();
        PassphraseDialog dialog = activity.passphrasePopup;
        assertEquals(dialog.MODE_SHARE, dialog.mode);
        String passphrase = dialog.getPassphrase();
        assertTrue(ContactPolicy.isValidPassphrase(passphrase));
        dialog.findViewById(R.id.key_exchange_confirm_passphrase).performClick();
        assertEquals(dialog.MODE_ENTER, dialog.mode);
        dialog.findViewById(R.id.passphrase_other).performClick();
        idle();
        KeyVerification verification = ContactPolicy.getKeyVerification(friend);
        assertEquals(KeyVerificationState.Initiated, verification.state);
        assertEquals(passphrase, verification.passphrase);
    }

    @Test
    public void protectedChatAsksForThePassphraseAndLocksTheInput() throws Exception {
        core.deliver("conversation", json("conversationUri", chat, "protectedChat", true));
        idle();
        ConversationActivity activity = open(chat);
        assertTrue(activity.passphrasePopup.isShowing());
        assertEquals(activity.passphrasePopup.MODE_SHARE, activity.passphrasePopup.mode);
        assertFalse(activity.findViewById(R.id.message_input).isEnabled());
    }

    @Test
    public void contactNameInTheBarOpensTheProfile() throws Exception {
        ConversationActivity activity = open(chat);
        ViewGroup bar = (ViewGroup) activity.getActionBar().getCustomView();
        TextView name = (TextView) bar.getChildAt(1);
        assertEquals("Ann", name.getText().toString());
        name.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(friend, profile.getStringExtra("user_uri"));
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        idle();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());
    }
}

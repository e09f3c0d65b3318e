package com.zalnenia.ui.ephemeral;

import static com.zalnenia.ui.activities.ConversationActivityTest.core;
import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;
import static com.zalnenia.ui.activities.ConversationActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.activities.ConversationActivityTest;

import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherRowsTest {
    @Test
    public void locationShowsAddressAndMapAndOpensIt() throws Exception {
        // A 4 by 4 PNG, encoded once and sent in answer to every request.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A map server on this machine that answers every request with the picture (it takes the
        // unencoded "|" of the map query, as a map server does).
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Serves at most 10 connections; any exception, including the one accept throws once the
        // socket is closed, ends the thread.
        Thread serving = new Thread(() -> {
            for (int i = 0; i < 10; i++) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Skips the request line and headers up to the blank line; a connection closed
                    // early returns null, and the resulting exception ends the thread.
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // An HTTP/1.0 reply with a Content-Length; closing the socket at the end of
                    // the try ends the response.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.size() + "\r\n\r\n").getBytes());
                    out.write(png.toByteArray());
                } catch (Exception e) {
                    return;
                }
            }
        });
        serving.start();
        // Points the static map preference at this server; commit() writes before the row asks for
        // the map.
        Alaska.getPreferences().edit().putString("static_map_url", "http://127.0.0.1:" + server.getLocalPort() + "/map").commit();
        ConversationActivityTest chat = new ConversationActivityTest();
        // Sets up the friend, the chat uri and the suffix n that the deliveries below use.
        chat.chatWithFriend();
        core.deliver("location", json("id", "loc" + chat.n, "latitude", "52.5", "longitude", "13.4", "placeName", "Cafe",
                "postalCode", "10115", "accuracy", "20", "cacheKey", "loc" + chat.n));
        core.deliver("message", json("conversationUri", chat.chat, "conversationId", BbmdsModel.lastPathSegment(chat.chat),
                "messageId", 1, "type", "Location", "locationId", "loc" + chat.n));
        ConversationActivity activity = open(chat.chat);
        // Row 1 is built directly from the adapter, without laying out the list; the idle then
        // runs the work the row queued.
        View row = activity.messageList.getAdapter().getView(1, null, activity.messageList);
        idle();
        assertEquals("Cafe\n10115", ((TextView) row.findViewById(R.id.message_address)).getText().toString());
        assertEquals("Accurate to 20 m", ((TextView) row.findViewById(R.id.message_accuracy)).getText().toString());
        ImageView map = (ImageView) row.findViewById(R.id.message_map);
        // Polls up to 100 times, 20 ms apart (about 2 s), idling each time so the loaded map can
        // reach the view.
        for (int i = 0; i < 100 && map.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // Closing the server socket stops the serving thread.
        server.close();
        assertTrue(map.getDrawable() != null);
        map.performClick();
        // The tap opens a geo uri with the coordinates, and the place name and postal code as the
        // label.
        assertEquals("geo:0,0?q=52.5,13.4(Cafe\n10115)", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void unknownMessageShowsDateAndText() throws Exception {
        ConversationActivityTest chat = new ConversationActivityTest();
        chat.chatWithFriend();
        core.deliver("message", json("conversationUri", chat.chat, "conversationId", BbmdsModel.lastPathSegment(chat.chat),
                "messageId", 1, "type", "Unspecified", "text", "from the future", "timestamp", 86400));
        ConversationActivity activity = open(chat.chat);
        View row = activity.messageList.getAdapter().getView(1, null, activity.messageList);
        // The unknown-type row has no sender view at all.
        assertTrue(row.findViewById(R.id.message_sender) == null);
        assertEquals("from the future", ((TextView) row.findViewById(R.id.message_body)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.message_date)).getText().length() > 0);
    }

    @Test
    public void aSharedChannelPostIsDrawnInTheBubbleOfItsSide() throws Exception {
        ConversationActivityTest chat = new ConversationActivityTest();
        chat.chatWithFriend();
        // One extra shared by two messages: message 1 is incoming and message 2 outgoing.
        core.deliver("messageExtra", json("id", "post" + chat.n, "kind", "SharedChannelPost",
                "data", json("channelUri", "bbmpim://channel/c" + chat.n, "postId", "p1", "sharedText", "Look")));
        for (int id = 1; id <= 2; id++) {
            core.deliver("message", json("conversationUri", chat.chat, "conversationId", BbmdsModel.lastPathSegment(chat.chat),
                    "messageId", id, "type", "TextWithContext", "extraId", "post" + chat.n, "incoming", id == 1));
        }
        ConversationActivity activity = open(chat.chat);
        View in = activity.messageList.getAdapter().getView(1, null, activity.messageList);
        View out = activity.messageList.getAdapter().getView(2, null, activity.messageList);
        // getCreatedFromResId tells which drawable resource each background came from, so each
        // side's bubble is checked.
        assertEquals(R.drawable.chat_bubble_incoming_no_padding, shadowOf(in.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.chat_bubble_outgoing_no_padding, shadowOf(out.getBackground()).getCreatedFromResId());
    }
}

/*
 * Robolectric tests for received timed messages in a chat: a held picture opens a viewer that
 * counts down and then shows as expired, and a held text shows only while held and then reads as
 * viewed. Each test reuses the chat that ConversationActivityTest sets up, delivers a timer record
 * and a message pointing at it through the shared core, opens the chat and takes the message's row
 * from the list adapter. Touches go straight to that row, and time moves only when the main looper
 * is idled, so each after call decides which timer step has run.
 */
package com.zalnenia.ui.ephemeral;

import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;
import static com.zalnenia.ui.activities.ConversationActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.activities.ConversationActivityTest;
import com.zalnenia.ui.activities.EphemeralImageActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedMessagesTest {
    /**
     * The other test class serves as a fixture; its setup and fields supply the chat, the friend
     * and the value appended to ids here.
     */
    final ConversationActivityTest fixture = new ConversationActivityTest();
    String n, chat, friend;

    @Before
    public void chatWithFriend() throws Exception {
        // Must run before the fields are copied, because chat, friend and n are read from the
        // fixture only after its setup.
        fixture.chatWithFriend();
        n = fixture.n;
        chat = fixture.chat;
        friend = fixture.friend;
    }

    static void after(long millis) {
        // Moves the paused main looper's clock forward by the given time and runs every task that
        // falls due within it, so delayed posts such as hold delays and countdown ticks fire in
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action) {
        // Down time and event time are both now; the event lands at (1, 1) inside the view, with
        // no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** A received timed message in the chat, with its timer record (3 s). */
    View timed(ConversationActivity[] opened, String type, Object... data) throws Exception {
        // The timer record is delivered first, with a timeout of 3, so the message can name it by
        // id when it arrives.
        ConversationActivityTest.core.deliver("ephemeralMetaData", json("id", "em" + n, "timeout", 3));
        // Message id 1, incoming from the friend; the varargs become the data object, and
        // ephemeralMetaDataId links it to the record above.
        ConversationActivityTest.core.deliver("message", json("conversationUri", chat, "conversationId", BbmdsModel.lastPathSegment(chat),
                "messageId", 1, "type", type, "messageState", "", "incoming", true, "senderUri", friend, "data", json(data).put("ephemeralMetaDataId", "em" + n)));
        // The activity goes back through the array because the method's return value is the row.
        opened[0] = open(chat);
        // Position 1 is read as this message's row; the view is built fresh from the adapter, not
        // taken from the list's own layout.
        View row = opened[0].messageList.getAdapter().getView(1, null, opened[0].messageList);
        idle();
        return row;
    }

    @Test
    public void timedPictureOpensCountsDownAndCloses() throws Exception {
        // The picture file only has to exist; the transfer record below points at its path.
        File picture = File.createTempFile("timed", ".png");
        // Marked incoming and fully transferred, so the message can show as a picture that is
        // ready to view.
        ConversationActivityTest.core.deliver("fileTransfer", json("id", "ft" + n, "path", picture.getPath(), "transferred", true, "incoming", true));
        ConversationActivity[] activity = new ConversationActivity[1];
        View row = timed(activity, "PictureTransfer", "pictureTransferId", "ft" + n);
        assertEquals("Timed picture: hold to view", ((TextView) row.findViewById(R.id.message_filename)).getText().toString());

        // The touch is never released: a 500 ms hold is enough for the row to start the viewer.
        touch(row, MotionEvent.ACTION_DOWN);
        after(500);
        Intent shown = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(EphemeralImageActivity.class.getName(), shown.getComponent().getClassName());
        EphemeralImageActivity viewer = Robolectric.buildActivity(EphemeralImageActivity.class, shown).setup().get();
        // One more second of the 3000 ms timer has passed, so about 2000 ms remain; progress must
        // lie in (0, 2000], which fits a bar that counts down.
        after(1000);
        ProgressBar countdown = (ProgressBar) viewer.findViewById(R.id.ephemeral_countdown);
        assertEquals(3000, countdown.getMax());
        assertTrue(countdown.getProgress() > 0 && countdown.getProgress() <= 2000);
        assertTrue(Alaska.getBbmdsModel().getEphemeralMetadata("em" + n).viewed);
        // 1000 + 2500 = 3500 ms since the viewer opened, which is past the 3000 ms timeout, so the
        // viewer must be finishing.
        after(2500);
        assertTrue(viewer.isFinishing());
        // The same row is passed back as the recycled view, so the adapter rebinds it with the
        // expired state.
        row = activity[0].messageList.getAdapter().getView(1, row, activity[0].messageList);
        assertEquals("Timed picture expired", ((TextView) row.findViewById(R.id.message_filename)).getText().toString());
    }

    @Test
    public void timedTextShowsWhileHeld() throws Exception {
        ConversationActivity[] activity = new ConversationActivity[1];
        View row = timed(activity, "Text", "message", "secret words");
        TextView body = (TextView) row.findViewById(R.id.message_body);
        assertEquals("Hold to view", body.getText().toString());
        // A 100 ms tap, released before the hold delay ends, must not reveal the text; a second
        // later the hint still shows.
        touch(row, MotionEvent.ACTION_DOWN);
        after(100);
        touch(row, MotionEvent.ACTION_UP);
        after(1000);
        assertEquals("Hold to view", body.getText().toString());

        touch(row, MotionEvent.ACTION_DOWN);
        // Held this time: after 600 ms the text shows, so the hold delay lies between 100 and 600
        // ms.
        after(600);
        assertEquals("secret words", body.getText().toString());
        // Three more seconds of holding use up the 3 s timer; the body then reads Viewed, not the
        // text or the hint.
        after(3000);
        assertEquals("Viewed", body.getText().toString());
    }
}

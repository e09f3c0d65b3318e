/*
 * Robolectric checks of three message display rules: when two texts merge into one group, which
 * icon name a delivery state maps to, and the caption a timed picture shows as its transfer moves
 * on. The text helper builds the smallest valid text message that each check varies.
 */
package com.zalnenia.ui.ephemeral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.EphemeralMetadata;
import com.zalnenia.data.FileTransfer;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageType;
import com.zalnenia.data.TransferStatus;
import com.zalnenia.util.TriState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    /**
     * A valid Text message with the given sender, direction and timestamp; every other field keeps
     * its default.
     */
    static Message2 text(String sender, boolean incoming, long time) {
        Message2 message = new Message2();
        message.type = MessageType.Text;
        message.valid = TriState.YES;
        message.senderUri = sender;
        message.incoming = incoming;
        message.timestamp = time;
        return message;
    }

    @Test
    public void textsMergeOnlyFromOneSenderOneWayWithinFiveMinutes() throws Exception {
        // Senders "a" and "A" still group, so the comparison ignores case. A gap of 299 groups and
        // 300 does not, so the gap must stay below 300, five minutes in seconds.
        assertTrue(MessageAdapter.canGroup(text("a", true, 1000), text("A", true, 1299)));
        assertFalse(MessageAdapter.canGroup(text("a", true, 1000), text("a", true, 1300)));
        assertFalse(MessageAdapter.canGroup(text("a", true, 1000), text("b", true, 1001)));
        assertFalse(MessageAdapter.canGroup(text("a", true, 1000), text("a", false, 1001)));
        Message2 timed = text("a", true, 1001);
        timed.data.put("ephemeralMetaDataId", "1");
        // A message with ephemeral metadata never joins a group, even from the same sender within
        // the limit.
        assertFalse(MessageAdapter.canGroup(text("a", true, 1000), timed));
        // A blank message before a text does not stop the text from grouping.
        assertTrue(MessageAdapter.canGroup(new Message2(), text("a", true, 1000)));
    }

    @Test
    public void statusLabelFollowsDeliveryState() {
        Message2 message = text("a", false, 1);
        // Indexed by ordinal, so this array must follow the declaration order of DeliveryState;
        // the first and fifth states both map to the delivered icon.
        String[] labels = {"message_icon_delivered", "message_icon_pending", "message_icon_sending", "message_icon_sent",
                "message_icon_delivered", "message_icon_r", "message_icon_fail"};
        for (DeliveryState state : DeliveryState.values()) {
            message.deliveryState = state;
            assertEquals(labels[state.ordinal()], StatusLabels.get(false, message));
        }
        // Incoming messages use their own pair of icons: Read maps to read, Delivered to unread.
        message.incoming = true;
        message.deliveryState = DeliveryState.Read;
        assertEquals("message_icon_read", StatusLabels.get(false, message));
        message.deliveryState = DeliveryState.Delivered;
        assertEquals("message_icon_unread", StatusLabels.get(false, message));
    }

    @Test
    public void timedPictureLabelFollowsTransfer() {
        Context context = RuntimeEnvironment.getApplication();
        FileTransfer transfer = new FileTransfer();
        EphemeralMetadata metadata = new EphemeralMetadata();
        transfer.incoming = true;
        transfer.status = TransferStatus.Progressing;
        // The same transfer and metadata are changed step by step, so each caption depends on the
        // fields set before it. Incoming and in progress gives receiving, then transferred and
        // idle gives hold to view. Viewed with the file gone gives expired, and outgoing awaiting
        // acceptance gives waiting.
        assertEquals("Receiving picture…", EphemeralPictureItem.describeStatus(context, transfer, metadata));
        transfer.transferred = true;
        transfer.status = TransferStatus.Idle;
        assertEquals("Timed picture: hold to view", EphemeralPictureItem.describeStatus(context, transfer, metadata));
        metadata.viewed = true;
        transfer.exists = TriState.NO;
        assertEquals("Timed picture expired", EphemeralPictureItem.describeStatus(context, transfer, metadata));
        transfer.incoming = false;
        transfer.exists = TriState.YES;
        transfer.status = TransferStatus.RequestSend;
        assertEquals("Waiting for the contact to accept", EphemeralPictureItem.describeStatus(context, transfer, metadata));
    }
}

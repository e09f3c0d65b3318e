package com.zalnenia.data.format;

import android.content.Context;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageType;

import java.util.Iterator;

/**
 * Turns entities into the texts the screens show: contact names with a fallback to the PIN and
 * the URI, status lines, and one-line message texts per message type.
 */
public final class ChatTextFormat {
    private ChatTextFormat() {
    }

    /** The display name, else the first PIN, else the URI. */
    public static String getDisplayName(Contact2 contact) {
        if (!contact.displayName.isEmpty()) {
            return contact.displayName;
        }
        Iterator<String> pins = contact.pins.iterator();
        return pins.hasNext() ? pins.next() : contact.uri;
    }

    /** The key a contact is put into selection sets with. */
    public static String getIdentifier(Contact2 contact) {
        return contact.uri;
    }

    /** The id a voice call to the contact is placed with. */
    public static String getCallId(Contact2 contact) {
        return contact.uri;
    }

    /** The subtitle of an invitation from the contact: its PIN. */
    public static String getInviteSubtitle(Contact2 contact) {
        Iterator<String> pins = contact.pins.iterator();
        return pins.hasNext() ? pins.next() : "";
    }

    /** The second line under a contact's name: its status message. */
    public static String getSubtitle(Context context, Contact2 contact) {
        return contact.statusMessage;
    }

    /** The status message, or "Busy" for a busy contact without one. */
    public static String getStatusText(Context context, Contact2 contact) {
        return getStatusText(context, contact.statusMessage, contact.busy ? "busy" : contact.status);
    }

    /** The given text, or when it is empty the words of the status ("busy" gives "Busy"). */
    public static String getStatusText(Context context, String text, String status) {
        return !text.isEmpty() || !status.equalsIgnoreCase("busy") ? text : context.getString(R.string.entities_status_busy);
    }

    /** Delivery ticks are shown for messages to contacts the store knows. */
    public static boolean showsDeliveryStatus(Contact2 contact) {
        return contact.exists == com.zalnenia.util.TriState.YES;
    }

    /** A timed (ephemeral) message: the message adapter gives it the timed text or picture row. */
    public static boolean isSimpleText(Message2 message) {
        return message.data.has("ephemeralMetaDataId");
    }

    /** A key in groups of four characters, for reading it out. */
    public static String formatFingerprint(String key) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < key.length(); i += 4) {
            text.append(i > 0 ? " " : "").append(key, i, Math.min(key.length(), i + 4));
        }
        return text.toString();
    }

    /** The message's text, or a word for what it carries when it is not text (a missed call says so). */
    public static CharSequence getMessageText(Context context, BbmdsModel model, Message2 message) {
        int word;
        switch (message.type) {
            case Ping: word = R.string.entities_message_ping; break;
            case PictureTransfer: case HighQualityPictureReq: word = R.string.entities_message_picture; break;
            case FileTransfer: word = R.string.entities_message_file; break;
            case Location: word = R.string.entities_message_location; break;
            case Sticker: word = R.string.entities_message_sticker; break;
            case ChannelInvitation: case ConfIncomingInviteReq: case ContactReInvite: word = R.string.entities_message_invite; break;
            case KeyExchange: word = R.string.entities_message_key_exchange; break;
            case CallEvent: word = "missed".equals(message.data.optString("callEvent"))
                    ? R.string.notification_missed_voice_call : R.string.entities_message_call; break;
            default: return message.text;
        }
        return context.getString(word);
    }

    /**
     * One line for the chat list: the message text, led in a group chat by the sender's name when
     * the message is incoming. chat and sender may be null (no lead).
     */
    public static CharSequence formatPreview(Context context, BbmdsModel model, Message2 message, Chat chat, Contact2 sender, Contact2 owner) {
        CharSequence text = getMessageText(context, model, message);
        if (chat != null && chat.isMultiChat && sender != null && message.incoming) {
            return getDisplayName(sender) + ": " + text;
        }
        return text;
    }
}

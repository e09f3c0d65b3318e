/*
 * Loads the chat's text colours, status margins and delivery-status icons from the resources. Each
 * icon is exposed both as an instance field and as a static field, and is registered under its
 * status label in a static map. StatusLabels produces those labels and drawableFor looks them up,
 * so callers without a StyleSet at hand can still get an icon. Each new StyleSet replaces the
 * static icons and map entries with freshly loaded drawables.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zalnenia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat bubbles' text colours, status margins and delivery-status icons, loaded once from the
 * resources. The status labels that StatusLabels gives name the icons drawableFor returns.
 */
public final class StyleSet {
    public static Drawable readIcon, deliveredIcon, pendingIcon, sendingIcon, sentIcon, readOutgoingIcon,
            deliveredOutgoingIcon, failedIcon;
    /**
     * Keyed by the label strings StatusLabels.get returns. Only icon() writes it, so it stays
     * empty until the first StyleSet is built.
     */
    private static final Map<String, Drawable> byLabel = new HashMap<>();

    public final int textColorPing, textColorBroadcast, textColorFailed, textColorNormal;
    public final float statusMarginOutgoing, statusMarginIncoming;
    public final Drawable statusRead, statusOutgoing, statusPending, statusSending, statusSent, statusReadIncoming,
            statusDeliveredIncoming, statusFailed;

    public StyleSet(Context context) {
        Resources res = context.getResources();
        textColorPing = res.getColor(R.color.conversation_ping_text);
        textColorBroadcast = res.getColor(R.color.conversation_broadcast_text);
        textColorFailed = res.getColor(R.color.conversation_failed_text);
        textColorNormal = res.getColor(R.color.conversation_normal_text);
        statusMarginOutgoing = res.getDimension(R.dimen.conversation_chat_bubble_outgoing_status_margin_left);
        statusMarginIncoming = res.getDimension(R.dimen.conversation_chat_bubble_incoming_status_margin_left);
        statusRead = readOutgoingIcon = icon(res, "message_icon_r", R.drawable.ic_item_message_r);
        // One drawable serves the outgoing status, the delivered icon and the delivered-outgoing
        // icon. The unread icon, by contrast, gets only an instance field.
        statusOutgoing = deliveredOutgoingIcon = deliveredIcon = icon(res, "message_icon_delivered", R.drawable.ic_item_message_delivered);
        statusReadIncoming = readIcon = icon(res, "message_icon_read", R.drawable.ic_item_message_read);
        statusDeliveredIncoming = icon(res, "message_icon_unread", R.drawable.ic_item_message_unread);
        statusPending = pendingIcon = icon(res, "message_icon_pending", R.drawable.ic_item_message_clock);
        statusSending = sendingIcon = icon(res, "message_icon_sending", R.drawable.ic_item_message_sending);
        statusSent = sentIcon = icon(res, "message_icon_sent", R.drawable.ic_item_message_sent);
        statusFailed = failedIcon = icon(res, "message_icon_fail", R.drawable.ic_item_message_fail);
    }

    /**
     * Registers the drawable under its label as it returns it, so each status assignment in the
     * constructor also fills the lookup map.
     */
    private static Drawable icon(Resources res, String label, int id) {
        Drawable drawable = res.getDrawable(id);
        byLabel.put(label, drawable);
        return drawable;
    }

    /** The icon of a status label; null for an unknown label or before a StyleSet was built. */
    public static Drawable drawableFor(String label) {
        return byLabel.get(label);
    }
}

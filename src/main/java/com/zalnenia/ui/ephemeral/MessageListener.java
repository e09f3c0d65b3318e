/*
 * Callback for selection, long press and action on a message.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

public interface MessageListener {
	public void onMessageSelected(Message2 message);
	public void onMessageLongPressed(Message2 message);
	public void onMessageAction(Message2 message);
}

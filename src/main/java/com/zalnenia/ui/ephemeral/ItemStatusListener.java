/*
 * Callback for a message being changed or removed.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

public interface ItemStatusListener {
	void onItemChanged(Message2 message);
	void onItemRemoved(Message2 message);
}

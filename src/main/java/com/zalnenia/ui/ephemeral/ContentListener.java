/*
 * Callback that receives the message whose content a cell reports as clicked.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

public interface ContentListener {
	void onContentClicked(Message2 message);
}

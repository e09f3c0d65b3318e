/*
 * Callback for the start of a message's transfer and its byte progress.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.Message2;

public interface ItemProgressListener {
	public void onItemProgress(Message2 message, long bytesTransferred);
	public void onItemStarted(Message2 message);
}

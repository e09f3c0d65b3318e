package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.R;
import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Runnable that shows the empty layout with the zoom
 * image when the chats fragment is empty, and hides
 * both otherwise.
 */
final class ZoomIconTask extends AbstractSystemNotification {
	
	/** The hosting fragment for this runnable. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this runnable.
	 */
	ZoomIconTask(ChatsFragment fragment) {
		super((byte) 0);
		this.fragment = fragment;
	}
	
	
	/** {@inheritDoc} */
	@Override
	protected final void update() {
		// The drawable is loaded only while the empty layout shows; clearing it with null when
		// hidden drops the reference to the image.
		boolean isEmpty = (Boolean) fragment.hasUnreadListener.get();
		if (isEmpty) {
			fragment.emptyLayout.setVisibility(View.VISIBLE);
			fragment.zoomImage.setImageResource(R.drawable.android_chat_zoom);
		} else {
			fragment.emptyLayout.setVisibility(View.GONE);
			fragment.zoomImage.setImageDrawable(null);
		}
	}
}

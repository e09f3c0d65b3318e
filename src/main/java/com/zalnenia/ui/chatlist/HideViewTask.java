package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.observable.AbstractSystemNotification;

/**
 * Task to hide the limited connectivity view.
 * This view is hidden by setting View.GONE.
 */
final class HideViewTask extends AbstractSystemNotification {
	
	/** The hosting fragment for this task. */
	final ChatsFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this task.
	 */
	HideViewTask(ChatsFragment fragment) {
		super((byte) 0);
		this.fragment = fragment;
	}
	
	
	/** {@inheritDoc} */
	@Override
	protected final void update() {
		// The layout may still be null, so it is checked first; the visibility check skips a
		// redundant update when it is already GONE.
		if (fragment.limitedConnectionLayout != null && fragment.limitedConnectionLayout.getVisibility() != View.GONE) {
			fragment.limitedConnectionLayout.setVisibility(View.GONE);
		}
	}
}

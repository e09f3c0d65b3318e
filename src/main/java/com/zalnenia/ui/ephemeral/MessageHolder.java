package com.zalnenia.ui.ephemeral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A chat message view.
 */
public interface MessageHolder {
	/**
	 * Create a view for this holder type. No attempt is made to add the result anywhere.
	 * @param inflater The inflater to use to create the view.
	 * @param parent   The view to eventually exist within.
	 * @return The newly-created view.
	 */
	View createView(LayoutInflater inflater, ViewGroup parent);

	/**
	 * Bind a message to this bubble.
	 * @param item     The message.
	 * @param noCenter Selects the bubble style and status icon variant.
	 */
	void bindMessage(MessageItem item, boolean noCenter);
}

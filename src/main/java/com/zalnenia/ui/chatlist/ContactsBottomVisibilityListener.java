/*
 * Hides or shows the main activity's bottom bar as the multi-select mode becomes visible or
 * hidden, passing the inverse of the visibility flag.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.ui.BottomVisibilityListener;
import com.zalnenia.ui.activities.MainActivity;

final class ContactsBottomVisibilityListener implements
		BottomVisibilityListener {
	final ContactsFragment fragment;

	ContactsBottomVisibilityListener(final ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	@Override
	public final void onVisibilityChanged(final boolean isVisible) {
		// Nothing happens when the host is not a MainActivity.
		if (fragment.getActivity() instanceof MainActivity) {
			((MainActivity) fragment.getActivity()).setBottomVisibility(
					View.GONE, !isVisible);
		}
	}
}

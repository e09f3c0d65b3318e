/*
 * Opens the invite screen when the button for adding a first contact or the no-contacts-found
 * button is tapped. The host must be a MainActivity.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.ui.activities.MainActivity;

final class InviteButtonClickListener implements View.OnClickListener {
	final ContactsFragment fragment;

	InviteButtonClickListener(final ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("inviteButton Clicked", ContactsFragment.class);
		final MainActivity ui = (MainActivity) fragment.getActivity();
		ui.openInvite();
	}
}

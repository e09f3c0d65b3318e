/*
 * Reports whether the main sliding menu is open. It computes true when the fragment has no
 * activity, and otherwise the menu's open flag.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.observable.Listener;
import com.zalnenia.ui.activities.MainActivity;

final class MenuOpenListener extends Listener<Boolean> {
	final ContactsFragment fragment;

	MenuOpenListener(final ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	@Override
	protected final Boolean compute() {
		final MainActivity ui = (MainActivity) fragment.getActivity();
		// With no activity attached, true is returned without touching the menu.
		return ui == null || ui.helper.slidingMenu.state.openFlag.get().booleanValue();
	}
}

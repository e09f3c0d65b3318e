/*
 * Decides which layout the contacts area shows: neither layout while loading, the empty layout
 * when there are no contacts, or the normal grid. update counts the contacts the filter has
 * matched, marks the fragment initialized once the section loader and the model have no pending
 * updates, and derives a LoadState. Visibility changes only when that state differs from the
 * fragment's contactAreaState.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.data.Contact2;
import com.zalnenia.observable.DataSource;

import java.util.List;

final class ContactsSystemNotification extends AbstractSystemNotification {
	final ContactsFragment fragment;

	ContactsSystemNotification(final ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	@Override
	protected final void update() {
		// makes sure the contact list loader exists before the state is evaluated
		fragment.getContactListLoader();
		// Matches are counted only after the filter has settled. A pending filter counts as 0.
		int pendingCount = 0;
		final DataSource<List<Contact2>> pendingContactsResult = fragment.contactFilter;
		if (pendingContactsResult.isPending() == false && pendingContactsResult.get().size() > 0) {
			pendingCount = pendingContactsResult.get().size();
		}
		// Empty means no local match and no network section.
		final boolean contactsEmpty = pendingCount == 0 && !fragment.networkResultsShown;
		// Once initialized is true, the pending checks below are skipped on later updates.
		if (!fragment.initialized) {
			if (fragment.getSectionLoader().isPending()) {
			} else if (fragment.model.hasPendingUpdates()) {
			} else {
				fragment.initialized = true;
			}
		}
		final LoadState newState;
		if (!fragment.initialized) {
			newState = LoadState.PENDING;
		} else if (contactsEmpty && fragment.searchEditText.getText().length() <= 0) {
			newState = LoadState.EMPTY;
		} else {
			newState = LoadState.NORMAL;
		}
		
		// The first evaluation always differs, because contactAreaState starts as UNINITIALIZED
		// and newState is never that value.
		if (newState != fragment.contactAreaState) {
			fragment.contactAreaState = newState;
			switch (newState) {
			case UNINITIALIZED:
			case PENDING:
				Logger.info("Contact area: initializing");
				fragment.emptyLayout.setVisibility(View.GONE);
				fragment.nonEmptyLayout.setVisibility(View.GONE);
				break;
			case NORMAL:
				Logger.info("Contact area: normal contacts");
				fragment.emptyLayout.setVisibility(View.GONE);
				fragment.nonEmptyLayout.setVisibility(View.VISIBLE);
				break;
			case EMPTY:
				Logger.info("Contact area: empty");
				fragment.emptyLayout.setVisibility(View.VISIBLE);
				fragment.nonEmptyLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
}

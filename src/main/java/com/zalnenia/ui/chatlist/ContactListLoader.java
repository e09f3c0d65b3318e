/*
 * Builds the rows of the contacts grid from the sections of the fragment's section loader, turning
 * each Contact2 into a ContactListItem. When the local filter has settled with fewer than ten
 * matches and the network is connected, it also runs a contact search and adds one section of
 * network hits. It then adds a "find more" placeholder row to the default category section. It
 * reads the fragment's searchQuery, contactFilter and model, and writes networkResultsShown, which
 * ContactsSystemNotification reads when it picks a layout.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.search.ContactSearch;
import com.zalnenia.iceberg.ContactListItem;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.util.QueryNormalizer;

import java.util.ArrayList;
import java.util.List;

final class ContactListLoader extends AsyncLoader<ChatsEntry<ContactListItem, Long>> {
	final ContactsFragment fragment;

	ContactListLoader(final ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	@Override
	protected final List<ChatsEntry<ContactListItem, Long>> load() {
		final List<ChatsEntry<ContactListItem, Long>> result = new ArrayList<ChatsEntry<ContactListItem, Long>>();
		// Sections keep the section loader's order and keys, so one category gives one section
		// here, even when that section is empty.
		for (final ChatsEntry<Contact2, Long> sectionEntry : fragment.getSectionLoader().getSections()) {
			final ChatsEntry<ContactListItem, Long> contactListEntry = new ChatsEntry<ContactListItem, Long>(sectionEntry.key);
			for (final Contact2 contact : sectionEntry.items) {
				final ContactListItem contactListItem = new ContactListItem(contact);
				contactListEntry.items.add(contactListItem);
			}
			result.add(contactListEntry);
		}

		// Cleared before the search so that a true left over from an earlier load does not outlive
		// results that are no longer added.
		fragment.networkResultsShown = false;
		// The search runs only when the filter is not pending, has fewer than 10 matches and the
		// device is online. For example, 3 local matches while connected run the search, and 12
		// matches skip it.
		if (!fragment.contactFilter.isPending() 
				&& fragment.contactFilter.get().size() < 10
				&& Alaska.getNetwork().isConnected()) {
			final ContactSearch contactSearch = new ContactSearch(Alaska.getContext(), Alaska.getComponents());
			contactSearch.start();
			final String queryString = fragment.searchQuery;
			// searchQuery holds the Pattern.quote form set by onQueryChanged, so the normalizer
			// receives, for example, \Qann\E rather than ann.
			contactSearch.queryBuilder.setQuery(QueryNormalizer.normalize(queryString));
			// Every network hit goes into this single section, whatever section the search itself
			// put it in.
			final ChatsEntry<ContactListItem, Long> networkResults = new ChatsEntry<ContactListItem, Long>(Long.valueOf(-777L));
			for (final ChatsEntry<IcebergContact, FriendsPromptType> sectionEntry : contactSearch.getResults()) {
				for (final IcebergContact searchEntry : sectionEntry.items) {
					final ContactListItem contactListItem = new ContactListItem(searchEntry);
					networkResults.items.add(contactListItem);
				}
			}

			// With no hits nothing is added and networkResultsShown stays false.
			if (networkResults.items.size() > 0) {
				fragment.networkResultsShown = true;
				result.add(networkResults);
			}
		}

		// With no local match and no network section, no placeholder row is added, so the row
		// count can fall to 0 and onQueryChanged shows the no-contacts-found layout.
		if (fragment.contactFilter.get().size() > 0 || fragment.networkResultsShown) {
			//At least one pending contact, or network results.
			//If no default category section, create one.
			final long defaultCategoryId = fragment.model.getGlobal("defaultCategory").json.optLong("value", 0);
			ChatsEntry<ContactListItem, Long> defaultCategorySection = null;
			for (final ChatsEntry<ContactListItem, Long> section : result) {
				if (section.key == defaultCategoryId) {
					defaultCategorySection = section;
					break;
				}
			}
			if (defaultCategorySection == null) {
				defaultCategorySection = new ChatsEntry<ContactListItem, Long>(Long.valueOf(defaultCategoryId));
				// A missing default section is created and put first, so the placeholder row
				// always has a section to go in.
				result.add(0, defaultCategorySection);
			}

			final Contact2 inviteContact = new Contact2();
			// ContactsFragment compares against this URI to treat the row as the invite button
			// instead of a real contact.
			inviteContact.uri = "contacts_fragment_find_more_fake_user_uri";
			final ContactListItem contactListItem = new ContactListItem(inviteContact);
			defaultCategorySection.items.add(contactListItem);
		}
		return result;
	}

	/**
	 * The rows of all the sections. The sections are loaded again first, so that the count follows
	 * a query set just before (the change would reach this loader only later, on the main looper).
	 */
	@Override
	public final int getCount() {
		fragment.getSectionLoader().invalidate();
		invalidate();
		int rows = 0;
		for (final ChatsEntry<ContactListItem, Long> section : get()) {
			rows += section.items.size();
		}
		return rows;
	}
}

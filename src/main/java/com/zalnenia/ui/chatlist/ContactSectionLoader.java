/*
 * Groups the contacts that the fragment's contactFilter currently matches into one section per
 * category, for ContactListLoader. isPending stays true until the category list, the
 * "defaultCategory" global and the member list of every category have resolved. While it is
 * pending, load returns no sections. Otherwise load maps each member URI to its category and
 * places each contact in that category's section, or in the default category's section when the
 * contact has no membership.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Logger;
import com.zalnenia.data.Category;
import com.zalnenia.data.CategoryMember;
import com.zalnenia.data.CategoryOrder;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

final class ContactSectionLoader extends AsyncLoader<ChatsEntry<Contact2, Long>> {
	final ContactsFragment fragment;

	ContactSectionLoader(final ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	@Override
	public final boolean isPending() {
		// Starts out pending, so an unresolved category list keeps the whole loader pending.
		boolean pending = true;
		final Result<Category> result = fragment.model.getCategories();
		if(!result.isPending()) {
			// The global counts as pending while its state is MAYBE. The loop below can only raise
			// pending, so a single unresolved member list is enough to keep the result pending.
			pending = fragment.model.getGlobal("defaultCategory").state == TriState.MAYBE ? true : false;
			for(final Category category : result.get()) {
				final String categoryId = String.valueOf(category.id);
				if(fragment.model.getCategoryMembers(categoryId).isPending()) {
					pending = true;
				}
			}
		}
		return pending;
	}

	@Override
	protected final List<ChatsEntry<Contact2, Long>> load() {
		final List<ChatsEntry<Contact2, Long>> res;
		if (isPending()) {
			// No sections while pending, so ContactListLoader builds none from this result.
			res = Collections.emptyList();
		} else {
			if (fragment.contactListResult == null) {
				// The ordered category result is fetched once and cached on the fragment, and
				// later loads reuse it.
				fragment.contactListResult = (Result<Category>) fragment.model.getUpdates(CategoryOrder.DEFAULT_ON_BOTTOM);
			}
			final List<Category> categoryList = fragment.contactListResult.get();
			final long defaultCategoryId = fragment.model.getGlobal("defaultCategory").json.optLong("value", 0);
			res = new ArrayList<ChatsEntry<Contact2, Long>>();
			// Maps a member URI to its category id. If a URI is a member of several categories,
			// the category that comes later in the list wins, because put overwrites the earlier
			// entry.
			final Hashtable<String, Long> membershipMap = new Hashtable<String, Long>();
			final Hashtable<Long, ChatsEntry<Contact2, Long>> sectionMap = new Hashtable<Long, ChatsEntry<Contact2, Long>>();
			for (final Category category : categoryList) {
				final Long categoryIdLong = category.id;
				// A section is made for every category, including categories with no matched
				// contacts.
				ChatsEntry<Contact2, Long> chatsEntry = new ChatsEntry<Contact2, Long>(category.id);
				sectionMap.put(categoryIdLong, chatsEntry);
				res.add(chatsEntry);
				final List<CategoryMember> categoryMembers = fragment.model.getCategoryMembers(categoryIdLong.toString()).get();
				for (final CategoryMember categoryMember : categoryMembers) {
					membershipMap.put(categoryMember.uri, categoryIdLong);
				}
			}
			final List<Contact2> contactList = fragment.contactFilter.getItems();
			for (final Contact2 contact : contactList) {
				final Long categoryId = membershipMap.get(contact.uri);
				// A contact without a membership falls into the default category. If that id
				// matches no section, for example 0 when the global has no value, the contact is
				// logged and left out.
				final Long sectionIdLong = categoryId != null ? categoryId : defaultCategoryId;
				ChatsEntry<Contact2, Long> section = sectionMap.get(sectionIdLong);
				if (section == null || section.items == null) {
					Logger.debug("ContactsFragment: Missing section (null) for " + sectionIdLong);
				} else {
					section.items.add(contact);
				}
			}
		}
		return res;
	}
}

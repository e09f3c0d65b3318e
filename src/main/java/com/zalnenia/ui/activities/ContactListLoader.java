/*
 * Builds the picker's rows from the activity's filtered contacts, appending the find-more
 * placeholder when showFindMore is set.
 */
package com.zalnenia.ui.activities;

import java.util.ArrayList;
import java.util.List;

import com.zalnenia.data.Contact2;
import com.zalnenia.data.loader.AsyncLoader;

final class ContactListLoader extends AsyncLoader<Contact2> {

    final SelectContactActivity activity;

    ContactListLoader(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final List<Contact2> load() {
        // Copying into a new ArrayList means the append below does not alter the filter's own item
        // list.
        final List<Contact2> contacts = new ArrayList<Contact2>(activity.contactFilter.getItems());
        if (activity.showFindMore.get()) {
            final Contact2 c = new Contact2();
            // Placeholder entry shown as the "find more friends" item.
            c.uri = "select_contact_activity_find_more_fake_user_uri";
            // Added last, so the placeholder follows every real contact.
            contacts.add(c);
        }
        return contacts;
    }
}

/*
 * Supplies ContactFilter with the text to match for each contact, namely the display name from
 * ChatTextFormat, so filtering matches what the user sees rather than raw fields.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.data.util.ContactFilter;
import com.zalnenia.observable.DataSource;

final class ContactNameConverter extends ContactFilter
{
    final ContactsFragment fragment;

    ContactNameConverter(ContactsFragment contactsFragment, DataSource dataSource)
    {
        super(dataSource);
        this.fragment = contactsFragment;
    }

    @Override
    public final String getFilterText(Object obj)
    {
        return ChatTextFormat.getDisplayName((Contact2) obj);
    }
}

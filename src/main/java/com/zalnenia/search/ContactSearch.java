package com.zalnenia.search;

import android.content.Context;

import com.zalnenia.AppComponents;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.pyk.PhoneContacts;
import com.zalnenia.pyk.PykContacts;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.chatlist.FriendsPromptType;
import com.zalnenia.util.QueryNormalizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the phone's contacts that are not friends yet by name: those the service matched to a
 * user (with a PIN) come under FoundFriends, the others under InivteToBBM. An empty query finds
 * nothing.
 */
public final class ContactSearch {
    public final QueryBuilder queryBuilder = new QueryBuilder();
    private final PykContacts contacts;

    public ContactSearch(Context context, AppComponents models) {
        contacts = new PykContacts(new PhoneContacts(context), models);
    }

    /** Reads the phone's contacts and the service's matches. */
    public void start() {
        contacts.loadInvitableContacts();
    }

    /** The non-empty sections of the contacts whose name holds the query. */
    public List<ChatsEntry<IcebergContact, FriendsPromptType>> getResults() {
        ChatsEntry<IcebergContact, FriendsPromptType> found = new ChatsEntry<>(FriendsPromptType.FoundFriends);
        ChatsEntry<IcebergContact, FriendsPromptType> invite = new ChatsEntry<>(FriendsPromptType.InivteToBBM);
        String query = queryBuilder.query;
        for (IcebergContact contact : contacts.getInvitableContacts()) {
            if (!query.isEmpty() && QueryNormalizer.normalize(contact.name).contains(query)) {
                (contact.hasPin() ? found : invite).items.add(contact);
            }
        }
        List<ChatsEntry<IcebergContact, FriendsPromptType>> results = new ArrayList<>();
        for (ChatsEntry<IcebergContact, FriendsPromptType> section : new ChatsEntry[] {found, invite}) {
            if (!section.items.isEmpty()) {
                results.add(section);
            }
        }
        return results;
    }

    /** The search query, normalized by the caller. */
    public static final class QueryBuilder {
        String query = "";

        public void setQuery(String query) {
            this.query = query == null ? "" : query;
        }
    }
}

package com.zalnenia.pyk;

import com.zalnenia.Alaska;
import com.zalnenia.AppComponents;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.iceberg.IcebergManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * "People you know": the phone's contacts that are users not yet among the user's friends
 * (addable), and the phone's contacts that can be invited, by PIN when they are users.
 */
public final class PykContacts {
    private final PhoneContacts phoneContacts;
    private final AppComponents models;
    private final List<IcebergContact> addableFriends = new ArrayList<>();
    private final List<IcebergContact> invitableContacts = new ArrayList<>();

    public PykContacts(PhoneContacts phoneContacts, AppComponents models) {
        this.phoneContacts = phoneContacts;
        this.models = models;
    }

    public void loadAddableFriends() {
        addableFriends.clear();
        for (IcebergContact match : matches()) {
            if (!isFriend(match)) {
                addableFriends.add(match);
            }
        }
    }

    public List<IcebergContact> getAddableFriends() {
        return addableFriends;
    }

    /** Every phone contact that is not a friend yet, with its match when the service found one. */
    public void loadInvitableContacts() {
        invitableContacts.clear();
        Map<String, IcebergContact> matched = new HashMap<>();
        for (IcebergContact match : matches()) {
            matched.put(match.id, match);
        }
        for (JSONObject entry : phoneContacts.read()) {
            IcebergContact contact = matched.get(entry.optString("id"));
            if (contact == null) {
                contact = new IcebergContact();
                contact.fromJson(entry);
            }
            if (!isFriend(contact)) {
                invitableContacts.add(contact);
            }
        }
    }

    public List<IcebergContact> getInvitableContacts() {
        return invitableContacts;
    }

    public int getInvitableCount() {
        return invitableContacts.size();
    }

    private static List<IcebergContact> matches() {
        IcebergManager iceberg = Alaska.getIceberg();
        if (iceberg.store == null || iceberg.store.getSnapshot() == null) {
            return new ArrayList<>();
        }
        return iceberg.store.getSnapshot().getEntries();
    }

    private boolean isFriend(IcebergContact contact) {
        return contact.hasPin() && models.model.getSelfUser().friends.contains(contact.uri);
    }
}

package com.zalnenia.model.display;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.data.Contact2;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.util.TriState;

/** The names of group contacts, preferring the user's main profile over the group's record. */
public final class UserNames {
    private UserNames() {
    }

    /** The main profile of the group contact, when the core knows the user. */
    public static Optional<Contact2> getProfile(GroupContact contact) {
        Contact2 user = Alaska.getBbmdsModel().getUser(contact.userUri);
        return user.exists == TriState.YES ? Optional.of(user) : Optional.<Contact2>absent();
    }

    public static String getDisplayName(Optional<Contact2> profile, GroupContact contact) {
        return profile.isPresent() && !TextUtils.isEmpty(profile.get().displayName) ? profile.get().displayName
                : contact.displayName;
    }
}

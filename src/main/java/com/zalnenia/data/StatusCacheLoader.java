/*
 * Groups the cached blocked-item entries by the userUri of each entry, so that each user's entries
 * stay in the order the source list gives them.
 */
package com.zalnenia.data;

import com.zalnenia.observable.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The blocked-item entries grouped by the URI of the user they are about. */
final class StatusCacheLoader extends Listener<Map<String, List<BlockedInvite>>> {
    private final BbmdsModel model;

    StatusCacheLoader(BbmdsModel model) {
        this.model = model;
    }

    @Override
    protected Map<String, List<BlockedInvite>> compute() {
        Map<String, List<BlockedInvite>> byUser = new HashMap<>();
        for (BlockedInvite invite : this.model.getContactUpdatesCached().get()) {
            // Each user's list is created the first time that user is seen. For example, entries
            // for A, B, A yield {A: [first, third], B: [second]}; a null userUri is an allowed
            // HashMap key and groups those entries together.
            List<BlockedInvite> invites = byUser.get(invite.userUri);
            if (invites == null) {
                invites = new ArrayList<>();
                byUser.put(invite.userUri, invites);
            }
            invites.add(invite);
        }
        return byUser;
    }
}

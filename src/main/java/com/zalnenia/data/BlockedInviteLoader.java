/*
 * Derives the blocked-update list from the model's blocked-item entries. It keeps every entry
 * whose type is not a contact invitation and keeps their order.
 */
package com.zalnenia.data;

import com.zalnenia.observable.Result;

import java.util.ArrayList;
import java.util.List;

/** The blocked updates: the blocked-item entries other than contact invitations. */
final class BlockedInviteLoader extends Result<BlockedInvite> {
    private final BbmdsModel model;

    BlockedInviteLoader(BbmdsModel model) {
        this.model = model;
    }

    @Override
    protected List<BlockedInvite> compute() {
        List<BlockedInvite> updates = new ArrayList<>();
        // Builds a new list on each compute from what the model's blocked-item list holds at that
        // moment.
        for (BlockedInvite invite : this.model.getContactUpdatesCached().get()) {
            if (invite.type != InviteType.ContactInvitation) {
                updates.add(invite);
            }
        }
        return updates;
    }
}

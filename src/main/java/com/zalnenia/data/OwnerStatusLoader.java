package com.zalnenia.data;

import com.zalnenia.observable.Result;

import java.util.ArrayList;
import java.util.List;

/** The owner's status entries: those whose id is the local user's URI. */
class OwnerStatusLoader extends Result<ContactStatus> {
    final BbmdsModel model;

    OwnerStatusLoader(BbmdsModel model) {
        this.model = model;
    }

    @Override
    protected List<ContactStatus> compute() {
        String self = this.model.getCurrentUserUri();
        List<ContactStatus> own = new ArrayList<>();
        for (ContactStatus status : this.model.getContactStatuses().get()) {
            if (status.id.equals(self) == owned()) {
                own.add(status);
            }
        }
        return own;
    }

    /** True for the owner's entries; the other variant keeps the rest. */
    boolean owned() {
        return true;
    }
}

package com.zalnenia.data;

import com.zalnenia.observable.Listener;

import java.util.ArrayList;
import java.util.List;

/** The URIs of the contacts: the users of the "user" list other than the local user. */
final class RegIdListLoader extends Listener<List<String>> {
    private final BbmdsModel model;

    RegIdListLoader(BbmdsModel model) {
        this.model = model;
    }

    @Override
    protected List<String> compute() {
        String self = this.model.getCurrentUserUri();
        List<String> uris = new ArrayList<>();
        for (Contact2 user : this.model.getContacts().get()) {
            if (!user.uri.equals(self)) {
                uris.add(user.uri);
            }
        }
        return uris;
    }
}

package com.zalnenia.util.tasks;

import com.google.common.base.Optional;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;

/**
 * Waits until the contact of a comment's author has loaded, then calls onCommentsLoaded once with
 * it (absent when the author is no contact) and stops.
 */
public abstract class ImageTask extends Monitor {
    private final GroupContact author;
    private final BbmdsModel model;

    protected ImageTask(GroupContact author, BbmdsModel model) {
        this.author = author;
        this.model = model;
    }

    public void start() {
        activate();
    }

    @Override
    protected final boolean check() {
        Contact2 contact = model.getUser(author.userUri);
        if (contact.exists == TriState.MAYBE) {
            return false;
        }
        onCommentsLoaded(contact.exists == TriState.YES ? Optional.of(contact) : Optional.<Contact2>absent());
        return true;
    }

    protected abstract void onCommentsLoaded(Optional<Contact2> contact);
}

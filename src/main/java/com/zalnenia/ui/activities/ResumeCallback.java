/*
 * Acts on the group chat held by its activity once the group's protected state is known.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.observable.Precondition;
import com.zalnenia.util.TriState;

/** Once the group is known: marks the chat read, shows the protected hint, closes a chat no longer allowed. */
final class ResumeCallback implements Precondition {
    private final GroupConversationActivity activity;

    ResumeCallback(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean check() {
        TriState state = Alaska.getGroupManager().getProtectedState(activity.groupConversationUri);
        // MAYBE means not known yet: returning false leaves everything undone, including the
        // request below.
        if (state == TriState.MAYBE) {
            return false;
        }
        ((ClientRequestQueue) Alaska.getGroupManager()).send(GroupJsonBuilder.closeConversation(activity.groupConversationUri));
        // Only a protected group (YES) shows the hint; NO goes straight on to the access check.
        if (state == TriState.YES) {
            GroupConversationActivity.showProtectedHint(activity);
        }
        if (!activity.isAccessAllowed()) {
            activity.finish();
        }
        // True reports that the known state has been acted on.
        return true;
    }
}

/*
 * Waits for the self user's registration id state to settle, then opens the purchase link built
 * from the template and clears the owner's pending load.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.Alaska;
import com.zalnenia.data.Contact2;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;

final class RegIdRefreshTask extends Monitor {
    final AppDetailFragment owner;
    final String template;

    RegIdRefreshTask(AppDetailFragment owner, String template) {
        super();
        this.owner = owner;
        this.template = template;
    }

    @Override
    protected final boolean check() {
        Contact2 self = Alaska.getBbmdsModel().getSelfUser();
        // While the state is MAYBE it returns false and opens nothing; every other state opens the
        // link and returns true.
        if (self.regIdState == TriState.MAYBE) {
            return false;
        } else if (self.regIdState == TriState.YES) {
            AppDetailFragment.openPurchaseLink(this.owner, AppDetailFragment.replaceIgnoreCase(this.template, "[REGID]", String.valueOf(self.regId)));
            AppDetailFragment.clearPendingLoad(this.owner);
        } else {
            // Any state other than YES or MAYBE fills [REGID] with an empty string instead of the
            // id.
            AppDetailFragment.openPurchaseLink(this.owner, AppDetailFragment.replaceIgnoreCase(this.template, "[REGID]", ""));
            AppDetailFragment.clearPendingLoad(this.owner);
        }
        return true;
    }
}

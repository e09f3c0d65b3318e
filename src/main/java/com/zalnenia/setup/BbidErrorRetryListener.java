/*
 * Logs the retry tap for the BBID error setup screen and asks the application to retry BBID,
 * leaving screen changes to the code that watches setup state.
 */
package com.zalnenia.setup;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;

final class BbidErrorRetryListener implements View.OnClickListener {
    final SetupBbidErrorActivity activity;

    BbidErrorRetryListener(SetupBbidErrorActivity setupBbidErrorActivity) {
        this.activity = setupBbidErrorActivity;
    }

    @Override
    public final void onClick(View view) {
        Logger.userAction("Setup BBID Error Retry", SetupBbidErrorActivity.class);
        Alaska.getInstance().retryBbid();
    }
}

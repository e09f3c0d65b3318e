package com.zalnenia.session;

import android.content.Context;

import com.zalnenia.BbmService;

/** The app's handle on one connection to its messaging core; stores and request senders are built on it. */
public class SessionContext {
    public final BbmService connection;

    public SessionContext(Context context) {
        this.connection = BbmService.get(context);
    }
}

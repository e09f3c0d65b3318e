package com.zalnenia;

import android.content.Context;

import com.zalnenia.data.BbmdsModel;

/** The state of one setup flow: the model it runs against and the application context. */
public final class SetupSession {
    public final BbmdsModel model;
    public final Context context;

    public SetupSession(BbmdsModel model, Context context) {
        this.model = model;
        this.context = context;
    }
}

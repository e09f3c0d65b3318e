package com.zalnenia.data;

import com.zalnenia.observable.Listener;

/** The local user's URI: the value of the global "localUri" ("" until it has arrived). */
final class RegIdLoader extends Listener<String> {
    private final BbmdsModel model;

    RegIdLoader(BbmdsModel model) {
        this.model = model;
    }

    @Override
    protected String compute() {
        return this.model.getGlobal("localUri").json.optString("value");
    }
}

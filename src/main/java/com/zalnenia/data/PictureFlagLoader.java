package com.zalnenia.data;

import com.zalnenia.observable.Listener;

/** Whether pictures are on: the global "picturesEnabled" (off while unset). */
final class PictureFlagLoader extends Listener<Boolean> {
    private final BbmdsModel model;

    PictureFlagLoader(BbmdsModel model) {
        this.model = model;
    }

    @Override
    protected Boolean compute() {
        return this.model.getGlobal("picturesEnabled").json.optBoolean("value");
    }
}

package com.zalnenia;

import com.zalnenia.data.BbmdsModel;
import com.zalnenia.groups.GroupManager;

/** The app's two models in one bundle, handed out by {@link Alaska#getComponents()}. */
public class AppComponents {
    /** The core model. */
    public final BbmdsModel model;
    /** The groups model (cast to ClientRequestQueue to send). */
    public final GroupManager lookup;

    public AppComponents(BbmdsModel model, GroupManager lookup) {
        this.model = model;
        this.lookup = lookup;
    }
}

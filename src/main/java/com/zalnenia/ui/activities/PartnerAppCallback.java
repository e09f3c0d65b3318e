/*
 * Loads at most one partner app: the one named by the launching link's appId parameter.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.data.PartnerApp;
import com.zalnenia.data.loader.AsyncLoader;

import java.util.Collections;
import java.util.List;

/** The partner app that the link names (its "appId" query), as the core knows it. */
final class PartnerAppCallback extends AsyncLoader<PartnerApp> {
    final OpenInBbmActivity activity;

    PartnerAppCallback(OpenInBbmActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<PartnerApp> load() {
        String appId = activity.getIntent().getData() == null ? null : activity.getIntent().getData().getQueryParameter("appId");
        // A launch without a data URI or appId yields an empty list; ?appId=x yields a one-item
        // list holding the model's app for x.
        return appId == null ? Collections.<PartnerApp>emptyList()
                : Collections.singletonList(Alaska.getBbmdsModel().getPartnerApp(appId));
    }
}

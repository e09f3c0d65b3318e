package com.zalnenia.ui;

import android.content.Context;

import com.zalnenia.payment.model.VirtualGoodCollection;

/**
 * A store grid tile for an app: its icon and name.
 */
public class AppItemView extends StoreItemView {
    public AppItemView(Context context) {
        super(context);
    }

    public void setApp(VirtualGoodCollection app) {
        show(app.name, app.iconUrl);
    }
}

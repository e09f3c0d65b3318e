package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.view.View;

/** The blank row of a message, or of its extra, that is still loading. */
public final class EmptyMessageView extends View {
    public EmptyMessageView(Context context) {
        super(context);
        setMinimumHeight((int) (8 * context.getResources().getDisplayMetrics().density));
    }
}

/*
 * Filter over the share screen's Contact2 source that matches on each contact's ChatTextFormat
 * display name, so typed text is compared with the name the rows show rather than with the uri.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.data.util.ContactFilter;
import com.zalnenia.observable.DataSource;

final class ShareContactFilter extends ContactFilter {
    final ShareActivity activity;

    ShareContactFilter(ShareActivity shareActivity, DataSource source) {
        super(source);
        this.activity = shareActivity;
    }

    @Override
    public final String getFilterText(Object item) {
        return ChatTextFormat.getDisplayName((Contact2) item);
    }
}

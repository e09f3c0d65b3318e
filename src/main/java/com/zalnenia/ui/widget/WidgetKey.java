/*
 * Identifies a cached factory in AppWidgetService. Both equals and hashCode use the context and
 * widget id together. Two keys match only when their ids are equal and their contexts are equal,
 * and a null context matches only another null context.
 */
package com.zalnenia.ui.widget;

import android.content.Context;

final class WidgetKey
{
    Context context;
    int widgetId;

    public WidgetKey(final int widgetId, final Context context) {
        this.widgetId = widgetId;
        this.context = context;
    }

    @Override
    public final int hashCode() {
        int hashCode = 0;
        if (this.context != null) {
            hashCode = this.context.hashCode();
        }
        // With a null context the hash is 31 * 31 + widgetId. For example, id 5 gives 966.
        return (hashCode + 31) * 31 + this.widgetId;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // An exact class check rather than instanceof, so a subclass instance never equals a
        // WidgetKey.
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final WidgetKey widgetKey = (WidgetKey)o;
        if (this.context == null) {
            if (widgetKey.context != null) {
                return false;
            }
        }
        else if (!this.context.equals(widgetKey.context)) {
            return false;
        }
        return this.widgetId == widgetKey.widgetId;
    }
}

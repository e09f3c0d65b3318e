/*
 * Supplies each home-screen widget with the factory that builds its rows. onGetViewFactory reads
 * the widget id from the intent, and getFactory returns one ChatRemoteViewsFactory for each
 * context and widget id pair. The factory is created on the first request and kept in a static map
 * that every service instance shares.
 */
package com.zalnenia.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.google.common.collect.MapMaker;
import com.zalnenia.Logger;

import java.util.Map;

public class AppWidgetService extends RemoteViewsService {
    private static Map<WidgetKey, ChatRemoteViewsFactory> widgetFactories;

    static {
        AppWidgetService.widgetFactories =
                (Map<WidgetKey, ChatRemoteViewsFactory>) new MapMaker()
                        .<WidgetKey, ChatRemoteViewsFactory>makeMap();
    }

    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        // An intent without the appWidgetId extra yields id -1, which still gets a factory of its
        // own.
        return getFactory(this.getApplicationContext(), intent.getIntExtra("appWidgetId", -1));
    }

    public static ChatRemoteViewsFactory getFactory(final Context context, final int widgetId) {
        // Locking the shared map makes the lookup and the insert one step, so two callers asking
        // for the same key never build two factories.
        synchronized (AppWidgetService.widgetFactories) {
            final WidgetKey widgetKey = new WidgetKey(widgetId, context);
            ChatRemoteViewsFactory factory;
            if ((factory = AppWidgetService.widgetFactories.get(widgetKey)) == null) {
                Logger.debug("WIDGET: Created new ChatRemoteViewsFactory for widget " + widgetId);
                factory = new ChatRemoteViewsFactory(context, widgetId);
                AppWidgetService.widgetFactories.put(widgetKey, factory);
            }
            return factory;
        }
    }
}

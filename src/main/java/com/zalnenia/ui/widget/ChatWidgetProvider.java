package com.zalnenia.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalnenia.R;

/**
 * The home-screen chats widget: a list filled by AppWidgetService; a tapped row opens its chat
 * through TapOnWidgetActivity, which gets the row's extras.
 */
public class ChatWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            Intent adapter = new Intent(context, AppWidgetService.class).putExtra("appWidgetId", id);
            // one adapter per widget: intents that differ only in extras would share it
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_chats);
            views.setRemoteAdapter(R.id.appwidget_chat_list, adapter);
            views.setEmptyView(R.id.appwidget_chat_list, R.id.appwidget_empty);
            // mutable, so that each row's fill-in extras reach the activity
            views.setPendingIntentTemplate(R.id.appwidget_chat_list, PendingIntent.getActivity(context, 0,
                    new Intent(context, TapOnWidgetActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            manager.updateAppWidget(id, views);
        }
    }
}

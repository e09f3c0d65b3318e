/*
 * Runs after the conversation URI lookup finishes and sends the PendingIntent that opens that
 * conversation.
 */
package com.zalnenia.ui.voice.activities;

import android.app.PendingIntent;

import com.google.common.util.concurrent.ListenableFuture;
import com.zalnenia.Logger;
import com.zalnenia.ui.notification.NotificationIntents;

final class CallAnswerResultTask implements Runnable
{
    final ListenableFuture future;
    final AnswerBarListener listener;

    CallAnswerResultTask(AnswerBarListener parentListener, ListenableFuture parentFuture)
    {
        listener = parentListener;
        future = parentFuture;
    }

    @Override
    public final void run()
    {
        try
        {
            // The task is added as a listener on this future, so get returns without blocking. A
            // failed lookup or a failed send lands in the catch and is only logged.
            String resultText = (String) future.get();
            PendingIntent pendingIntent = NotificationIntents.conversationIntent(listener.activity, resultText);
            pendingIntent.send();
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }
}

/*
 * Shows a link preview built from the message's extra and opens the link when the row is tapped.
 * bodyText stores the extra's url in a field as it builds the text. The click listener set once in
 * createView reads that field at tap time, so a tap opens the address of the message whose text
 * was built last.
 */
package com.zalnenia.ui.ephemeral;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageExtra;
import com.zalnenia.ui.activities.TouchState;

/** A link preview: the title and description of the shared address; a tap opens it. */
public final class SharedUrlHolder extends BubbleHolder {
    private String url = "";

    public SharedUrlHolder(Context context, BbmdsModel store, StyleSet settings, TouchState styles, View.OnTouchListener touch) {
        super(context, store, styles, touch);
    }

    @Override
    public View createView(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
        View view = super.createView(inflater, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                    // activity. When no app can handle the address, the exception is logged and
                    // the tap does nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    Logger.warn(e);
                }
            }
        });
        return view;
    }

    @Override
    CharSequence bodyText(Message2 message) {
        MessageExtra extra = store.getMessageExtra(message.extraId);
        url = extra.data.optString("url");
        // Without a title, the address itself heads the preview.
        return extra.data.optString("title", url) + "\n" + extra.data.optString("description");
    }
}

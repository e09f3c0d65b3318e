/*
 * Shows the group's participant names in one line on the action bar and keeps them current through
 * a monitor that the base follows while the bar is shown.
 */
package com.zalnenia.ui;

import android.app.ActionBar;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A group conversation's action bar: the participants' names, kept up to date while it is on screen.
 */
public abstract class GroupBarBase extends ContentFragment {
    final TextView participantsView;
    final com.zalnenia.observable.Monitor participantsMonitor;

    public GroupBarBase(Context context, ActionBar actionBar, final String conversationUri) {
        super(context, actionBar);
        participantsView = new TextView(context);
        participantsView.setSingleLine(true);
        participantsView.setEllipsize(TextUtils.TruncateAt.END);
        // The names take the width left beside the call indicator, cut with an ellipsis at the
        // end.
        bar.addView(participantsView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(callIndicator);
        participantsMonitor = new com.zalnenia.observable.Monitor() {
            @Override
            protected boolean check() {
                // Rebuilds the text from scratch on each check: the chat's participant URIs are
                // looked up and their display names joined with ", ", so two participants show as
                // "first, second".
                BbmdsModel model = Alaska.getBbmdsModel();
                Chat chat = model.getChat(conversationUri);
                List<String> names = new ArrayList<>();
                for (String uri : chat.participants) {
                    names.add(model.getUser(uri).displayName);
                }
                participantsView.setText(TextUtils.join(", ", names));
                return false;
            }
        };
        followWhileShown(participantsMonitor);
    }
}

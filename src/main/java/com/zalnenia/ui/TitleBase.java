package com.zalnenia.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A conversation's action bar with its title: the title goes to onTitleChanged, and a tap on the
 * bar calls onTitleClicked.
 */
public abstract class TitleBase extends ContentFragment {
    protected final String conversationUri;
    final TextView titleView;

    public TitleBase(Activity activity, ActionBar actionBar, String conversationUri, String title) {
        super(activity, actionBar);
        this.conversationUri = conversationUri;
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setText(title);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(callIndicator);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClicked();
            }
        });
        // Not onTitleChanged: a subclass's own fields are not set while this constructor runs.
        activity.setTitle(title);
    }

    public abstract void onTitleChanged(String title);

    public abstract void onTitleClicked();
}

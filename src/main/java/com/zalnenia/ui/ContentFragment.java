package com.zalnenia.ui;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnenia.R;
import com.zalnenia.observable.Monitor;

/**
 * The base of a conversation's action-bar content: it installs its own bar as the action bar's
 * custom view, and shows the in-call state on it.
 */
public abstract class ContentFragment {
    protected final Context context;
    protected final LinearLayout bar;
    final ImageView callIndicator;

    protected ContentFragment(Context context, ActionBar actionBar) {
        this.context = context;
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        callIndicator = new ImageView(context);
        callIndicator.setImageResource(R.drawable.callbar_in_call);
        callIndicator.setContentDescription(context.getString(R.string.callbar_in_call));
        callIndicator.setVisibility(ImageView.GONE);
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows or hides the in-call mark on the bar. */
    public void setCallActive(boolean active) {
        callIndicator.setVisibility(active ? ImageView.VISIBLE : ImageView.GONE);
    }

    /** Runs the monitor while the bar is on screen: from now if it shows already, else from its attach. */
    protected void followWhileShown(final Monitor monitor) {
        bar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                monitor.activate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                monitor.dispose();
            }
        });
        if (bar.isAttachedToWindow()) {
            monitor.activate();
        }
    }
}

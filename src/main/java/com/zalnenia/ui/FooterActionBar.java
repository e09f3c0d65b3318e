/*
 * Builds a bottom bar from a back button, a middle strip of icon-and-label actions, and an
 * overflow button. The actions sit in a TreeMap keyed by position, and the strip is rebuilt in
 * ascending key order after each add, so the order on screen follows positions, not the order of
 * adding.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * The bottom action bar: a back button, icon-and-label actions at fixed positions and an overflow
 * button. Taps go to the FooterListener; a disabled action is greyed out and ignores taps.
 */
public class FooterActionBar extends LinearLayout {
    final Button backButton;
    final Button overflowButton;
    private final LinearLayout actions;
    /**
     * Keys are positions, not child indexes: adding at 2 and then at 0 shows 0 before 2, and gaps
     * are allowed.
     */
    private final TreeMap<Integer, View> items = new TreeMap<>();
    /**
     * Null until set; every tap handler checks it, so taps before then do nothing.
     */
    private FooterListener listener;

    public FooterActionBar(Context context) {
        this(context, null);
    }

    public FooterActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.footer_background);
        backButton = button(R.drawable.footer_back, R.string.footer_back);
        actions = new LinearLayout(context);
        actions.setGravity(Gravity.CENTER);
        overflowButton = button(R.drawable.footer_more, R.string.footer_more);
        addView(backButton);
        // Weight 1 with width 0 lets the action strip take the width the back and overflow buttons
        // leave.
        addView(actions, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(overflowButton);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        overflowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    private Button button(int iconRes, int labelRes) {
        Button button = new Button(getContext());
        button.setText(labelRes);
        // The icon sits above the label.
        button.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        button.setBackgroundResource(android.R.color.transparent);
        return button;
    }

    /** Puts the action at position, replacing the one there. */
    public void addItem(ActionBarItem item, final int position) {
        // Removing first keeps the old view at this position out of the strip.
        removeItem(position);
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(item.icon);
        TextView label = new TextView(getContext());
        label.setText(item.label);
        label.setTextColor(getResources().getColor(R.color.footer_text, null));
        view.addView(icon);
        view.addView(label);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the key the item was added under. Taps on a view
                // disabled by setActionEnabled are dropped here.
                if (listener != null && v.isEnabled()) {
                    listener.onItemClicked(position);
                }
            }
        });
        items.put(position, view);
        // Clearing and re-adding every view keeps the strip in key order; each action gets an
        // equal share of the width.
        actions.removeAllViews();
        for (Map.Entry<Integer, View> entry : items.entrySet()) {
            actions.addView(entry.getValue(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void removeItem(int position) {
        // A position with no action is ignored.
        View view = items.remove(position);
        if (view != null) {
            actions.removeView(view);
        }
    }

    public void setActionEnabled(int position, boolean enabled) {
        View view = items.get(position);
        if (view != null) {
            view.setEnabled(enabled);
            // A disabled action is drawn at 40% opacity.
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void setOverflowEnabled(boolean enabled) {
        overflowButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setBackActionAndOverflowEnabled(boolean enabled) {
        backButton.setVisibility(enabled ? VISIBLE : GONE);
        // Shows or hides both side buttons together; hiding removes them from the layout, so the
        // strip widens.
        setOverflowEnabled(enabled);
    }

    /** null clears the listener. */
    public void setFooterActionBarListener(FooterListener listener) {
        this.listener = listener;
    }
}

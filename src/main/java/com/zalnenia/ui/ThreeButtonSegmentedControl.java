/*
 * Builds a horizontal row of three equal-width toggle buttons labelled from LABELS, with the first
 * one checked at construction. A click on any button goes through select, which checks only that
 * button and then reports its index to the listener if one is set. The starting selection is never
 * reported to the listener.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zalnenia.R;

/**
 * Three side-by-side toggle buttons (the updates tabs: channels, updates, sponsored) of which
 * exactly one is selected; selecting one tells the listener its index.
 */
public class ThreeButtonSegmentedControl extends LinearLayout {
    private static final int[] LABELS = {R.string.segment_channels, R.string.segment_updates, R.string.segment_sponsored};

    private final ToggleButton[] buttons = new ToggleButton[3];
    private TabPositionListener listener;

    public ThreeButtonSegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            ToggleButton button = new ToggleButton(context);
            String label = context.getString(LABELS[i]);
            button.setText(label);
            // The same label is used for both states, so checking a button does not change its
            // text; a ToggleButton otherwise shows its own on and off texts.
            button.setTextOn(label);
            button.setTextOff(label);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            buttons[i] = button;
            // Zero width with weight 1 splits the row's width evenly among the three buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // This is set directly rather than through select, so no listener hears of the starting
        // selection.
        buttons[0].setChecked(true);
    }

    /** null clears the listener. */
    public void setOnOptionSelectedListener(TabPositionListener listener) {
        this.listener = listener;
    }

    /**
     * A click on the button that is already checked keeps it checked and still notifies the
     * listener. An index outside 0..2 unchecks all three and still reaches the listener.
     */
    void select(int index) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setChecked(i == index);
        }
        if (listener != null) {
            listener.onPageChanged(index);
        }
    }
}

/*
 * Lays out an action-bar view of a left button, a centered single-line title and a right button,
 * each button hidden when its text is null.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An action-bar custom view: a cancel-style button on the left, the title in the middle and a
 * done-style button on the right. A null text hides its button.
 */
public class HeaderButtonActionBar extends LinearLayout {
    private final Button negativeButton;
    private final TextView titleView;
    private final Button positiveButton;

    public HeaderButtonActionBar(Context context, String title, String negativeText) {
        // The positive text is null here, so the right button starts hidden.
        this(context, title, negativeText, null);
    }

    public HeaderButtonActionBar(Context context, String title, String negativeText, String positiveText) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        negativeButton = button(negativeText);
        titleView = new TextView(context);
        // Light text: the bar is dark on the app's light theme.
        titleView.setTextAppearance(android.R.style.TextAppearance_Material_Widget_ActionBar_Title_Inverse);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setText(title);
        positiveButton = button(positiveText);
        addView(negativeButton);
        // Weight 1 with width 0 lets the title take the width both buttons leave, and centering
        // keeps it mid-bar.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(positiveButton);
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        // Hidden buttons are GONE, so they take no space and the title widens.
        button.setVisibility(text == null ? GONE : VISIBLE);
        return button;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPositiveButtonEnabled(boolean enabled) {
        // Only enables or disables; a button hidden at construction stays hidden.
        positiveButton.setEnabled(enabled);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}

package com.zalnenia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnenia.R;

/**
 * A section header row: a title on the left and a count or extra text on the right.
 */
public class ListHeaderView extends FrameLayout {
    private final TextView leftLabel;
    final TextView rightLabel;

    public ListHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_list_header, this, true);
        leftLabel = (TextView) findViewById(R.id.header_left_label);
        rightLabel = (TextView) findViewById(R.id.header_right_label);
    }

    public void setLeftLabel(String text) {
        leftLabel.setText(text);
    }

    public void setRightLabel(String text) {
        rightLabel.setText(text);
    }

    public void setRightLabelViewVisibility(int visibility) {
        rightLabel.setVisibility(visibility);
    }
}

package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalnenia.R;

/**
 * A picture or file-transfer bubble: the picture, sender, time and transfer state.
 */
public class FileTransferMessageView extends MessageBubbleView {
    public FileTransferMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPicture(int resId) {
        ((ImageView) findViewById(R.id.message_picture)).setImageResource(resId);
    }

    /** No transfer running: the progress bar hides and the bubble is not pressed. */
    public void setIdleState() {
        findViewById(R.id.message_progress).setVisibility(View.GONE);
        setPressed(false);
    }
}

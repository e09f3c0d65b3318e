package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a compose screen. It reads the soft keyboard from its own height changes, keeps the
 * emoticon panel as tall as the keyboard so that the two swap without a jump, and reports when
 * the lower panel (keyboard or emoticons) opens or closes.
 */
public class EmoticonPanelViewLayout extends LinearLayout {
    /** Told when the area under the input opens (true) or closes (false). */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    EmoticonInputPanel panel;
    private VisibilityListener listener;
    private boolean keyboardShown;
    private boolean lowerPanelVisible;

    public EmoticonPanelViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonInputPanel(EmoticonInputPanel panel) {
        this.panel = panel;
        panel.layout = this;
    }

    public void setLowerPanelVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        if (oldh > 0 && w == oldw && Math.abs(oldh - h) > threshold) {
            keyboardShown = h < oldh;
            if (panel != null) {
                panel.onKeyboardChanged(keyboardShown, oldh - h);
            }
        }
        report();
    }

    void report() {
        boolean visible = keyboardShown || (panel != null && panel.isLowerPanelShown());
        if (visible != lowerPanelVisible) {
            lowerPanelVisible = visible;
            if (listener != null) {
                listener.onVisibilityChanged(visible);
            }
        }
    }
}

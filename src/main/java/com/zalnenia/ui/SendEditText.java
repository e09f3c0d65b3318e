package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.EditText;

/**
 * The message input of a compose area with an emoticon panel: it switches the area below it
 * between the keyboard and the panel, through the EmoticonInputPanel of its EmoticonPanelViewLayout.
 */
public class SendEditText extends EditText {
    public SendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLowerPanel(LowerPanelMode mode) {
        EmoticonInputPanel panel = findPanel();
        if (panel != null) {
            panel.setLowerPanel(mode, this);
        }
    }

    public void hideLowerPanel() {
        EmoticonInputPanel panel = findPanel();
        if (panel != null) {
            panel.hideLowerPanel();
        }
    }

    private EmoticonInputPanel findPanel() {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof EmoticonPanelViewLayout) {
                return ((EmoticonPanelViewLayout) parent).panel;
            }
        }
        return null;
    }
}

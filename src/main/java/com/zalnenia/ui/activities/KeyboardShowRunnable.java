/*
 * Switches the message input's lower panel to the keyboard; GroupPictureKeyboardCheck posts it
 * with a 200 ms delay.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.LowerPanelMode;

final class KeyboardShowRunnable implements Runnable {
    final GroupPictureKeyboardCheck parent;

    KeyboardShowRunnable(GroupPictureKeyboardCheck keyboardCheck) {
        this.parent = keyboardCheck;
    }

    @Override
    public final void run() {
        this.parent.activity.messageInput.setLowerPanel(LowerPanelMode.Keyboard);
    }
}

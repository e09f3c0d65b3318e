package com.zalnenia.ui.activities;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * A screen with a right-hand sliding menu: the menu key hands over to the sliding-menu listener,
 * which fills the menu and opens it.
 */
public abstract class SlidingChildActivity extends BaseActivity {
    private com.slidingmenu.lib.SlidingMenu.OnOpenListener slidingMenuListener;

    public SlidingChildActivity(Class<? extends Activity> parent) {
        super(parent);
    }

    /** Null clears it. */
    public void setSlidingMenuListener(com.slidingmenu.lib.SlidingMenu.OnOpenListener listener) {
        slidingMenuListener = listener;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && slidingMenuListener != null) {
            slidingMenuListener.onOpen();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

// Stand-in for the sliding-menu library (no registry serves it): the activity base whose content
// sits in a SlidingMenu with a left and a right menu panel. Only what the app calls.
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {
    /** The sliding-menu helper; {@code helper.slidingMenu} is the menu view that holds the content. */
    public final Helper helper = new Helper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, helper.slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        helper.slidingMenu.setContent(view, params);
        super.setContentView(helper.slidingMenu);
    }

    /** Holds the activity's sliding menu. */
    public static final class Helper {
        public SlidingMenu slidingMenu;
    }
}

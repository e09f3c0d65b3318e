// Stand-in for the sliding-menu library (no registry serves it): the activity base whose content
// sits in a SlidingMenu with a left and a right menu panel. Only what the app calls.
package com.slidingmenu.lib.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class a extends Activity {
    /** The sliding-menu helper; {@code E.b} is the menu view that holds the content. */
    public final c E = new c();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        E.b = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, E.b, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        E.b.setContent(view, params);
        super.setContentView(E.b);
    }

    /** Holds the activity's sliding menu. */
    public static final class c {
        public SlidingMenu b;
    }
}

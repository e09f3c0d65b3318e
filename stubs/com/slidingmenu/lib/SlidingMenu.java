// Stand-in for the sliding-menu library (no registry serves it): a frame with the content, a
// left menu and a right (secondary) menu; opening a menu shows its panel over the content, and a
// tap beside the panel closes it. No drag gestures. Only what the app calls.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** The open state: {@code a.a.e()} and {@code a.b} tell whether a menu is open. */
    public final State a = new State();
    private final View shade;
    private View content;
    private View menu;
    private View secondaryMenu;

    public SlidingMenu(Context context) {
        super(context);
        shade = new View(context);
        shade.setBackgroundColor(0x66000000);
        shade.setVisibility(GONE);
        shade.setOnClickListener(v -> c(true));
        addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, params);
    }

    /** The left menu. */
    public void setMenu(View view) {
        menu = replacePanel(menu, view, Gravity.LEFT);
    }

    /** The right menu. */
    public void setSecondaryMenu(View view) {
        secondaryMenu = replacePanel(secondaryMenu, view, Gravity.RIGHT);
    }

    private View replacePanel(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        view.setVisibility(GONE);
        view.setBackgroundColor(Color.WHITE);
        addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void showMenu() {
        open(menu);
    }

    public void showSecondaryMenu() {
        open(secondaryMenu);
    }

    private void open(View panel) {
        if (panel == null) {
            return;
        }
        c(false);
        panel.setVisibility(VISIBLE);
        shade.setVisibility(VISIBLE);
        a.set(true);
    }

    /** Whether a menu is open. */
    public boolean b() {
        return a.b;
    }

    /** Closes the open menu and shows the content. */
    public void c(boolean animate) {
        boolean wasOpen = a.b;
        for (View panel : new View[] {menu, secondaryMenu}) {
            if (panel != null) {
                panel.setVisibility(GONE);
            }
        }
        shade.setVisibility(GONE);
        a.set(false);
        if (wasOpen && closeListener != null) {
            closeListener.run();
        }
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && secondaryMenu.getVisibility() == VISIBLE;
    }

    /** Swipe gestures are not part of this stand-in, so there is nothing to intercept. */
    public void setTouchInterceptEnabled(boolean enabled) {
    }

    private Runnable closeListener;

    /** Runs each time an open menu closes. */
    public void setOnClosedListener(Runnable listener) {
        closeListener = listener;
    }

    public static final class State {
        public final OpenFlag a = new OpenFlag();
        public boolean b;

        void set(boolean open) {
            b = open;
            a.open = open;
        }
    }

    public static final class OpenFlag {
        boolean open;

        public Boolean e() {
            return open;
        }
    }
}

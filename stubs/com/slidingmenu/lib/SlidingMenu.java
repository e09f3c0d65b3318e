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
    /** The open state: {@code state.openFlag.get()} and {@code state.open} tell whether a menu is open. */
    public final State state = new State();
    private final View shade;
    private View content;
    private View menu;
    private View secondaryMenu;

    public SlidingMenu(Context context) {
        super(context);
        shade = new View(context);
        shade.setBackgroundColor(0x66000000);
        shade.setVisibility(GONE);
        shade.setOnClickListener(v -> showContent(true));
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
        showContent(false);
        panel.setVisibility(VISIBLE);
        shade.setVisibility(VISIBLE);
        state.set(true);
    }

    /** Whether a menu is open. */
    public boolean isMenuShowing() {
        return state.open;
    }

    /** Closes the open menu and shows the content. */
    public void showContent(boolean animate) {
        boolean wasOpen = state.open;
        for (View panel : new View[] {menu, secondaryMenu}) {
            if (panel != null) {
                panel.setVisibility(GONE);
            }
        }
        shade.setVisibility(GONE);
        state.set(false);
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
        public final OpenFlag openFlag = new OpenFlag();
        public boolean open;

        void set(boolean open) {
            this.open = open;
            openFlag.open = open;
        }
    }

    public static final class OpenFlag {
        boolean open;

        public Boolean get() {
            return open;
        }
    }

    /** Runs before the menu it belongs to opens (or when the menu key is pressed). */
    public interface OnOpenListener {
        void onOpen();
    }
}

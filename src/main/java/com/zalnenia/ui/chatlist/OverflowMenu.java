/*
 * Keeps a header, a list of items and a footer, and rebuild turns them into rows of
 * slide_menu_rows, each a SlidingMenuItemView showing the item's icon, title, subtitle, checked
 * and enabled state. Every setter that changes the content calls rebuild at once. Each shown item
 * is observed by one shared Observer, which rebuilds the whole menu on any change. Taps on items
 * go to listener with their position, taps on the footer go to footerItemListener, and onClosed
 * forwards to dismissListener.
 */
package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.observable.Observer;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.ui.slidingmenu.SlidingMenuItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding overflow (right-hand) menu of an activity: an optional header, the items and an
 * optional footer, each a {@link SlidingMenuItemView} row that is redrawn when its item changes,
 * over the chosen slide background (view_slide_menu). The host shows and closes it
 * (showOverflowMenu()).
 */
public class OverflowMenu extends FrameLayout {
    /** Told when an item is picked. */
    public OverflowListener listener;
    private View.OnClickListener footerItemListener;
    private PopupWindow.OnDismissListener dismissListener;
    private SlidingMenuItem header;
    private SlidingMenuItem footer;
    private final List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
    /**
     * Holds the items that currently have a row and carry the redraw observer; rebuild uses it to
     * detach them before drawing again.
     */
    private final List<SlidingMenuItem> shownItems = new ArrayList<SlidingMenuItem>();
    private final LinearLayout rows;
    private final Observer redraw = new Observer() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public OverflowMenu(Context context) {
        super(context);
        inflate(context, R.layout.view_slide_menu, this);
        rows = (LinearLayout) findViewById(R.id.slide_menu_rows);
    }

    public void setItems(List<SlidingMenuItem> items, SlidingMenuItem header, SlidingMenuItem footer) {
        // The list is copied, so a later change to the caller's list does not reach the menu until
        // setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        this.header = header;
        this.footer = footer;
        rebuild();
    }

    public void setHeader(SlidingMenuItem header) {
        this.header = header;
        rebuild();
    }

    public void addItem(SlidingMenuItem item) {
        items.add(item);
        rebuild();
    }

    public void setFooterItem(SlidingMenuItem footer) {
        this.footer = footer;
        rebuild();
    }

    /** The listener of the footer (delete) item. */
    public void setFooterItemListener(View.OnClickListener listener) {
        footerItemListener = listener;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    /** The host calls this when the menu has closed. */
    public void onClosed() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void rebuild() {
        // Observers from the last build are removed before new rows add them again, so repeated
        // rebuilds do not pile up observers on the same items.
        for (int i = 0; i < shownItems.size(); i++) {
            shownItems.get(i).removeObserver(redraw);
        }
        shownItems.clear();
        rows.removeAllViews();
        if (header != null) {
            // The header row gets no click listener and a light gray background.
            addRow(header, null).setBackgroundColor(Color.LTGRAY);
        }
        for (int i = 0; i < items.size(); i++) {
            final SlidingMenuItem item = items.get(i);
            // position is the index in items, hidden items included: with items A (hidden), B and
            // C, a tap on C reports position 2.
            final int position = i;
            // An item whose visible flag is false gets no row and is not observed.
            if (item.visible) {
                addRow(item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOptionSelected(item, position);
                        }
                    }
                });
            }
        }
        if (footer != null) {
            addRow(footer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerItemListener != null) {
                        footerItemListener.onClick(v);
                    }
                }
            });
        }
    }

    private View addRow(SlidingMenuItem item, View.OnClickListener click) {
        SlidingMenuItemView row = new SlidingMenuItemView(getContext());
        ImageView icon = (ImageView) row.findViewById(R.id.slide_menu_icon);
        if (item.getIconRes().isPresent()) {
            icon.setImageResource(item.getIconRes().get());
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.slide_menu_title)).setText(item.getTitle());
        TextView subtitle = (TextView) row.findViewById(R.id.slide_menu_subtitle);
        subtitle.setText(item.getSubtitle());
        // A null subtitle hides its line, while any other text, empty included, shows it.
        subtitle.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);
        row.setActivated(item.isChecked() || item.highlighted);
        row.setEnabled(item.isEnabled());
        // A disabled item is drawn at 40% opacity and gets no click listener, so taps on it do
        // nothing.
        row.setAlpha(item.isEnabled() ? 1f : 0.4f);
        if (click != null && item.isEnabled()) {
            row.setOnClickListener(click);
        }
        item.addObserver(redraw);
        shownItems.add(item);
        rows.addView(row);
        return row;
    }
}

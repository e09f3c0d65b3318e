/*
 * Runs the compose bar's emoticon and sticker toggle buttons and the panel area beneath them,
 * which shows one of the None, Keyboard, Emoticons or Stickers modes at a time. Every mode change
 * goes through setLowerPanel. It switches the two panels' visibility, shows or hides the soft
 * keyboard on the input, starts or stops the owned-pack watch, and tells the attached
 * EmoticonPanelViewLayout to report. That layout calls onKeyboardChanged with the keyboard's pixel
 * height, which becomes the panel height so both panels match the keyboard. Sticker packs are
 * fetched once each through fetchedPacks, and their previews are appended to the sticker grid's
 * adapter.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.PresenceUpdate;
import com.zalnenia.network.fetch.PackFetcher;
import com.zalnenia.network.fetch.PackListener;
import com.zalnenia.network.model.StickerPackDetails;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Result;
import com.zalnenia.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The compose bar's emoticon and sticker buttons and the panel under the input with the emoticon
 * grid, or the stickers of the packs the user owns (and of one just bought) and the sticker store's
 * cart. Picking an emoticon puts its code into the input, picking a sticker goes to the sticker
 * listener; the keyboard and the panel take turns in the area under the input.
 */
public class EmoticonInputPanel extends LinearLayout {
    /** A sticker was picked. */
    public interface StickerListener {
        void onStickerPicked(String stickerId);
    }

    /** The cart (sticker store) was tapped. */
    public interface CartListener {
        void onCartClicked();
    }

    /**
     * Set by EmoticonPanelViewLayout.setEmoticonInputPanel. When non-null, it is searched for the
     * input and told to report after each mode change.
     */
    EmoticonPanelViewLayout layout;
    private final Button emoticonButton;
    private final Button stickerButton;
    private final GridView emoticonGrid;
    private final View stickerArea;
    /**
     * The sticker cell size is 72dp in pixels; at density 2 that is 144, the same as the sticker
     * grid's column width.
     */
    private final StickerGridAdapter stickerAdapter = new StickerGridAdapter((int) (72 * getResources().getDisplayMetrics().density));
    /**
     * Ids of packs whose fetch has started or succeeded. Set.add returns false for an id already
     * present, so each pack is fetched at most once; a failed fetch removes its id.
     */
    private final Set<String> fetchedPacks = new HashSet<String>();
    /** While the sticker panel is open: fetches the stickers of each owned pack not fetched yet. */
    private final AbstractSystemNotification ownedPacks = new AbstractSystemNotification() {
        @Override
        protected void update() {
            // While the owned list is still pending, only the purchased pack (if any) is fetched.
            // A purchased pack that is also owned is added twice to ids, but fetchedPacks lets
            // only the first through.
            Result<PresenceUpdate> owned = Alaska.getBbmdsModel().getStatusUpdates();
            List<String> ids = new ArrayList<String>();
            if (!owned.isPending()) {
                for (PresenceUpdate pack : owned.get()) {
                    ids.add(pack.id);
                }
            }
            if (purchasedPackId != null) {
                ids.add(purchasedPackId);
            }
            for (final String id : ids) {
                // The && short-circuits, so with no image worker the id is not recorded and a
                // later update still fetches it.
                if (stickerAdapter.imageWorker != null && fetchedPacks.add(id)) {
                    PackFetcher.fetchPack(stickerAdapter.imageWorker.getListener(), id, true, new PackListener() {
                        @Override
                        public void onSuccess(StickerPackDetails pack) {
                            // Previews are appended in the order the fetches finish, not in pack
                            // order.
                            stickerAdapter.stickers.addAll(pack.previews);
                            stickerAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(int error) {
                            // tried again the next time the panel opens
                            fetchedPacks.remove(id);
                        }
                    });
                }
            }
        }
    };
    private EditText input;
    private LowerPanelMode mode = LowerPanelMode.None;
    /**
     * Starts at 250dp (500px at density 2); onKeyboardChanged replaces it with the keyboard's
     * height.
     */
    private int panelHeight;
    private boolean hasStickerPicker;
    StickerListener stickerListener;
    private CartListener cartListener;
    String purchasedPackId;

    public EmoticonInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        panelHeight = (int) (250 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        emoticonButton = button(R.drawable.panel_emoticons, R.string.panel_emoticons);
        stickerButton = button(R.drawable.panel_stickers, R.string.panel_stickers);
        // Stays hidden until setHasStickerPicker(true).
        stickerButton.setVisibility(GONE);
        bar.addView(emoticonButton);
        bar.addView(stickerButton);
        addView(bar);
        emoticonGrid = new GridView(context);
        emoticonGrid.setNumColumns(GridView.AUTO_FIT);
        emoticonGrid.setColumnWidth((int) (48 * getResources().getDisplayMetrics().density));
        emoticonGrid.setVisibility(GONE);
        // Both panels start hidden at the panel height; setLowerPanel makes at most one of them
        // visible.
        addView(emoticonGrid, new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight));
        LinearLayout stickerPanel = new LinearLayout(context);
        stickerPanel.setOrientation(VERTICAL);
        GridView stickerGrid = new GridView(context);
        stickerGrid.setNumColumns(GridView.AUTO_FIT);
        stickerGrid.setColumnWidth((int) (72 * getResources().getDisplayMetrics().density));
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (stickerListener != null) {
                    stickerListener.onStickerPicked(stickerAdapter.getItem(position).id);
                }
            }
        });
        // Weight 1 with height 0 gives the grid whatever the panel height leaves after the cart
        // button below it.
        stickerPanel.addView(stickerGrid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        Button cart = button(R.drawable.panel_cart, R.string.panel_sticker_store);
        stickerPanel.addView(cart);
        stickerArea = stickerPanel;
        stickerArea.setVisibility(GONE);
        addView(stickerArea, new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight));
        emoticonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while emoticons show goes back to the keyboard; from any other mode it
                // opens the emoticons.
                setLowerPanel(mode == LowerPanelMode.Emoticons ? LowerPanelMode.Keyboard : LowerPanelMode.Emoticons, null);
            }
        });
        stickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLowerPanel(mode == LowerPanelMode.Stickers ? LowerPanelMode.Keyboard : LowerPanelMode.Stickers, null);
            }
        });
        cart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartListener != null) {
                    cartListener.onCartClicked();
                }
            }
        });
    }

    /**
     * The icon is drawn to the left of the label.
     */
    private Button button(int iconRes, int labelRes) {
        Button button = new Button(getContext());
        button.setText(labelRes);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        return button;
    }

    public void setHasStickerPicker(boolean hasStickerPicker) {
        this.hasStickerPicker = hasStickerPicker;
        stickerButton.setVisibility(hasStickerPicker ? VISIBLE : GONE);
    }

    /** Fills the emoticon grid; a picked emoticon goes into the input at the cursor. */
    public void initialize() {
        // Until this runs the emoticon grid has no adapter and stays empty. A position indexes
        // CODES and ICONS together.
        emoticonGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Emoticons.CODES.length;
            }

            @Override
            public Object getItem(int position) {
                return Emoticons.CODES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid offers one.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setImageResource(Emoticons.ICONS[position]);
                view.setContentDescription(Emoticons.CODES[position]);
                return view;
            }
        });
        emoticonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditText target = input();
                if (target != null) {
                    // A selection end is -1 when there is none, so both are clamped to 0. Min/max
                    // handle a backwards selection: start 5, end 2 replaces 2..5. Equal ends just
                    // insert the code at the cursor.
                    int start = Math.max(target.getSelectionStart(), 0);
                    int end = Math.max(target.getSelectionEnd(), 0);
                    target.getText().replace(Math.min(start, end), Math.max(start, end), Emoticons.CODES[position]);
                }
            }
        });
    }

    /** The worker that loads sticker thumbnails. */
    public void setImageWorker(ImageWorker imageWorker) {
        stickerAdapter.imageWorker = imageWorker;
    }

    public void setStickerPickerListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    public void setOnCartClickedListener(CartListener listener) {
        this.cartListener = listener;
    }

    public boolean isLowerPanelShown() {
        return mode != LowerPanelMode.None;
    }

    public LowerPanelMode getLowerPanelMode() {
        return mode;
    }

    public void hideLowerPanel() {
        setLowerPanel(LowerPanelMode.None, null);
    }

    /** Hides the whole bar, and the panel with it. */
    public void hide() {
        hideLowerPanel();
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Clears the panel state, e.g. after a draft was loaded into the input. */
    public void reset() {
        // Dropping purchasedPackId stops later owned-pack updates from adding that pack again.
        hideLowerPanel();
        purchasedPackId = null;
    }

    /** Back from the sticker store with a new pack: the sticker panel opens. */
    public void onStickerPackPurchased(String packId) {
        // Stored before opening so the next owned-pack update fetches this pack even if the owned
        // list doesn't list it yet. Without a sticker picker the id is only kept.
        purchasedPackId = packId;
        if (hasStickerPicker) {
            setLowerPanel(LowerPanelMode.Stickers, null);
        }
    }

    /**
     * A non-null from becomes the input used for the keyboard and emoticon insertion; null keeps
     * the current one. The mode is set before report() runs, so the layout sees the new mode.
     */
    void setLowerPanel(LowerPanelMode newMode, EditText from) {
        if (from != null) {
            input = from;
        }
        mode = newMode;
        if (newMode == LowerPanelMode.Stickers) {
            // Only Stickers keeps the owned-pack watch active; every other mode deactivates it.
            ownedPacks.activate();
        } else {
            ownedPacks.deactivate();
        }
        emoticonGrid.setVisibility(newMode == LowerPanelMode.Emoticons ? VISIBLE : GONE);
        stickerArea.setVisibility(newMode == LowerPanelMode.Stickers ? VISIBLE : GONE);
        // Heights are reapplied on each change because onKeyboardChanged may have changed
        // panelHeight since the panels were added.
        emoticonGrid.getLayoutParams().height = panelHeight;
        stickerArea.getLayoutParams().height = panelHeight;
        EditText target = input();
        if (target != null) {
            // Keyboard mode focuses the input and shows the soft keyboard; None, Emoticons and
            // Stickers hide it, so the keyboard and a panel never share the area.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (newMode == LowerPanelMode.Keyboard) {
                target.requestFocus();
                imm.showSoftInput(target, 0);
            } else {
                imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
            }
        }
        // The new heights only take effect after a layout pass.
        requestLayout();
        if (layout != null) {
            layout.report();
        }
    }

    /** From the layout: the keyboard opened (taking height pixels) or closed. */
    void onKeyboardChanged(boolean shown, int height) {
        // height is how much the layout shrank; a drop from 1200 to 700 pixels gives 500, the
        // height the panels take from now on.
        if (shown) {
            panelHeight = height;
            // Already in Keyboard mode, nothing more is done.
            if (mode != LowerPanelMode.Keyboard) {
                setLowerPanel(LowerPanelMode.Keyboard, null);
            }
        } else if (mode == LowerPanelMode.Keyboard) {
            // In Keyboard mode both panels are already hidden, so only the mode changes; the
            // keyboard closing from outside leaves the area empty.
            mode = LowerPanelMode.None;
        }
    }

    /**
     * The input is looked up in the layout once and cached. It stays null until a layout is
     * attached or setLowerPanel passes one.
     */
    private EditText input() {
        if (input == null && layout != null) {
            input = findInput(layout);
        }
        return input;
    }

    /**
     * Depth-first in child order; the first SendEditText found wins, and null means there is none
     * in the tree.
     */
    private static EditText findInput(View view) {
        if (view instanceof SendEditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findInput(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Tests of shared UI parts, each built in a plain Activity: the footer action bar, the confirm
 * dialog, the list adapter tied to an observable Result, the emoticon panel next to a text input,
 * the clickable toast, and the sectioned chats adapter. The adapter tests change the source, idle
 * the main looper so the change reaches the adapter, and then check what the adapter stops showing
 * after dispose or a new source.
 */
package com.zalnenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.dialog.ClickableToastDialog;
import com.zalnenia.ui.dialog.ConfirmDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {
    /**
     * Built and set up while the test instance is constructed; JUnit makes a new instance per
     * test, so each test has a new activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void footerTapsReachTheListenerUnlessTheActionIsDisabled() {
        FooterActionBar bar = new FooterActionBar(activity);
        final List<String> taps = new ArrayList<>();
        bar.setFooterActionBarListener(new FooterListener() {
            @Override
            public void onItemClicked(int position) {
                taps.add("item" + position);
            }

            @Override
            public void onClose() {
                taps.add("back");
            }
        });
        bar.addItem(new ActionBarItem(activity, R.drawable.footer_back, R.string.footer_back), 1);
        bar.addItem(new ActionBarItem(activity, R.drawable.footer_back, R.string.footer_more), 0);
        // The bar's second child holds the action views, in position order.
        android.view.ViewGroup actions = (android.view.ViewGroup) bar.getChildAt(1);
        actions.getChildAt(1).performClick();
        // A disabled action's click does not reach the listener, so only "item1" and the back tap
        // are recorded.
        bar.setActionEnabled(0, false);
        actions.getChildAt(0).performClick();
        bar.backButton.performClick();
        assertEquals(Arrays.asList("item1", "back"), taps);
        // Turning back and overflow off hides the overflow button completely (GONE).
        bar.setBackActionAndOverflowEnabled(false);
        assertEquals(View.GONE, bar.overflowButton.getVisibility());
    }

    @Test
    public void confirmDialogShowsTheCheckboxOnlyWithALabelAndCancelDismisses() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        View row = dialog.findViewById(R.id.confirm_checkbox_row);
        // The checkbox row stays hidden until a label is set.
        assertEquals(View.GONE, row.getVisibility());
        dialog.setCheckboxText(R.string.panel_stickers);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The negative button dismisses the dialog.
        dialog.findViewById(R.id.confirm_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listAdapterFollowsItsSourceWhileAViewObservesIt() {
        Result<String> source = new Result<>();
        source.set(Arrays.asList("a", "b"));
        ListAdapterBase<String, String> adapter = new ListAdapterBase<String, String>(source) {
            @Override
            protected View newView(int position, View convertView, android.view.ViewGroup parent) {
                // Reuses the recycled view when there is one.
                return convertView != null ? convertView : new TextView(activity);
            }

            @Override
            protected void bindView(View view, Object item) {
                ((TextView) view).setText((String) item);
            }
        };
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        assertEquals(2, adapter.getCount());
        // Once the looper runs, the adapter has the new list, and item 2 is "c".
        source.set(Arrays.asList("a", "b", "c"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c", ((TextView) adapter.getView(2, null, list)).getText().toString());
        // After dispose the adapter stops showing the source: a source of one item leaves the
        // count at 0, not 1.
        adapter.dispose();
        source.set(Arrays.asList("x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void emoticonPickGoesIntoTheInputAndThePanelTakesTurnsWithTheKeyboard() {
        EmoticonPanelViewLayout root = new EmoticonPanelViewLayout(activity, null);
        SendEditText input = new SendEditText(activity, null);
        EmoticonInputPanel panel = new EmoticonInputPanel(activity, null);
        root.addView(input);
        root.addView(panel);
        final List<Boolean> shown = new ArrayList<>();
        root.setEmoticonInputPanel(panel);
        root.setLowerPanelVisibilityListener(new EmoticonPanelViewLayout.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                shown.add(visible);
            }
        });
        panel.initialize();
        // Opening the emoticon panel from the input shows the panel and tells the listener true.
        input.setLowerPanel(LowerPanelMode.Emoticons);
        assertTrue(panel.isLowerPanelShown());
        android.widget.GridView grid = (android.widget.GridView) panel.getChildAt(1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Picking the grid's first item writes ":)" into the input.
        grid.performItemClick(null, 0, 0);
        assertEquals(":)", input.getText().toString());
        // Hiding the panel sets the mode to None and tells the listener false; the listener gets
        // exactly these two changes.
        input.hideLowerPanel();
        assertEquals(LowerPanelMode.None, panel.getLowerPanelMode());
        assertEquals(Arrays.asList(true, false), shown);
    }

    @Test
    public void clickableToastDismissesItselfAfterItsDuration() {
        // Shows itself on construction. With no button text it hides its button, and once 2100 ms
        // of clock pass it has dismissed itself.
        ClickableToastDialog toast = new ClickableToastDialog(activity, "Saved", null, null, 0, null, 0, 0, 0);
        assertTrue(toast.isShowing());
        assertEquals(View.GONE, toast.findViewById(R.id.clickable_toast_button).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(toast.isShowing());
    }

    @Test
    public void sectionedAdapterFollowsItsSourceAndBindsQueuedViewsOnlyForTheirLatestItem() {
        Result<ChatsEntry<String, String>> source = new Result<>();
        // Two sections: "A" with items x and y, and "B" with item z.
        source.set(Arrays.asList(new ChatsEntry<>(Arrays.asList("x", "y"), "A"), new ChatsEntry<>(Arrays.asList("z"), "B")));
        ChatsAdapter<String, String, String> adapter = new ChatsAdapter<String, String, String>(activity, source, com.zalnenia.util.ThreadPool.getInstance()) {
            @Override
            protected View createHeaderView() {
                return new TextView(activity);
            }

            @Override
            protected View createItemView(android.view.ViewGroup parent, int viewType) {
                return new TextView(activity);
            }

            @Override
            protected void bindHeaderView(View view, Object section) {
                ((TextView) view).setText((String) section);
            }

            @Override
            protected void bindItemView(View view, Object item) {
                ((TextView) view).append((String) item);
            }
        };
        adapter.start();
        assertEquals(2, adapter.getNumHeaders());
        assertEquals(1, adapter.getSectionCount("B"));
        assertEquals("B", ((TextView) adapter.getHeaderView(1, null, null)).getText().toString());
        // With a batch size of 1, rows are bound in queued batches, not at once.
        adapter.setLoadBatchSize(1);
        TextView row = (TextView) adapter.getView(0, null, null);
        // The same row is reused for position 2 before the looper runs. bindItemView appends, so a
        // final text of exactly "z" shows that the earlier queued bind was dropped.
        adapter.getView(2, row, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("z", row.getText().toString());
        // A new source whose only section "C" has no items brings the count to 0.
        source.set(Arrays.asList(new ChatsEntry<String, String>("C")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getCount());
    }
}

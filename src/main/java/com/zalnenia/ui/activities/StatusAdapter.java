/*
 * Shows one row per saved status, keyed by its id. bindView reads the activity's editingId to
 * choose between the plain text and the inline editor, and bolds the row whose text equals
 * currentStatus. Because the editing state lives on the activity, setting editingId and calling
 * notifyDataSetChanged is enough to switch rows, as the action bar and the tap-outside listener
 * do.
 */
package com.zalnenia.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.StatusItem;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.ListAdapterBase;

/**
 * One row per saved status; the current status is marked. The row being edited (editingId) shows
 * an editor whose Enter saves the new text through updateStatus.
 */
final class StatusAdapter extends ListAdapterBase<StatusItem, Long> {
    final ChangeStatusActivity activity;
    private final Context context;
    /** The user's current status text, as StatusPresenceWatcher last read it. */
    String currentStatus = "";

    StatusAdapter(ChangeStatusActivity changeStatusActivity, Result<StatusItem> source, Context context) {
        super(source);
        this.activity = changeStatusActivity;
        this.context = context;
    }

    @Override
    protected Object getKey(Object item) {
        return ((StatusItem) item).id;
    }

    @Override
    protected View newView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(this.context).inflate(R.layout.list_item_status, parent, false);
    }

    @Override
    protected void bindView(View view, Object item) {
        final StatusItem status = (StatusItem) item;
        TextView text = (TextView) view.findViewById(R.id.status_text);
        final EditText editor = (EditText) view.findViewById(R.id.status_edit);
        boolean editing = status.id == this.activity.editingId;
        text.setText(status.status);
        // Matching is by text, so two saved statuses with the same text as the current one are
        // both bold.
        text.setTypeface(null, status.status.equals(this.currentStatus) ? Typeface.BOLD : Typeface.NORMAL);
        // Both visibilities are set on every bind because a recycled view may come from a row that
        // was being edited.
        text.setVisibility(editing ? View.GONE : View.VISIBLE);
        editor.setVisibility(editing ? View.VISIBLE : View.GONE);
        if (editing) {
            editor.setText(status.status);
            // Each bind sets a new key listener, replacing any left on a recycled editor, so Enter
            // always saves the status bound last.
            editor.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Keys other than Enter return false, so ordinary typing still reaches the
                    // editor.
                    if (keyCode != KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }
                    // Enter is consumed on both down and up, so no newline is typed, but the save
                    // runs only on up, once per press.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // editingId is cleared before updateStatus, so any redraw it causes shows
                        // the plain row.
                        activity.editingId = -1;
                        ChangeStatusActivity.updateStatus(activity, status, editor.getText().toString());
                    }
                    return true;
                }
            });
            editor.requestFocus();
        }
    }
}

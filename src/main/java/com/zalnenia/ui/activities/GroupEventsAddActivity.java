/*
 * Starts the form at the next whole hour, with the end one hour later. Save checks the subject and
 * the time order, sends one "groupCalendarAppointment" add request for the activity's groupUri
 * through the group manager's request queue, and closes. Cancel and back close at once when
 * subject, location and notes are all empty; otherwise they ask first in a discard dialog.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.ui.HeaderButtonActionBar;
import com.zalnenia.ui.dialog.ConfirmDialog;
import com.zalnenia.ui.widget.DateTimePicker;

import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an event to a group's calendar ("groupUri"): subject, location, notes, all day, start and
 * end. Save checks for a subject and for an end after the start; cancel asks before discarding.
 */
public class GroupEventsAddActivity extends BaseActivity {
    /**
     * Set before super.onCreate, so it already exists for anything the base class calls during
     * creation; addEvent casts it to ClientRequestQueue to send.
     */
    protected GroupManager groupManager;
    EditText subjectText;
    EditText locationText;
    EditText notesText;
    CheckBox allDayCheckBox;
    DateTimePicker startPicker;
    DateTimePicker endPicker;
    long allDayOffset;
    boolean hasAllDayOffset;

    public GroupEventsAddActivity() {
        super(GroupLobbyActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        groupManager = Alaska.getGroupManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_events_add);
        subjectText = (EditText) findViewById(R.id.group_event_subject);
        locationText = (EditText) findViewById(R.id.group_event_location);
        notesText = (EditText) findViewById(R.id.group_event_notes);
        allDayCheckBox = (CheckBox) findViewById(R.id.group_event_all_day);
        startPicker = (DateTimePicker) findViewById(R.id.group_event_start);
        endPicker = (DateTimePicker) findViewById(R.id.group_event_end);
        // A new event starts in an hour and lasts an hour.
        long hour = 3600000L;
        // Integer division drops the elapsed part of the hour: at 10:25 the start becomes 11:00
        // and the end 12:00. At exactly 10:00 it still moves on to 11:00. Hours are counted from
        // the epoch, so in a zone with a half-hour offset the local start falls on the half hour.
        long start = (System.currentTimeMillis() / hour + 1) * hour;
        startPicker.setDate(new Date(start));
        endPicker.setDate(new Date(start + hour));
        // Hides the footer bar and its shadow; Save and Cancel live in the header that
        // setupActionBar builds.
        findViewById(R.id.footer_action_bar).setVisibility(View.GONE);
        findViewById(R.id.drop_shadow).setVisibility(View.GONE);
    }

    @Override
    protected void setupActionBar() {
        // Cancel goes through onBackPressed, so it gets the same discard check as the back key.
        HeaderButtonActionBar header = new HeaderButtonActionBar(this, getString(R.string.group_events_add),
                getString(R.string.cancel_narrowbutton), getString(R.string.save));
        header.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEvent();
            }
        });
        ActionBar bar = getActionBar();
        bar.setCustomView(header, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        // Passing DISPLAY_SHOW_CUSTOM alone clears the other display options, so only the
        // full-size header shows.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    void showErrorDialog(int titleRes, int messageRes) {
        new AlertDialog.Builder(this).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Checks the form and sends the new event, as GroupEventDetailsActivity.saveEvent sends a change. */
    final void addEvent() {
        String subject = subjectText.getText().toString();
        Date startDate = startPicker.getDate();
        Date endDate = endPicker.getDate();
        // The subject is checked first, so a form with no subject and bad times reports only the
        // subject.
        if (TextUtils.isEmpty(subject)) {
            showErrorDialog(R.string.group_event_no_subject_error_title, R.string.group_event_no_subject_error_info);
            return;
        }
        // before is strict: an end equal to the start passes.
        if (endDate.before(startDate)) {
            showErrorDialog(R.string.group_events_invalid_time, R.string.group_events_time_notice);
            return;
        }
        try {
            // For an all-day event the end moves one day (86400000 ms) later, so an end of 5 June
            // 00:00 is sent as 6 June 00:00.
            long end = allDayCheckBox.isChecked() ? endDate.getTime() + 86400000L : endDate.getTime();
            // Both times go out as whole seconds, dropping the milliseconds: 1700000000123 ms is
            // sent as 1700000000.
            JSONObject event = new JSONObject().put("subject", subject)
                    .put("location", locationText.getText().toString()).put("notes", notesText.getText().toString())
                    .put("allDayEvent", allDayCheckBox.isChecked()).put("start", startDate.getTime() / 1000L)
                    .put("end", end / 1000L);
            ((ClientRequestQueue) groupManager).send(GroupJsonBuilder.add(Collections.singletonList(event),
                    "groupCalendarAppointment").setGroupUri(groupUri));
        } catch (JSONException e) {
            Logger.error(e);
        }
        // Runs even after a JSON error, which is only logged, so then the form closes with nothing
        // sent.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Counts only the text lengths of the three fields. The all-day box and the pickers are
        // not counted, so a form where only the times changed closes without asking.
        if (subjectText.length() + locationText.length() + notesText.length() == 0) {
            finish();
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.group_event_discard_dialog_title);
        dialog.setMessage(R.string.group_event_discard_dialog_message);
        // Discard is the negative button and finishes the activity; keep editing is the positive
        // button and only dismisses the dialog.
        dialog.setNegativeButtonText(R.string.group_event_discard_dialog_discard_button);
        dialog.setPositiveButtonText(R.string.group_event_discard_dialog_edit_button);
        dialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

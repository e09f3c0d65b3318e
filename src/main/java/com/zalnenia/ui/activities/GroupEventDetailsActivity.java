/*
 * Edits or deletes one calendar event of a group, reusing the form fields and group manager
 * inherited from GroupEventsAddActivity. onCreate reads the event URI, adds a footer with a single
 * Delete action and sends a GroupEventRequest for the event. showEvent copies the stored event, if
 * the group manager has it, into the form. saveEvent validates the subject and the time range,
 * converts the pickers' milliseconds to seconds and sends an update, while deleteEvent sends a
 * remove request; both close the screen once their request is built. resumePauseObserver is active
 * only between onResume and onPause.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupEvent;
import com.zalnenia.groups.GroupEventRequest;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.ui.HeaderButtonActionBar;
import com.zalnenia.ui.dialog.ConfirmDialog;
import com.zalnenia.util.DateUtil;
import com.zalnenia.util.Toaster;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupEventDetailsActivity extends GroupEventsAddActivity {

    /**
     * A required Intent extra; if it is null or empty, onCreate closes the screen before any
     * request is sent.
     */
    String eventUri;
    private FooterActionBar deleteActionBar;

    private final AbstractSystemNotification resumePauseObserver = new ResumePauseObserver(this);

    /* Hook Android back button with a custom action. */
    final Monitor backPressedObserver = new BackPressedObserver(this);

    private final FooterListener footerListener = new GroupEventFooterListener(this);

    /** Fills the input fields with the stored event. */
    static void showEvent(GroupEventDetailsActivity activity) {
        GroupEvent event = activity.groupManager.getGroupEvent(activity.eventUri, activity.groupUri);
        if (event != null) {
            activity.subjectText.setText(event.subject);
            activity.locationText.setText(event.location);
            activity.notesText.setText(activity.groupManager.getEventNotes(event.notesId, activity.groupUri).text);
            activity.allDayCheckBox.setChecked(event.allDay);
            // Stored times are in seconds and are multiplied by 1000 for Date; for example, 1000 s
            // becomes 1,000,000 ms.
            Date start = new Date(event.startTime * 1000L);
            if (event.allDay) {
                // For all-day events the start's day offset is stored on the activity, passed to
                // adjustForAllDay with 0 and marked in hasAllDayOffset.
                activity.allDayOffset = DateUtil.getDayOffset(start);
                activity.startPicker.setDate(DateUtil.adjustForAllDay(start, true, 0, activity.allDayOffset));
                activity.hasAllDayOffset = true;
            } else {
                activity.startPicker.setDate(start);
            }
            Date end = new Date(event.endTime * 1000L);
            if (event.allDay) {
                // An all-day event ends at the start of the following day
                Date lastDay = new Date(end.getTime() - 86400000L);
                // The end computes its own day offset from lastDay and passes 1 where the start
                // passes 0.
                activity.endPicker.setDate(DateUtil.adjustForAllDay(lastDay, true, 1, DateUtil.getDayOffset(lastDay)));
            } else {
                activity.endPicker.setDate(end);
            }
        }
    }

    /** Asks whether the changes should be discarded. */
    static void showDiscardDialog(GroupEventDetailsActivity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.group_event_discard_dialog_title);
        dialog.setMessage(R.string.group_event_discard_dialog_message);
        dialog.setNegativeButtonText(R.string.group_event_discard_dialog_discard_button);
        dialog.setPositiveButtonText(R.string.group_event_discard_dialog_edit_button);
        dialog.setNegativeButtonListener(new DiscardClickListener(activity));
        dialog.setPositiveButtonListener(new EditClickListener(activity, dialog));
        dialog.show();
    }

    /** Validates the input and sends the changed event. */
    static void saveEvent(GroupEventDetailsActivity activity) {
        // If the event is no longer in the group manager, nothing happens and the screen stays
        // open.
        if (activity.groupManager.getGroupEvent(activity.eventUri, activity.groupUri) != null) {
            String subject = activity.subjectText.getText().toString();
            String location = activity.locationText.getText().toString();
            String notes = activity.notesText.getText().toString();
            boolean checked = activity.allDayCheckBox.isChecked();
            Date startDate = activity.startPicker.getDate();
            Date endDate = activity.endPicker.getDate();
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            JSONObject object = new JSONObject();
            List<JSONObject> list = new LinkedList<>();
            if (TextUtils.isEmpty(subject)) {
                activity.showErrorDialog(R.string.group_event_no_subject_error_title, R.string.group_event_no_subject_error_info);
            } else if (endDate.before(startDate)) {
                activity.showErrorDialog(R.string.group_events_invalid_time, R.string.group_events_time_notice);
            } else {
                try {
                    // All-day ends get 86,400,000 ms (one day) added back, reversing the one-day
                    // step in showEvent; for example, an end shown as day D is sent as D plus one
                    // day.
                    long end = activity.allDayCheckBox.isChecked() ? endTime + 86400000L : endTime;
                    object.put("uri", activity.eventUri);
                    object.put("subject", subject);
                    object.put("location", location);
                    object.put("notes", notes);
                    object.put("allDayEvent", checked);
                    // Integer division truncates the milliseconds to whole seconds; for example,
                    // 1,999 ms becomes 1.
                    object.put("start", startTime / 1000L);
                    object.put("end", end / 1000L);
                    list.add(object);
                    ((ClientRequestQueue) activity.groupManager)
                            .send(GroupJsonBuilder.update(list, "groupCalendarAppointment").setGroupUri(activity.groupUri));
                } catch (JSONException e) {
                    Logger.error(e);
                }
                // finish runs even when building the JSON failed, so a failed save still closes
                // the screen without sending anything.
                activity.finish();
            }
        }
    }

    /** Sends the removal of the event and closes the screen. */
    static void deleteEvent(GroupEventDetailsActivity activity) {
        // The remove request carries only the event URI, under the same "groupCalendarAppointment"
        // type used by the update.
        JSONObject object = new JSONObject();
        List<JSONObject> list = new LinkedList<>();
        try {
            object.put("uri", activity.eventUri);
            list.add(object);
            ((ClientRequestQueue) activity.groupManager)
                    .send(GroupJsonBuilder.remove(list, "groupCalendarAppointment").setGroupUri(activity.groupUri));
        } catch (JSONException e) {
            Logger.warn(e);
        }
        // The screen closes even when the JSON could not be built and no remove was sent.
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        eventUri = getIntent().getStringExtra("eventUri");

        // The parent is set up first, as the platform requires; a missing or empty extra then
        // closes the screen before the event is asked for.
        super.onCreate(savedInstanceState);
        // When the check fails, onCreate returns before the delete footer is built and before the
        // event is requested.
        if (Toaster.finishUnless(this, eventUri != null && !eventUri.isEmpty(),
                "No Event ID specified in Intent")) {
            return;
        }

        deleteActionBar = (FooterActionBar) findViewById(R.id.footer_action_bar);
        deleteActionBar.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.drop_shadow)).setVisibility(View.VISIBLE);
        // Delete is item 0 and the overflow is turned off, so the footer shows only this action.
        deleteActionBar.addItem(new ActionBarItem(this, R.drawable.ic_overflow_delete, R.string.delete), 0);
        deleteActionBar.setOverflowEnabled(false);
        deleteActionBar.setFooterActionBarListener(footerListener);

        // The event request goes through the group manager cast to ClientRequestQueue, scoped by
        // the groupUri provided by the parent class.
        GroupManager gm = groupManager;
        ((ClientRequestQueue) gm).send(new GroupEventRequest(eventUri, groupUri));
    }

    @Override
    protected final void setupActionBar() {
        // Builds a header with the edit title, a Cancel button and a Save button, then installs it
        // as a custom view that fills the whole action bar.
        HeaderButtonActionBar actionbar = new HeaderButtonActionBar(this, getResources().getString(
                R.string.group_events_edit),
                getResources().getString(R.string.cancel_narrowbutton),
                getResources().getString(R.string.save));
        actionbar.setNegativeButtonOnClickListener(new NegativeButtonClickListener(this));
        actionbar.setPositiveButtonOnClickListener(new PositiveButtonClickListener(this));
        ActionBar bar = this.getActionBar();
        bar.setCustomView(actionbar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumePauseObserver.activate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumePauseObserver.dispose();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen does not close by default, and only the
        // observer decides what happens.
        backPressedObserver.activate();
    }
}

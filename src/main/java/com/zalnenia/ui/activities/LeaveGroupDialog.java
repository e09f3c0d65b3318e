/*
 * A confirm dialog that is set up entirely in its constructor. The positive button sends one
 * remove request for the group, by its uri, to the group manager's request queue. It then
 * dismisses itself and, if asked to, also finishes the activity that opened it.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.view.View;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.ui.dialog.ConfirmDialog;
import java.util.Collections;
import org.json.JSONException;
import org.json.JSONObject;

/** Asks whether to leave the group; on yes leaves it. */
final class LeaveGroupDialog extends ConfirmDialog {
    LeaveGroupDialog(final Activity activity, final Group group, final boolean finishOnLeave) {
        super(activity);
        setTitle(R.string.slide_menu_leave_group);
        setMessage(activity.getString(R.string.group_leave_message, group.name));
        setPositiveButtonText(R.string.slide_menu_leave_group);
        setNegativeButtonText(android.R.string.cancel);
        setNegativeButtonListener(null);
        setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The request carries only the group's uri, wrapped as a one-element list of
                    // type "group".
                    JSONObject leave = new JSONObject().put("uri", group.uri);
                    ((ClientRequestQueue) Alaska.getGroupManager()).send(
                            GroupJsonBuilder.remove(Collections.singletonList(leave), "group"));
                } catch (JSONException e) {
                    // If building the JSON fails, the error is only logged and nothing is sent,
                    // but the dialog still closes below.
                    Logger.error(e);
                }
                dismiss();
                // When finishOnLeave is true, the activity closes after the dialog is dismissed.
                if (finishOnLeave) {
                    activity.finish();
                }
            }
        });
    }
}

/*
 * Asks for a PIN in a dialog and hands it to the lobby as if another activity had returned it.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import com.zalnenia.R;

/** Invites a user by PIN. */
final class InviteByPinAction implements Runnable {
    private final GroupLobbyActivity activity;

    InviteByPinAction(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Final so the send button's listener can read it.
        final EditText pin = new EditText(activity);
        pin.setHint(R.string.invite_menu_invite_pin);
        // Cancel has no listener and only dismisses; send passes the PIN on even when it is empty
        // or only spaces, since trim leaves "" in that case.
        new AlertDialog.Builder(activity).setTitle(R.string.invite_menu_invite_pin).setView(pin)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.invite_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The PIN comes back as the result of request 10022, which adds the group.
                        Intent data = new Intent().putExtra("pin", pin.getText().toString().trim());
                        activity.onActivityResult(10022, Activity.RESULT_OK, data);
                    }
                }).show();
    }
}

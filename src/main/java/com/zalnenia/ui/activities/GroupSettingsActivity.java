/*
 * Shows and changes two of a group's options. The observer copies the group's membersCanInvite,
 * isAdmin and isProtected flags onto the checkbox and the passphrase button. A user click on the
 * checkbox sends an update request of type "group" with the new value, and the passphrase button
 * opens GroupPassphraseActivity for this group. Both views are looked up in onCreate, before
 * onResume activates the observer whose update writes to them.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.observable.AbstractSystemNotification;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/** A group's options ("groupUri"): whether members may invite (admins set it) and the passphrase of a protected group. */
public class GroupSettingsActivity extends BaseActivity {
    private CheckBox membersCanInvite;
    private View passphraseButton;

    private final AbstractSystemNotification groupObserver = new AbstractSystemNotification() {
        @Override
        protected void update() {
            Group group = Alaska.getGroupManager().getGroup(groupUri);
            // setChecked does not fire the checkbox's OnClickListener, so showing the stored value
            // sends nothing back.
            membersCanInvite.setChecked(group.membersCanInvite);
            // Non-admins see the value but cannot click the box.
            membersCanInvite.setEnabled(group.isAdmin);
            // GONE rather than INVISIBLE, so an unprotected group's screen leaves no gap for the
            // button.
            passphraseButton.setVisibility(group.isProtected ? View.VISIBLE : View.GONE);
        }
    };

    public GroupSettingsActivity() {
        super(GroupLobbyActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_settings);
        membersCanInvite = (CheckBox) findViewById(R.id.group_settings_members_invite);
        // A click listener, not a checked-change listener, so only user taps send requests.
        membersCanInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // CompoundButton toggles before click listeners run, so isChecked is already
                    // the new state: tapping an unchecked box sends {"uri": groupUri,
                    // "membersCanInvite": true}. The group is named inside the JSON here, not
                    // through setGroupUri.
                    JSONObject change = new JSONObject().put("uri", groupUri).put("membersCanInvite", membersCanInvite.isChecked());
                    ((ClientRequestQueue) Alaska.getGroupManager()).send(
                            GroupJsonBuilder.update(Collections.singletonList(change), "group"));
                } catch (JSONException e) {
                    // On failure nothing is sent and the box keeps its toggled state until the
                    // observer's next update.
                    Logger.error(e);
                }
            }
        });
        passphraseButton = findViewById(R.id.group_settings_passphrase);
        passphraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GroupSettingsActivity.this, GroupPassphraseActivity.class).putExtra("groupUri", groupUri));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        groupObserver.activate();
    }

    @Override
    protected void onPause() {
        groupObserver.deactivate();
        super.onPause();
    }
}

/*
 * Fills a group's profile screen from the group manager on each observer update: the name, a
 * description formatted by NameFormat, and one line per member. Each member line uses the
 * contact's display name and falls back to the member id when that name is null or empty. Updates
 * run only while the observer is active, between onResume and onPause.
 */
package com.zalnenia.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.NameFormat;

/** A group's profile ("groupUri"): its name, description and members. */
public class GroupProfileActivity extends BaseActivity {
    private final AbstractSystemNotification groupObserver = new AbstractSystemNotification() {
        @Override
        protected void update() {
            GroupManager manager = Alaska.getGroupManager();
            // Views are looked up on each update rather than stored in fields.
            Group group = manager.getGroup(groupUri);
            ((TextView) findViewById(R.id.group_profile_name)).setText(group.name);
            ((TextView) findViewById(R.id.group_profile_description)).setText(NameFormat.formatGroupDescription(
                    GroupProfileActivity.this, group));
            // Example: members "a" and "b" with display names "Ann" and "" build "Ann\nb\n", and
            // the trim below gives "Ann\nb".
            StringBuilder members = new StringBuilder();
            for (String member : group.members) {
                String name = manager.getContact(member).displayName;
                // TextUtils.isEmpty treats both null and "" as missing, so the raw member id shows
                // instead.
                members.append(TextUtils.isEmpty(name) ? member : name).append('\n');
            }
            ((TextView) findViewById(R.id.group_profile_members)).setText(members.toString().trim());
        }
    };

    public GroupProfileActivity() {
        super(GroupLobbyActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile);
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

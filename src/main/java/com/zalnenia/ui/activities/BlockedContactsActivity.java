package com.zalnenia.ui.activities;

import android.os.Bundle;

import com.zalnenia.R;

/**
 * The blocked lists: the users blocked from sending invites (BlockedInvitesFragment) and the
 * blocked updates and ignored groups (BlockedUpdatesFragment); each row can be unblocked.
 */
public class BlockedContactsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_contacts);
    }
}

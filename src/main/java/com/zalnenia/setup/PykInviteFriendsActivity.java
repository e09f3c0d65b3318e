/*
 * Setup screen listing the phone contacts that are not friends yet. Each entry uses the service's
 * match where one exists and the raw phone entry otherwise. Row taps go to
 * PykInviteItemClickListener and the button to PykInviteClickListener.
 */
package com.zalnenia.setup;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.pyk.PykContacts;

/** Lists the phone's contacts that can be invited; tapping one invites it. */
public class PykInviteFriendsActivity extends SetupNavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_list);
        ((TextView) findViewById(R.id.setup_title)).setText(R.string.setup_pyk_invite_title);
        PykContacts contacts = new PykContacts(Alaska.getPhoneContacts(), Alaska.getComponents());
        // Reads the whole address book and the match snapshot on every create of this screen.
        contacts.loadInvitableContacts();
        ListView list = (ListView) findViewById(R.id.setup_list);
        // The adapter wraps the list held by PykContacts, and each row shows the contact's
        // toString text.
        list.setAdapter(new ArrayAdapter<IcebergContact>(this, android.R.layout.simple_list_item_1,
                contacts.getInvitableContacts()));
        list.setOnItemClickListener(new PykInviteItemClickListener(this));
        findViewById(R.id.setup_button).setOnClickListener(new PykInviteClickListener(this));
    }
}

/*
 * Setup screen that builds a PykContacts from the app's phone contacts and components, loads the
 * matched contacts that are not friends yet, and shows them in a plain list. The button's clicks
 * go to PykAddFriendsClickListener.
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

/** Lists the people in the phone's contacts who already use the messenger. */
public class PykAddFriendsActivity extends SetupNavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_list);
        ((TextView) findViewById(R.id.setup_title)).setText(R.string.setup_pyk_add_title);
        PykContacts contacts = new PykContacts(Alaska.getPhoneContacts(), Alaska.getComponents());
        // Loaded once, from the match snapshot present at create time. Nothing here loads it
        // again, so later matches appear only when the screen is created anew.
        contacts.loadAddableFriends();
        ((ListView) findViewById(R.id.setup_list)).setAdapter(new ArrayAdapter<IcebergContact>(this,
                android.R.layout.simple_list_item_1, contacts.getAddableFriends()));
        findViewById(R.id.setup_button).setOnClickListener(new PykAddFriendsClickListener(this));
    }
}

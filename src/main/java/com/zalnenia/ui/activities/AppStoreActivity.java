/*
 * Opens one app collection with the "collection_name" extra as its title. On first creation it
 * adds an AppStoreFragment whose arguments carry the collection id and the purchase flag over from
 * the intent.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnenia.R;
import com.zalnenia.ui.chatlist.AppStoreFragment;

/**
 * Hosts the grid of one app collection, titled with the collection's name.
 */
public class AppStoreActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_host);
        Intent intent = getIntent();
        String name = intent.getStringExtra("collection_name");
        // TextUtils.isEmpty covers both null and "", so a missing or blank name shows the store
        // title instead.
        setTitle(TextUtils.isEmpty(name) ? getString(R.string.store_title) : name);
        // This is skipped on recreation, where the fragment manager brings back the earlier
        // fragment together with its arguments.
        if (savedInstanceState == null) {
            AppStoreFragment fragment = new AppStoreFragment();
            Bundle args = new Bundle();
            args.putString("collection_id", intent.getStringExtra("collection_id"));
            args.putBoolean("updateAfterPurchase", intent.getBooleanExtra("updateAfterPurchase", false));
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.store_fragment_container, fragment).commit();
        }
    }
}

/*
 * Shows a single app's detail page by adding an AppDetailFragment, built from the launching
 * intent's extras, into the store host layout.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zalnenia.R;
import com.zalnenia.lifecycle.AppViewSource;
import com.zalnenia.ui.chatlist.AppDetailFragment;

/**
 * Hosts one app's page.
 */
public class AppDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_host);
        setTitle(R.string.store_title);
        // This runs only on first creation, since after a recreation the fragment manager restores
        // the fragment it already holds and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing "view_source" extra arrives as null and a missing "updateAfterPurchase" as
            // false.
            AppDetailFragment fragment = AppDetailFragment.newInstance(intent.getStringExtra("app_id"), null,
                    intent.getBooleanExtra("updateAfterPurchase", false),
                    (AppViewSource) intent.getSerializableExtra("view_source"), null);
            getFragmentManager().beginTransaction().add(R.id.store_fragment_container, fragment).commit();
        }
    }
}

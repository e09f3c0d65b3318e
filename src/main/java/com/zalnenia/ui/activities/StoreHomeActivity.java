/*
 * Puts a StoreHomeFragment into the store container, passing it the two after-purchase flags from
 * the intent as arguments. It opens the page that a link names, both from the intent that started
 * it and from any later one. On each resume it tells the fragment that the store was viewed.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnenia.R;
import com.zalnenia.ui.chatlist.StoreHomeFragment;

/**
 * Hosts the store home. A pack, app or collection that a link names opens its own page over it.
 * Each time the store is viewed, the purchases the account owns are restored.
 */
public class StoreHomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_host);
        setTitle(R.string.store_title);
        // Only on a fresh start: after recreation the fragment manager brings the fragment back,
        // and the named page is not opened again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            StoreHomeFragment fragment = new StoreHomeFragment();
            Bundle args = new Bundle();
            args.putBoolean("updateAfterPurchase", intent.getBooleanExtra("updateAfterPurchase", false));
            args.putBoolean("appUpdateAfterPurchase", intent.getBooleanExtra("appUpdateAfterPurchase", false));
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.store_fragment_container, fragment).commit();
            openNamedItem(intent);
        }
    }

    /** The store is viewed: the purchases the account owns are restored (validated again). */
    @Override
    protected void onResume() {
        // Relies on the fragment that onCreate added, or that the fragment manager restored, being
        // in the container.
        super.onResume();
        ((StoreHomeFragment) getFragmentManager().findFragmentById(R.id.store_fragment_container)).markStoreViewed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest link rather than the one that first started
        // the activity.
        setIntent(intent);
        openNamedItem(intent);
    }

    private void openNamedItem(Intent intent) {
        String packId = intent.getStringExtra("pack_id");
        String appId = intent.getStringExtra("app_id");
        String collectionId = intent.getStringExtra("collection_id");
        // The ids are checked in this order and only the first non-empty one opens a page; an
        // intent with none opens nothing. The collection page gets no view source.
        if (!TextUtils.isEmpty(packId)) {
            startActivity(new Intent(this, StickerDetailsActivity.class).putExtra("pack_id", packId)
                    .putExtra("view_source", intent.getSerializableExtra("view_source")));
        } else if (!TextUtils.isEmpty(appId)) {
            startActivity(new Intent(this, AppDetailsActivity.class).putExtra("app_id", appId)
                    .putExtra("view_source", intent.getSerializableExtra("view_source")));
        } else if (!TextUtils.isEmpty(collectionId)) {
            startActivity(new Intent(this, AppStoreActivity.class).putExtra("collection_id", collectionId));
        }
    }
}

/*
 * Fetches the list of sticker packs through StickersFetcher and, as its listener, shows them in a
 * grid that the inner PackAdapter draws from the packs list. An empty or missing list counts as a
 * failure. retryCount goes up with each retry press and is reset by any list that has packs; it
 * limits how often the retry button comes back. Tapping a pack marks it checked and opens
 * StickerDetailsActivity for a result, and an OK result is passed on as this screen's own.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.lifecycle.StickerViewSource;
import com.zalnenia.network.fetch.StickersFetcher;
import com.zalnenia.network.fetch.StickersListener;
import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * The full sticker pack store: every pack in a grid; a tap opens the pack's page, and a pack bought
 * there is the store's result ("purchasedStickerPackId"). When the store cannot be had it says so
 * and offers a retry, twice at most, as the store home does.
 */
public class StickerStoreActivity extends BaseActivity implements StickersListener {
    private final List<StickerPackItem> packs = new ArrayList<StickerPackItem>();
    private final PackAdapter adapter = new PackAdapter();
    private HttpLoader httpLoader;
    private ImageDecoder iconLoader;
    private View loadingContainer;
    private View serverUnavailableMessage;
    private View serverUnavailableRetryMessage;
    private Button retryButton;
    private GridView grid;
    /**
     * Retry presses since the last list that had packs; once it reaches 2, the retry button and
     * its message stay hidden.
     */
    private int retryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store);
        setTitle(R.string.sticker_store_title);
        httpLoader = new HttpLoader(this, true, 86400, CachePriority.HIGH);
        iconLoader = new ImageDecoder(this, getResources().getDimensionPixelSize(R.dimen.store_item_size));
        iconLoader.setLoadingBitmapFromResource(R.drawable.bg_stickerpack_grid);
        iconLoader.setListener(httpLoader);
        CacheParams params = new CacheParams();
        params.setMemoryCacheFraction(0.125f);
        iconLoader.setImageCache(params);
        loadingContainer = findViewById(R.id.loading_container);
        serverUnavailableMessage = findViewById(R.id.server_unavailable_message);
        serverUnavailableRetryMessage = findViewById(R.id.server_unavailable_retry_message);
        retryButton = (Button) findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted before loading, so the check in onStickersLoaded already sees this
                // attempt.
                retryCount++;
                load();
            }
        });
        grid = (GridView) findViewById(R.id.sticker_store_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerPackItem pack = packs.get(position);
                pack.markChecked();
                // Request code 0 is not checked in onActivityResult; any OK result from the page
                // is passed on.
                startActivityForResult(new Intent(StickerStoreActivity.this, StickerDetailsActivity.class)
                        .putExtra("pack_id", pack.id).putExtra("view_source", StickerViewSource.Store), 0);
            }
        });
        load();
    }

    private void load() {
        loadingContainer.setVisibility(View.VISIBLE);
        serverUnavailableMessage.setVisibility(View.GONE);
        StickersFetcher.fetchStickerPacks(httpLoader, this);
    }

    @Override
    public void onStickersLoaded(List<StickerPackItem> list) {
        loadingContainer.setVisibility(View.GONE);
        // Cleared in both branches, so a failed reload empties the grid instead of keeping old
        // packs.
        packs.clear();
        if (list == null || list.isEmpty()) {
            grid.setVisibility(View.GONE);
            serverUnavailableMessage.setVisibility(View.VISIBLE);
            // Example: the first failure shows retry (count 0); a press makes it 1 and a second
            // failure shows retry again; a second press makes it 2 and a third failure hides it,
            // so two retries in all.
            int retry = retryCount < 2 ? View.VISIBLE : View.GONE;
            serverUnavailableRetryMessage.setVisibility(retry);
            retryButton.setVisibility(retry);
        } else {
            // A list with packs resets the count, so later failures offer two retries again.
            retryCount = 0;
            packs.addAll(list);
            grid.setVisibility(View.VISIBLE);
        }
        // Called in both branches so the grid picks up the cleared or refilled list.
        adapter.notifyDataSetChanged();
    }

    /** A pack bought on its page is named to the screen that opened the store. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the earlier result in place, so a pack bought on an earlier
        // visit to a pack page is still reported.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the icon decoder from this activity before it goes.
        iconLoader.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Reads the activity's packs list directly; an item's id is just its position.
     */
    private final class PackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return packs.size();
        }

        @Override
        public Object getItem(int position) {
            return packs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as it is, and only its name and icon are set again.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_store_pack, parent, false);
            }
            StickerPackItem pack = packs.get(position);
            ((TextView) view.findViewById(R.id.store_pack_name)).setText(pack.name);
            // The decoder fills the icon and shows its loading placeholder until the image
            // arrives.
            iconLoader.loadImage(pack.iconUrl, (ImageView) view.findViewById(R.id.store_pack_icon));
            return view;
        }
    }
}

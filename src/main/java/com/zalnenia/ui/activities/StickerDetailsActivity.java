/*
 * Loads one pack through PackFetcher, using the id from the intent. As that fetch's listener, it
 * fills the page on success; on failure it either closes the page or shows the retry message. The
 * same HttpLoader serves the fetch and, as the ImageDecoder's listener, the icon and sticker
 * images. Buy stays disabled until a pack has loaded, so buy() always has the fetched pack to
 * build its StickerPack from. PaymentController is set up in onCreate, receives the purchase and
 * every activity result, and is released in onDestroy; its callback marks the pack owned and sets
 * the result.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.network.fetch.PackFetcher;
import com.zalnenia.network.fetch.PackListener;
import com.zalnenia.network.model.StickerPackDetails;
import com.zalnenia.payment.PaymentController;
import com.zalnenia.payment.billing.PurchaseCallback;
import com.zalnenia.payment.billing.common.Purchase;
import com.zalnenia.payment.model.StickerPack;
import com.zalnenia.ui.StickerGridAdapter;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageDecoder;


/**
 * One sticker pack's page (extra "pack_id"): its icon, name, artist, price, description and its
 * stickers. A pack the store does not know closes the page; a store that cannot be had offers a
 * retry. Buy purchases the pack through PaymentController; once bought, the pack shows as owned
 * and the page's result names it ("purchasedStickerPackId").
 */
public class StickerDetailsActivity extends BaseActivity implements PackListener, PurchaseCallback {
    private StickerGridAdapter adapter;
    private HttpLoader httpLoader;
    private ImageDecoder imageLoader;
    private String packId;
    private View loadingContainer;
    private View serverUnavailableMessage;
    private View detailsContainer;
    private Button buyButton;
    private StickerPackDetails pack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);
        setTitle(R.string.sticker_store_title);
        packId = getIntent().getStringExtra("pack_id");
        httpLoader = new HttpLoader(this, true, 86400, CachePriority.HIGH);
        // Icons and sticker previews are decoded at the store item size, the same size the grid
        // adapter is given below.
        imageLoader = new ImageDecoder(this, getResources().getDimensionPixelSize(R.dimen.store_item_size));
        imageLoader.setLoadingBitmapFromResource(R.drawable.bg_stickerpack_grid);
        imageLoader.setListener(httpLoader);
        CacheParams params = new CacheParams();
        params.setMemoryCacheFraction(0.125f);
        imageLoader.setImageCache(params);
        adapter = new StickerGridAdapter(getResources().getDimensionPixelSize(R.dimen.store_item_size));
        // The grid draws its stickers through this same decoder, so they share its cache and its
        // loading placeholder.
        adapter.imageWorker = imageLoader;
        loadingContainer = findViewById(R.id.loading_container);
        serverUnavailableMessage = findViewById(R.id.server_unavailable_message);
        detailsContainer = findViewById(R.id.sticker_details_container);
        ((Button) findViewById(R.id.retryButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the same fetch again for the same pack id.
                load();
            }
        });
        ((GridView) findViewById(R.id.sticker_pack_stickers)).setAdapter(adapter);
        buyButton = (Button) findViewById(R.id.sticker_pack_buy);
        // Stays disabled until onSuccess stores the pack, because buy() reads pack.id, sku and
        // bangoContentId without a null check.
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        PaymentController.getInstance(this);
        load();
    }

    /**
     * Shows the spinner and hides any earlier error before fetching; onSuccess or onError hides
     * the spinner again.
     */
    private void load() {
        loadingContainer.setVisibility(View.VISIBLE);
        serverUnavailableMessage.setVisibility(View.GONE);
        PackFetcher.fetchPack(httpLoader, packId, true, this);
    }

    @Override
    public void onSuccess(StickerPackDetails pack) {
        this.pack = pack;
        buyButton.setEnabled(true);
        loadingContainer.setVisibility(View.GONE);
        detailsContainer.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.sticker_pack_name)).setText(pack.name);
        // The artist line is set only when the pack has an author; otherwise it keeps its layout
        // text.
        if (pack.author != null) {
            ((TextView) findViewById(R.id.sticker_pack_artist))
                    .setText(getString(R.string.sticker_store_sticker_preview_artist, pack.author.name));
        }
        ((TextView) findViewById(R.id.sticker_pack_price)).setText(pack.price);
        ((TextView) findViewById(R.id.sticker_pack_description)).setText(pack.description);
        imageLoader.loadImage(pack.iconUrl, (ImageView) findViewById(R.id.sticker_pack_icon));
        // Clearing first means a second successful load replaces the stickers instead of adding to
        // them.
        adapter.stickers.clear();
        adapter.stickers.addAll(pack.previews);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int error) {
        loadingContainer.setVisibility(View.GONE);
        // Error 1 shows a toast and closes the page; any other code keeps the page open with the
        // server-unavailable message and its retry button.
        if (error == 1) {
            Toaster.show(this, getString(R.string.sticker_store_details_error));
            finish();
        } else {
            serverUnavailableMessage.setVisibility(View.VISIBLE);
        }
    }

    private void buy() {
        StickerPack stickerPack = new StickerPack();
        stickerPack.itemId = pack.id;
        stickerPack.productId = pack.sku;
        stickerPack.bangoContentId = pack.bangoContentId;
        // The local PIN comes from the core model, and the outcome comes back to onPurchaseResult
        // on this activity.
        PaymentController.purchase(this, stickerPack, this, Alaska.getBbmdsModel().getLocalPin());
    }

    @Override
    public void onPurchaseResult(boolean success, Purchase purchase) {
        if (success) {
            // After a successful purchase the button reads owned and stays disabled, so it cannot
            // be pressed again.
            buyButton.setText(R.string.payments_owned);
            buyButton.setEnabled(false);
            // StickerStoreActivity, which starts this page for a result, passes this intent on as
            // its own result.
            setResult(RESULT_OK, new Intent().putExtra("purchasedStickerPackId", pack.id));
        } else {
            // A failed purchase leaves the button enabled for another try.
            Toaster.show(this, getString(R.string.payments_not_bought));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PaymentController sees each result first, and only the results it does not claim go to
        // the default handling.
        if (!PaymentController.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the getInstance call in onCreate; the decoder is also detached from this
        // activity.
        PaymentController.release();
        imageLoader.removeActivity(this);
        super.onDestroy();
    }
}

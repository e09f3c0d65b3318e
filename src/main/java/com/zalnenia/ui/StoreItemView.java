/*
 * Base tile for store grids: a fixed-size icon above a name of up to two lines. show() first looks
 * the icon URL up in the memory cache. On a miss it shows a placeholder, asks the HttpLoader for
 * the bytes, decodes them, stores the bitmap in the cache and shows it only if the tile still
 * wants that URL. The cache, loader and gesture detector are set from outside, and a null one
 * skips its step.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.util.HttpCallback;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.image.ImageLoader;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

/**
 * A store grid tile: an icon, downloaded through the HttpLoader and kept in the memory cache, and
 * a name. Touches go to the GestureDetector.
 */
public abstract class StoreItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView name;
    private ImageLoader imageCache;
    private HttpLoader httpLoader;
    private GestureDetector gestureDetector;
    /**
     * The URL last passed to show(); the download callback compares against it so a reused tile
     * does not get another item's icon.
     */
    private String iconUrl;

    protected StoreItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // One dimension resource gives both sides, so the icon area is square.
        int size = getResources().getDimensionPixelSize(R.dimen.store_item_size);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setMaxLines(2);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageCache(ImageLoader imageCache) {
        this.imageCache = imageCache;
    }

    public void setHttpLoader(HttpLoader httpLoader) {
        this.httpLoader = httpLoader;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a detector every touch goes to it and is reported as consumed, so the layout's own
        // touch handling is skipped.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected void show(String title, final String url) {
        name.setText(title);
        iconUrl = url;
        // A missing cache or an empty or null URL skips the lookup and counts as a miss.
        ImageSource cached = imageCache == null || TextUtils.isEmpty(url) ? null : imageCache.getFromCache(url);
        if (cached != null) {
            icon.setImageDrawable(cached.drawable);
            return;
        }
        // The placeholder replaces the old icon at once, so a reused tile does not keep showing
        // the previous item while loading.
        icon.setImageResource(R.drawable.bg_stickerpack_grid);
        // No loader or no URL leaves the placeholder in place.
        if (httpLoader == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            httpLoader.load(url, new HttpCallback() {
                @Override
                public void onResponse(byte[] body, Map<String, List<String>> headers) {
                    // A null body, or bytes that do not decode to a bitmap, leave the placeholder.
                    Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
                    if (bitmap == null) {
                        return;
                    }
                    ImageSource image = new ImageSource(new BitmapDrawable(getResources(), bitmap));
                    if (imageCache != null) {
                        // Cached even if the tile has moved on, so the next show() of this URL is
                        // a hit.
                        imageCache.put(url, image);
                    }
                    // The tile may show another item by now.
                    if (url.equals(iconUrl)) {
                        icon.setImageDrawable(image.drawable);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed download is only logged and the placeholder stays.
                    Logger.warn(e, "icon %s not loaded", url);
                }
            });
        } catch (MalformedURLException e) {
            // A URL the loader rejects as malformed is also only logged, with the placeholder left
            // shown.
            Logger.warn(e, "icon %s not loaded", url);
        }
    }
}

/*
 * Turns the HTTP result for one banner url into an image for an ImageLoadCallback. The body is
 * decoded to a bitmap, wrapped as an ImageSource, stored in the adapter's imageCache under the url
 * when that cache exists, and then passed on. Each path (success, an undecodable body or a request
 * error) calls onLoaded once with the url, passing null when there is no image.
 */
package com.zalnenia.ui.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.zalnenia.data.ImageSource;
import com.zalnenia.util.HttpCallback;

import java.util.List;
import java.util.Map;

/**
 * Decodes a downloaded banner image, keeps it in the adapter's memory cache and hands it on.
 */
final class UrlLoadCallback implements HttpCallback {
    final BannerPagerAdapter adapter;
    final String url;
    final ImageLoadCallback callback;

    UrlLoadCallback(BannerPagerAdapter adapter, String url, ImageLoadCallback callback) {
        this.adapter = adapter;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onResponse(byte[] body, Map<String, List<String>> headers) {
        // A null body and bytes that BitmapFactory cannot decode both end as a null bitmap.
        Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
        if (bitmap == null) {
            this.callback.onLoaded(null, this.url);
            return;
        }
        ImageSource source = new ImageSource(new BitmapDrawable(null, bitmap));
        if (this.adapter.imageCache != null) {
            this.adapter.imageCache.put(this.url, source);
        }
        this.callback.onLoaded(source, this.url);
    }

    @Override
    public void onError(Exception e) {
        this.callback.onLoaded(null, this.url);
    }
}

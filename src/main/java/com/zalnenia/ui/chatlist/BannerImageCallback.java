package com.zalnenia.ui.chatlist;

import com.zalnenia.data.ImageSource;
import com.zalnenia.util.HttpCallback;
import com.zalnenia.util.image.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Receives an app page's banner image: it goes into the memory cache (when there is one) and
 * into the page's image view, through ImageLoadCallback.
 */
final class BannerImageCallback implements HttpCallback {
    final ImageLoadCallback callback;

    BannerImageCallback(final AppDetailFragment fragment, final ImageLoader memoryCache, final String imageUrl) {
        this.callback = new ImageLoadCallback(fragment, memoryCache, imageUrl);
    }

    @Override
    public final void onResponse(final byte[] body, final Map<String, List<String>> headers) {
        final ImageSource image = new ImageSource(this.callback.owner.getResources(), body);
        this.callback.onImageLoaded(image.drawable == null ? null : image);
    }

    @Override
    public final void onError(final Exception e) {
        this.callback.onImageLoaded(null);
    }
}

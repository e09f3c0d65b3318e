package com.zalnenia.ui.banner;

import android.widget.ImageView;

import com.zalnenia.data.ImageSource;

/**
 * Puts a banner image into its page, unless the page shows another banner by now; on failure the
 * placeholder stays.
 */
final class ImageViewCallback implements ImageLoadCallback {
    final BannerPagerAdapter adapter;
    final ImageView imageView;

    ImageViewCallback(BannerPagerAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onLoaded(final ImageSource image, String url) {
        if (image != null && url.equals(this.adapter.currentUrl)) {
            this.imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageDrawable(image.drawable);
                }
            });
        }
    }
}

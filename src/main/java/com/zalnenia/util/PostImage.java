package com.zalnenia.util;

import com.zalnenia.data.ImageSource;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Observer;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.image.ImageDecoder;

/**
 * A channel post's preview image: its URL and size, loaded into an image view through the memory
 * cache.
 */
public class PostImage {
    public final String url;
    public final int width;
    public final int height;
    private ObservingImageView view;

    public PostImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /** Shows the cached image at once, else loads it at width x maxHeight and caches it. */
    public void load(ObservingImageView view, final com.zalnenia.util.image.ImageLoader cache, int width, int maxHeight) {
        this.view = view;
        ImageSource cached = cache == null ? null : cache.getFromCache(url);
        if (cached != null) {
            view.setObservableImage(cached);
            return;
        }
        final DataSource<ImageSource> image = ImageDecoder.loadAsync(view.getContext(), url, Math.max(width, 1), Math.max(maxHeight, 1));
        if (cache != null) {
            image.addObserver(new Observer() {
                @Override
                public void onChanged() {
                    cache.put(url, image.get());
                    image.removeObserver(this);
                }
            });
        }
        view.setObservableImage(image);
    }

    /** Stops following the load and clears the view. */
    public void release() {
        if (view != null) {
            view.setImageDrawable(null);
            view = null;
        }
    }
}

package com.zalnenia.util;

import com.zalnenia.ui.ObservingImageView;

/**
 * The image of a shared channel post and its size.
 */
public class ImageLayout extends PostImage {
    public ImageLayout(String url, int width, int height) {
        super(url, width, height);
    }

    /** Loads the image at width x height; a GIF animates only when animate is set. */
    public void loadInto(ObservingImageView view, com.zalnenia.util.image.ImageLoader cache, int width, int height, boolean animate) {
        view.setAnimationAllowed(animate);
        load(view, cache, width, height);
    }
}

/*
 * Displays an image held by an observable data source and redraws it whenever the source reports a
 * change. setObservableImage swaps the source, unregistering from the old one first, and show()
 * reads the current ImageSource and picks a drawable: an animating GIF, a still bitmap of the GIF
 * when animation is off, or the source's plain drawable. Setting a drawable or resource directly
 * releases the source, so later changes no longer overwrite what was set.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.common.base.Optional;
import com.zalnenia.data.ImageSource;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Observer;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.image.ImageDecoder;
import com.zalnenia.util.image.ImageUtils;

/**
 * Shows an image that may change later: it observes its source and redraws on each change until
 * release() or another source. GIFs animate unless animation is off; a limited-length animation
 * stops after a short run.
 */
public class ObservingImageView extends ImageView {
    /**
     * Null after release() or a null image, which show() treats as nothing to draw.
     */
    private DataSource<? extends ImageSource> source;
    private Observer observer;
    private boolean animationAllowed = true;
    private boolean limitedLengthAnimation = true;

    public ObservingImageView(Context context) {
        super(context);
    }

    public ObservingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setObservableImage(DataSource<? extends ImageSource> image) {
        release();
        source = image;
        if (image != null) {
            // One observer is made on first use and reused for every later source, so release()
            // removes the same instance that was added.
            if (observer == null) {
                observer = new Observer() {
                    @Override
                    public void onChanged() {
                        show();
                    }
                };
            }
            image.addObserver(observer);
        }
        // Draws at once instead of waiting for the first change; with a null image the source is
        // null, so show() returns and the current picture stays.
        show();
    }

    public void setObservableImage(ImageSource image) {
        setObservableImage(new ObservableImage<>(image));
    }

    public void setObservableImage(int resId) {
        // A resource id is not observed at all; setImageResource below releases any current
        // source.
        setImageResource(resId);
    }

    /** Loads a file path, a file:// uri or an http(s) URL in the background. */
    public void setObservableImage(String uriOrPath) {
        // Before layout the width or height is 0, so each missing side falls back to the screen
        // width: on a 1080-pixel-wide screen an unmeasured view asks for 1080 by 1080.
        int size = getResources().getDisplayMetrics().widthPixels;
        int w = getWidth() > 0 ? getWidth() : size;
        int h = getHeight() > 0 ? getHeight() : size;
        setObservableImage(ImageDecoder.loadAsync(getContext(), uriOrPath, w, h));
    }

    public void setAnimationAllowed(boolean allowed) {
        animationAllowed = allowed;
        show();
    }

    public void setLimitedLengthAnimation(boolean limited) {
        limitedLengthAnimation = limited;
        show();
    }

    /** Stops observing the source; the image shown stays. */
    public void release() {
        if (source != null) {
            // Removed before nulling so the old source stops calling show() on this view.
            source.removeObserver(observer);
            source = null;
        }
    }

    /** A drawable set directly replaces the observed source. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // show() calls super.setImageDrawable directly, so this release only happens for drawables
        // set from outside.
        release();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        release();
        super.setImageResource(resId);
    }

    private void show() {
        if (source == null) {
            return;
        }
        ImageSource image = source.get();
        Drawable drawable = null;
        if (image != null) {
            GifDrawable gif = image.getGifDrawable();
            // A GIF with animation allowed is started, limited to a short run only while the
            // limited-length flag is set.
            if (gif != null && animationAllowed) {
                gif.setLimited(limitedLengthAnimation);
                gif.start();
                drawable = gif;
            } else if (gif != null) {
                // Animation off: the image is turned into a single bitmap, and if none comes back
                // nothing is drawn.
                Optional<Bitmap> still = ImageUtils.toBitmapResult(image);
                drawable = still.isPresent() ? new BitmapDrawable(getResources(), still.get()) : null;
            } else {
                drawable = image.drawable;
            }
        }
        // A null image or a missing still bitmap clears the view.
        super.setImageDrawable(drawable);
    }
}

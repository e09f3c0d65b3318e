/*
 * Background task that downloads a static map image for a location and shows it in an ImageView.
 * The image size is taken from the view, bounded by the screen, and the request URL is built from
 * a preference with a default endpoint. On success, the main thread caches the drawable under the
 * location's cache key and sets it on the view.
 */
package com.zalnenia.ui.ephemeral;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.zalnenia.Alaska;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.LocationInfo;
import com.zalnenia.util.image.ImageWorker;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class StaticMapLoader
extends AsyncTask {
    private final LocationInfo message;
    private final ImageView imageView;
    private final int zoom = 16;
    private final ImageWorker cache;
    private final Resources resources;

    @Override
    protected final Object doInBackground(Object[] arrobject) {
        BitmapDrawable loadedDrawable = this.loadMap();
        return loadedDrawable;
    }

    @Override
    protected final void onPostExecute(Object loadedDrawable) {
        BitmapDrawable drawable = (BitmapDrawable)loadedDrawable;
        super.onPostExecute(drawable);
        if (drawable != null) {
            if (this.cache != null && this.cache.imageCache != null) {
                this.cache.imageCache.put(this.message.cacheKey, new ImageSource(drawable));
            }
            this.imageView.setImageDrawable(drawable);
        }
    }

    public StaticMapLoader(LocationInfo location, ImageView imageView, ImageWorker cache, Resources resources) {
        this.message = location;
        this.imageView = imageView;
        this.cache = cache;
        this.resources = resources;
    }

    private BitmapDrawable loadMap() {
        DisplayMetrics displayMetrics = Alaska.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        com.nostra13.universalimageloader.core.assist.ImageSize size = com.nostra13.universalimageloader.utils.ImageSizeUtils.defineTargetSizeForView(this.imageView, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // If the view has no measurable size, no request is made and null is returned.
        if (size.getHeight() > 0 && size.getWidth() > 0) {
            URL url;
            // Coordinates appear both as the center and as the marker. For example, latitude 1.0,
            // longitude 2.0 and a 300x200 view give
            // center=1.0,2.0&zoom=16&size=300x200&scale=2&markers=color:purple|1.0,2.0&sensor=true
            // after the endpoint.
            String location = Alaska.getPreferences().getString("static_map_url", "http://maps.googleapis.com/maps/api/staticmap") + "?center=" + this.message.latitude + "," + this.message.longitude + "&zoom=" + this.zoom + "&size=" + size.getWidth() + "x" + size.getHeight() + "&scale=2&markers=color:purple|" + this.message.latitude + "," + this.message.longitude + "&sensor=true";
            InputStream stream = null;
            try {
                url = new URL(location);
                stream = url.openStream();
                // The bitmap is decoded straight from the response stream.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(this.resources, stream);
                return bitmapDrawable;
            }
            catch (MalformedURLException ex) {
                // Any URL or network error yields null, so nothing is shown or cached.
                return null;
            }
            catch (IOException e) {
                return null;
            }
            finally {
                // The stream is closed on every path, including after a successful decode.
                if (stream != null) {
                    try {
                        stream.close();
                    }
                    catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }
}

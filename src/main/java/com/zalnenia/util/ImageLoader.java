package com.zalnenia.util;

import android.content.Context;

import com.zalnenia.data.ImageSource;
import com.zalnenia.observable.DataSource;
import com.zalnenia.util.image.ImageDecoder;

import java.util.List;

import org.json.JSONObject;

/**
 * One variant of an image offered in several sizes ({"url", "width", "height"} objects), and its
 * loading as an observable image.
 */
public class ImageLoader {
    public final String uri;
    public final int width;
    public final int height;

    ImageLoader(JSONObject variant) {
        this.uri = variant == null ? "" : variant.optString("url");
        this.width = variant == null ? 0 : variant.optInt("width");
        this.height = variant == null ? 0 : variant.optInt("height");
    }

    /** The smallest variant whose larger side is at least targetSize, else the largest one. */
    public static ImageLoader pick(List<JSONObject> images, int targetSize) {
        JSONObject best = null;
        int bestSize = 0;
        for (JSONObject image : images) {
            if (image == null) {
                continue;
            }
            int size = Math.max(image.optInt("width"), image.optInt("height"));
            boolean fits = size >= targetSize;
            boolean bestFits = best != null && bestSize >= targetSize;
            if (best == null || (fits && (!bestFits || size < bestSize)) || (!fits && !bestFits && size > bestSize)) {
                best = image;
                bestSize = size;
            }
        }
        return new ImageLoader(best);
    }

    /** Downloads (or reads) the variant in the background. */
    public DataSource<ImageSource> load(Context context) {
        return ImageDecoder.loadAsync(context, uri, width > 0 ? width : 1, height > 0 ? height : 1);
    }
}

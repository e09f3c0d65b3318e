package com.zalnenia.util.image;

/**
 * The configuration of an ImageLoader: its memory-cache size as a fraction of the maximum heap,
 * and whether evicted bitmaps are kept for reuse.
 */
public class CacheParams {
    float memoryCacheFraction = 0.125f;
    boolean reuseBitmaps = true;

    /** Clamped to 0.01 .. 0.8 of Runtime.maxMemory(). */
    public void setMemoryCacheFraction(float fraction) {
        memoryCacheFraction = Math.max(0.01f, Math.min(0.8f, fraction));
    }
}

package com.zalnenia.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An animated GIF backed by a Movie. While it runs it invalidates itself after each frame; a
 * limited run stops after LIMITED_RUN_MS and keeps showing the frame it reached.
 */
public class GifDrawable extends Drawable implements Animatable {
    static final long LIMITED_RUN_MS = 6000;

    private final Movie movie;
    private long startTime = -1;
    private boolean running;
    private boolean limited = true;
    private int frameTime;

    public GifDrawable(Movie movie) {
        this.movie = movie;
    }

    /** With limited false the animation loops until stopped. */
    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    /** Sets the movie to the current frame, so that one draw() rasterizes it. */
    public void prepareForDraw() {
        int duration = Math.max(movie.duration(), 1);
        if (running) {
            long now = SystemClock.uptimeMillis();
            if (startTime < 0) {
                startTime = now;
            }
            long elapsed = now - startTime;
            if (limited && elapsed >= LIMITED_RUN_MS) {
                running = false;
            }
            frameTime = (int) (elapsed % duration);
        }
        movie.setTime(frameTime);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (movie.width() > 0 && movie.height() > 0 && !bounds.isEmpty()) {
            canvas.scale((float) bounds.width() / movie.width(), (float) bounds.height() / movie.height());
        }
        prepareForDraw();
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        running = true;
        startTime = -1;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

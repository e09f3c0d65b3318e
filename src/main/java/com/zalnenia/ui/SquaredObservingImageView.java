/*
 * Image view that keeps the observing behaviour of its parent and forces its height to equal its
 * width.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ObservingImageView that measures itself square, for grid avatars and thumbnails.
 */
public class SquaredObservingImageView extends ObservingImageView {
    public SquaredObservingImageView(Context context) {
        super(context);
    }

    public SquaredObservingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width wins: a cell measured 200 by 300 becomes 200 by 200, so the column width sets the
        // size.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}

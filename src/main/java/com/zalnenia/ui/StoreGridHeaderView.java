package com.zalnenia.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The section header of the store home grid: the right label is a "view all" link whose touches
 * go to the given GestureDetector.
 */
public class StoreGridHeaderView extends ListHeaderView {
    public StoreGridHeaderView(Context context) {
        super(context);
    }

    public void setGestureDetector(final GestureDetector detector) {
        rightLabel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}

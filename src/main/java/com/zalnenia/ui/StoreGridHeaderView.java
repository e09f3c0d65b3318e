package com.zalnenia.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * The section header of the store home grid: the right label is a "view all" link whose taps go
 * to the given GestureDetector. The sticky grid draws its headers itself and reports a tap on one
 * to its header-click listener, {@link #TAPS}, which hands it to the header's detector.
 */
public class StoreGridHeaderView extends ListHeaderView {
    private GestureDetector detector;

    /** Set on the grids of the store home: a header tap goes to the header's detector as a touch down and up. */
    public static final StickyGridHeadersGridView.OnHeaderClickListener TAPS = new StickyGridHeadersGridView.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(AdapterView<?> parent, View header, long id) {
            GestureDetector detector = ((StoreGridHeaderView) header).detector;
            if (detector != null) {
                long now = SystemClock.uptimeMillis();
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent event = MotionEvent.obtain(now, now, action, 0, 0, 0);
                    detector.onTouchEvent(event);
                    event.recycle();
                }
            }
        }
    };

    public StoreGridHeaderView(Context context) {
        super(context);
    }

    public void setGestureDetector(final GestureDetector detector) {
        this.detector = detector;
    }
}

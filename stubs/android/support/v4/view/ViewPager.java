/*
 * Stand-in for the support library's ViewPager (the support library is not served here): shows
 * one page of its adapter at a time, filling the pager; a horizontal swipe moves to the next or
 * the previous page.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private PagerAdapter adapter;
    private PageTransformer transformer;
    private int current;
    private Object currentItem;
    private float downX;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        clear();
        if (this.adapter != null) {
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        this.current = 0;
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != current || currentItem == null) {
            clear();
            current = item;
            populate();
        }
    }

    /**
     * reverseDrawingOrder is ignored here; the support ViewPager uses it to draw pages in reverse
     * order.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
    }

    private void clear() {
        if (adapter != null && currentItem != null) {
            adapter.destroyItem(this, current, currentItem);
        }
        currentItem = null;
    }

    void populate() {
        clear();
        if (adapter != null && adapter.getCount() > 0) {
            current = Math.min(current, adapter.getCount() - 1);
            // Only the current page is created, unlike the support ViewPager, which also keeps a
            // neighbouring page on each side by default and scrolls between pages.
            currentItem = adapter.instantiateItem(this, current);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (transformer != null && adapter.isViewFromObject(child, currentItem)) {
                    transformer.transformPage(child, 0);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // A fixed 48 dp travel decides the swipe; the support ViewPager also weighs fling
            // velocity.
            if (Math.abs(dx) > 48 * getResources().getDisplayMetrics().density) {
                setCurrentItem(current + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}

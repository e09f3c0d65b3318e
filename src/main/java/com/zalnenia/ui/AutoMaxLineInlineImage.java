/*
 * Turns on end ellipsizing once, then recomputes the maximum line count from the space available,
 * both after new text is set and on every size change.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * An InlineImageTextView that shows as many lines as fit its height, ellipsizing the rest.
 */
public class AutoMaxLineInlineImage extends InlineImageTextView {
    public AutoMaxLineInlineImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setText(String text, int textSizeDimenRes, int color) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimenRes));
        setTextColor(color);
        setText(text);
        // getHeight() is 0 before the first layout, so fitLines does nothing then and
        // onSizeChanged sets the limit later.
        fitLines(getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitLines(h);
    }

    /**
     * Room is the height minus the vertical padding. For example, 100 px tall with 10 px padding
     * on each side and 20 px lines gives 80 / 20 = 4 lines. Zero room or a zero line height leaves
     * the old limit in place, and at least one line is always allowed.
     */
    private void fitLines(int height) {
        int room = height - getPaddingTop() - getPaddingBottom();
        if (room > 0 && getLineHeight() > 0) {
            setMaxLines(Math.max(1, room / getLineHeight()));
        }
    }
}

/*
 * Inflates the list_item_slide_menu layout into itself and sizes each item so that it is never
 * shorter than the first item measured.
 */
package com.zalnenia.ui.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.common.base.Optional;
import com.zalnenia.R;
import com.zalnenia.ui.CustomView;

public class SlidingMenuItemView extends CustomView {

	// Height of the first measured item, shared as the minimum for all items
	private static int cachedHeight = -1;

	public SlidingMenuItemView(Context context) {
		this(context, null);
	}

	public SlidingMenuItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.list_item_slide_menu, this, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The -1 sentinel makes the first measurement a normal one, and its height then becomes
		// the floor for every later item. Because the field is static, that floor is shared by all
		// instances and is never reset.
		if (cachedHeight == -1) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			cachedHeight = getMeasuredHeight();
		} else {
			// If there is no child, the sizes from the measure specs are used as they are.
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			Optional<View> view = getView();
			if (view.isPresent()) {
				View setView = view.get();
				setView.measure(widthMeasureSpec, heightMeasureSpec);
				widthSize = setView.getMeasuredWidth();
				heightSize = setView.getMeasuredHeight();
			}

			// Example: with a floor of 96, a child measured at 80 yields 96, while a child
			// measured at 120 keeps 120.
			setMeasuredDimension(widthSize,
				heightSize < cachedHeight ? cachedHeight : heightSize);
		}
	}

	private Optional<View> getView() {
		return getChildCount() > 0 ? Optional.of(getChildAt(0)): Optional.<View>absent();
	}
}

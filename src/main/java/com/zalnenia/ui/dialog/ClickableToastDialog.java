package com.zalnenia.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnenia.R;

/**
 * Toast-like dialog that can be tapped, with an optional button, which dismisses itself after a
 * delay.
 */
public final class ClickableToastDialog extends Dialog {
	private final Runnable dismissTask = new ToastDismissRunnable(this);
	private final Handler handler = new Handler();
	private final Context context;
	private final View contentView;
	private final TextView labelView;
	private final TextView buttonView;
	private final View divider;

	private int durationMs;

	/**
	 * Creates a new dialog resembling a toast message.
	 * @param context Activity to use a container
	 * @param label Message to display in the dialog
	 * @param buttonLabel Message to display on the button
	 * @param buttonClickListener {@linkplain View.OnClickListener} instance
	 * @param duration Duration of the dialog to display
	 * @param dismissListener {@linkplain OnDismissListener} instance
	 * @param gravity One of {@link android.view.Gravity}
	 * @param xOffset X-axis offset
	 * @param yOffset Y-axis offset
	 */
    public ClickableToastDialog(Context context, String label, String buttonLabel,
		View.OnClickListener buttonClickListener, int duration,
		OnDismissListener dismissListener, int gravity, int xOffset, int yOffset) {
		// Shows itself during construction. context must be an Activity or the later cast fails.
		super(context, R.style.ThemeBorderlessDialog);
    	this.context = context;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView =
			LayoutInflater.from(context).inflate(R.layout.view_clickable_toast, null);

		labelView = (TextView)contentView.findViewById(R.id.clickable_toast_label);
		buttonView = (TextView)contentView.findViewById(R.id.clickable_toast_button);
		divider = contentView.findViewById(R.id.divider);

		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		labelView.setOnClickListener(new ToastClickListener(this));
		labelView.setText(label);

		// Limit the label to the screen width divided by 1.8
		final double maxWidth =
			context.getResources().getDisplayMetrics().widthPixels / 1.8;
		// For example, a 1080 px wide screen gives a 600 px limit.
		labelView.setMaxWidth((int)Math.ceil(maxWidth));

		// Set dialog position
		final Window window = this.getWindow();
		new ColorDrawable(Color.TRANSPARENT);
		// Any positive offset or gravity uses the caller's placement. Otherwise it copies a
		// default toast's gravity and offsets.
		if ((xOffset > 0) || (yOffset > 0) || (gravity > 0)) {
			window.setGravity(gravity);
			window.getAttributes().x = xOffset;
			window.getAttributes().y = yOffset;
		} else {
			final Toast defaultToast = new Toast(context);
			window.setGravity(defaultToast.getGravity());
			window.getAttributes().verticalMargin = defaultToast.getVerticalMargin();
			window.getAttributes().y = defaultToast.getYOffset();
		}

		// Button
		if (buttonClickListener != null) {
			buttonView.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			buttonView.setText(buttonLabel);
			buttonView.setOnClickListener(buttonClickListener);
		} else {
			buttonView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		// Handle auto removal
		durationMs = -1;
		// 0 and 1 map to short and long toast times of 2000 and 3500 ms. Other positive values are
		// milliseconds. Negatives never auto-dismiss.
		if (duration == 0) {
			durationMs = 2000;
		} else if (duration == 1) {
			durationMs = 3500;
		} else if (duration > 0) {
			durationMs = duration;
		}
		// Skips showing on a finishing activity, which has no usable window.
		if (!((Activity)context).isFinishing()) {
			show();
		}

		if (dismissListener != null) {
			// Set after show(), so it only takes effect for later dismissals.
			this.setOnDismissListener(dismissListener);
		}
    }

    @Override public final void dismiss() {
    	super.dismiss();
    	// Drops a pending auto-dismiss so a manual dismiss leaves no task posted.
    	handler.removeCallbacks(dismissTask);
    }

	@Override protected final void onStart() {
		super.onStart();

		if (durationMs > 0) {
			// The timer starts from each onStart, not from construction.
			handler.postDelayed(dismissTask, durationMs);
		}
	}
}

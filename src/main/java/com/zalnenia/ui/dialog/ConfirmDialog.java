/*
 * Builds a titleless dialog from the dialog_confirm layout, with setters that fill its text views
 * and wire its two buttons. The constructor looks up every view once, hides the checkbox parts and
 * installs a negative listener that only dismisses. Callers then set text and listeners before
 * showing the dialog. The checkbox is public so callers can read whether it was ticked.
 */
package com.zalnenia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnenia.R;

/**
 * A two-button confirm dialog: title, message, an optional checkbox with a description (shown
 * only once its label is set) and the buttons. The negative button dismisses unless it is given a
 * listener; the positive listener does the work and dismisses the dialog itself.
 */
public class ConfirmDialog extends Dialog {
    public final CheckBox checkBox;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView checkboxDescription;
    private final View checkboxRow;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, because the platform refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.confirm_title);
        messageView = (TextView) findViewById(R.id.confirm_message);
        checkboxRow = findViewById(R.id.confirm_checkbox_row);
        checkBox = (CheckBox) findViewById(R.id.confirm_checkbox);
        checkboxDescription = (TextView) findViewById(R.id.confirm_checkbox_description);
        negativeButton = (Button) findViewById(R.id.confirm_negative);
        positiveButton = (Button) findViewById(R.id.confirm_positive);
        // Both start hidden: setCheckboxText reveals the row and setCheckboxDescription reveals
        // the description, each on its own.
        checkboxRow.setVisibility(View.GONE);
        checkboxDescription.setVisibility(View.GONE);
        // With null, the negative button gets a listener that only dismisses, so the dialog can be
        // closed even if a caller never sets one.
        setNegativeButtonListener(null);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int messageRes) {
        messageView.setText(messageRes);
    }

    public void setCheckboxText(int labelRes) {
        checkBox.setText(labelRes);
        checkboxRow.setVisibility(View.VISIBLE);
    }

    public void setCheckboxDescription(int descriptionRes) {
        checkboxDescription.setText(descriptionRes);
        checkboxDescription.setVisibility(View.VISIBLE);
    }

    public void setPositiveButtonText(int textRes) {
        positiveButton.setText(textRes);
    }

    public void setNegativeButtonText(int textRes) {
        negativeButton.setText(textRes);
    }

    /**
     * Nothing here dismisses the dialog after the positive listener runs, so that listener has to
     * call dismiss itself.
     */
    public void setPositiveButtonListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    /** null: the button just dismisses. */
    public void setNegativeButtonListener(View.OnClickListener listener) {
        // A non-null listener replaces the dismissal entirely and must dismiss on its own if it
        // needs to; each null call makes a new dismissing listener.
        negativeButton.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

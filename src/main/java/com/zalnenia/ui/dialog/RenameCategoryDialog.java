/*
 * Shows a titleless dialog with a name field prefilled from the given name, a hidden error line
 * and two buttons. Cancel just dismisses. Confirm only runs the caller's listener, so checking the
 * name, showing an error and dismissing are all left to that listener.
 */
package com.zalnenia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenia.R;

/**
 * Asks for a contact category name, with an inline error line (for a duplicate name) and a
 * confirm button whose listener checks the name and dismisses.
 */
public class RenameCategoryDialog extends Dialog {
    private final EditText input;
    private final TextView errorView;

    public RenameCategoryDialog(Context context, String name, View.OnClickListener confirmListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename_category);
        input = (EditText) findViewById(R.id.category_name_input);
        errorView = (TextView) findViewById(R.id.category_name_error);
        input.setText(name);
        errorView.setVisibility(View.GONE);
        findViewById(R.id.category_name_confirm).setOnClickListener(confirmListener);
        findViewById(R.id.category_name_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public String getInputText() {
        // The text is trimmed, so a name made only of spaces comes back as an empty string.
        return input.getText().toString().trim();
    }

    public void showError(String message) {
        // Once the error line is shown it stays visible, because nothing in this class hides it
        // again.
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}

/*
 * Cancels category selection by logging the click, setting RESULT_CANCELED and finishing
 * SelectCategoryActivity, so the caller gets no data.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.view.View;

import com.zalnenia.Logger;

final class SelectCategoryCancelListener implements View.OnClickListener {

    final SelectCategoryActivity activity;

    SelectCategoryCancelListener(final SelectCategoryActivity activity) {
        this.activity = activity;
        }

    @Override
    public final void onClick(final View view) {
        Logger.info("headerActionBar NegativeButton Clicked",
                SelectCategoryActivity.class);
        // The result code is set before finish so the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        }
    }

/*
 * Logs a click on the settings report problem button and starts ReportProblemActivity;
 * SettingsActivity is not finished, so it stays below the new screen.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import android.view.View;

import com.zalnenia.Logger;

final class ReportProblemClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    ReportProblemClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View v) {
        Logger.userAction("mReportProblemButton Clicked", SettingsActivity.class);
        this.activity.startActivity(new Intent(this.activity, ReportProblemActivity.class));
    }
}

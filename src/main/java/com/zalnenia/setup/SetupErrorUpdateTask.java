/*
 * Redraws the setup error screen from the current setup error and counts each new error in
 * analytics. On every update it first checks that the active setup screen is still the error
 * screen and otherwise hands off to the activity's next-screen navigation. While the app is
 * reconnecting it shows a temporary server error; otherwise it uses the core's reported setup
 * error, falling back to UnknownError. The activity's lastError is both the shown error and the
 * guard that keeps analytics from counting the same error twice.
 */
package com.zalnenia.setup;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.SetupError;
import com.zalnenia.analytics.Analytics;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.observable.AbstractSystemNotification;

final class SetupErrorUpdateTask extends AbstractSystemNotification {
    final SetupErrorActivity activity;

    SetupErrorUpdateTask(SetupErrorActivity setupErrorActivity) {
        super((byte) 0);
        this.activity = setupErrorActivity;
    }

    @Override
    protected final void update() {
        Alaska.getInstance();
        BbmdsModel model = Alaska.getBbmdsModel();
        // The active screen is recomputed on each update, so once the error clears this update
        // navigates away instead of redrawing.
        if (Alaska.setupManager.getActiveScreen().state != SetupState.STATE_ERROR) {
            this.activity.goToNextScreen();
            return;
        }
        String string;
        String message;
        Optional.absent();
        // While reconnecting, a temporary server error is shown instead of the core's setup error
        SetupError error = (Alaska.getInstance().isReconnecting()
                ? Optional.of(SetupError.TemporaryServerError) : model.getSetupState()).or(SetupError.UnknownError);
        // Each error chooses a title and a message; an empty message leaves the message view blank
        // rather than keeping older text.
        switch (error) {
            case Disabled:
                string = this.activity.getString(R.string.unable_to_connect);
                message = this.activity.getString(R.string.you_need_a_data_plan_to_use_bbm);
                break;
            case EmailNotValid:
                string = this.activity.getString(R.string.email_not_valid);
                message = this.activity.getString(R.string.there_is_no_bbm_account_associated_with_this_email_address);
                break;
            case FileNotValid:
                string = this.activity.getString(R.string.file_not_valid);
                message = this.activity.getString(R.string.backup_file_is_not_valid);
                break;
            case InvalidSetupState:
                string = this.activity.getString(R.string.a_problem_has_occurred_in_bbm);
                message = "";
                break;
            case NoBlackBerryData:
                string = this.activity.getString(R.string.no_blackberry_data);
                message = this.activity.getString(R.string.bbm_is_unable_to_connect_to_the_server);
                break;
            // Permanent and temporary server errors show the same title and message.
            case PermanentServerError:
            case TemporaryServerError:
                string = this.activity.getString(R.string.temporary_server_error);
                message = this.activity.getString(R.string.a_temporary_server_error_has_occurred);
                break;
            case RestartRequired:
                string = this.activity.getString(R.string.a_problem_has_occurred_in_bbm);
                message = "";
                break;
            case VerifyDeviceTime:
                string = this.activity.getString(R.string.incorrect_device_time);
                message = this.activity.getString(R.string.please_ensure_the_device_time_is_correctly_set);
                break;
            case AttemptingReconnect:
                string = this.activity.getString(R.string.bbm_has_lost_its_connection);
                message = "";
                break;
            // Any error without its own case, UnknownError included, logs its name and gets the
            // generic problem title with no message.
            default:
                Logger.info("Default Error title used for error  %s", error.name());
                string = this.activity.getString(R.string.a_problem_has_occurred_in_bbm);
                message = "";
                break;
        }
        this.activity.titleView.setText(string);
        this.activity.messageView.setText(message);
        // Only a change of error is counted, so repeated updates for one error don't inflate the
        // count: after a FileNotValid, three updates in a row with EmailNotValid add one to
        // setupErrorCount, and a later FileNotValid adds another.
        if (this.activity.lastError != error) {
            this.activity.lastError = error;
            Analytics analytics = Alaska.getAnalytics();
            SetupError lastError = this.activity.lastError;
            analytics.setupErrorCount++;
            analytics.lastSetupError = lastError;
        }
    }
}

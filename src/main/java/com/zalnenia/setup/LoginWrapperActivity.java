/*
 * Launches the sign-in library's login activity once and waits for its result. When the result
 * comes back, the sign-in state is checked again before setup either advances to its next screen
 * or exits.
 */
package com.zalnenia.setup;

import android.content.Intent;
import android.os.Bundle;

import com.blackberry.ids.LoginActivity;
import com.zalnenia.Alaska;

/** Opens the sign-in service's login screen; signed in, setup goes on, backed out, setup exits. */
public class LoginWrapperActivity extends SetupNavigationActivity {
    private static final int REQUEST_LOGIN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh create starts login. After recreation, the login screen was already
        // launched and its result still comes back here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Runs before either branch, so the sign-in state is rechecked whether the user signed
            // in or backed out.
            Alaska.getInstance().checkBbidState();
            if (resultCode == RESULT_OK) {
                replaceWithNextActivity();
            } else {
                exitActivity();
            }
        }
    }
}

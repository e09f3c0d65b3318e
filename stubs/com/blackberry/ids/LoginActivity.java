/*
 * Stand-in for the sign-in service's login screen (com.blackberry.ids), not the real service: the
 * user gives the name of the local account, which IDS then holds as signed in (result RESULT_OK).
 */
package com.blackberry.ids;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint("Account name");
        name.setText(System.getProperty("ids.account", ""));
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            if (name.getText().toString().trim().isEmpty()) {
                return;
            }
            IDS.signIn(name.getText().toString());
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);
    }
}

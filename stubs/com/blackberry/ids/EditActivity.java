/*
 * Stand-in for the sign-in service's account editor (com.blackberry.ids), not the real service:
 * edits the display name of the local account. Result 0 on save; -1 with IDS_ACTIVTY_RESULT and
 * IDS_ACTIVTY_INFO when no account is signed in.
 */
package com.blackberry.ids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IDS.getAccount().isEmpty()) {
            setResult(-1, new Intent().putExtra("IDS_ACTIVTY_RESULT", 49999).putExtra("IDS_ACTIVTY_INFO", "No account"));
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int background = getIntent().getIntExtra("IDS_ACTIVITY_BBM_BG", 0);
        if (background != 0) {
            layout.setBackgroundColor(background);
        }
        final EditText name = new EditText(this);
        name.setText(IDS.ids_get_bbmdn() == null ? IDS.getAccount() : IDS.ids_get_bbmdn());
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(v -> {
            IDS.setDisplayName(name.getText().toString().trim());
            setResult(0);
            finish();
        });
        layout.addView(name);
        layout.addView(save);
        setContentView(layout);
    }
}

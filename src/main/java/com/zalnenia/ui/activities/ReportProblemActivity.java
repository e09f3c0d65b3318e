package com.zalnenia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zalnenia.R;

/**
 * A form to report a problem: the user describes it and sends it to support by e-mail (with the
 * incident id a support link gave, "incidentId").
 */
public class ReportProblemActivity extends BaseActivity {
    public ReportProblemActivity() {
        setupCheckEnabled = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_problem);
        final EditText description = (EditText) findViewById(R.id.report_problem_description);
        findViewById(R.id.report_problem_send).setOnClickListener(v -> {
            String incident = getIntent().getStringExtra("incidentId");
            Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                    .putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.report_problem_address)})
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_problem_subject) + (incident == null ? "" : " " + incident))
                    .putExtra(Intent.EXTRA_TEXT, description.getText().toString());
            startActivity(Intent.createChooser(mail, getString(R.string.report_problem_title)));
            finish();
        });
    }
}

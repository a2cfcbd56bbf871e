/*
 * Shows a blocking message chosen by an integer code from the launching intent, with one button
 * whose action depends on the same code. onCreate inflates the layout, reads the code, fills the
 * text, then attaches the click listener. updateContent must run before setupActionButton because
 * updateContent is what looks up actionButton. For code 1 the button closes every activity in the
 * task, and for code 2 it opens the app's store listing.
 */
package com.renvalix.socialdownloader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvalix.socialdownloader.R;

public class AppErrorActivity extends AppCompatActivity {

    /**
     * Read once from the "errorCode" extra and -1 when the extra is absent. -1 matches neither
     * case, so the layout's own text stays and the button does nothing.
     */
    int errorCode;

    TextView messageView;
    Button actionButton;

    private void updateContent() {
        messageView = findViewById(R.id.txtMessage);
        actionButton = findViewById(R.id.btnAction);

        switch (errorCode) {
            case 1:
                messageView.setText("Sorry for the inconvenience.\n\nWe're busy with upgrading App. Please come back in moment.");
                actionButton.setText("Exit");
                break;
            case 2:
                String message = String.format("Please update %s App to latest version.\nWe stop supporting older version of our app.",
                        getString(R.string.app_name));
                messageView.setText(message);
                actionButton.setText("Update App");
                break;
        }
    }

    private void readErrorCode() {
        errorCode = getIntent().getIntExtra("errorCode", -1);
    }

    private void setupActionButton() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (errorCode) {
                    case 1:
                        finishAffinity();
                        break;
                    case 2:
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.renvalix.socialdownloader"));
                        startActivity(viewIntent);
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, and the activity stays on screen with
        // whatever was already set.
        try {
            setContentView(R.layout.activity_app_error);
            readErrorCode();
            updateContent();
            setupActionButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

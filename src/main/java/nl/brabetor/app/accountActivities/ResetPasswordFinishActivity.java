/*
 * Confirmation screen shown after a reset email is requested; it shows the translated title and
 * message. The Login button and both back controls only finish this screen. Unlike the earlier
 * screens, every reconnect recreates it without checking a stored flag.
 */
package nl.brabetor.app.accountActivities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.tabs.NetworkAwareActivity;

public class ResetPasswordFinishActivity extends NetworkAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resset_password_finish);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        TextView title = findViewById(R.id.textViewTitle);
        TextView massage = findViewById(R.id.textViewTitleMassage);

        title.setText(App.translations().EMAIL_SENT);
        massage.setText(App.translations().PASSWORD_FORGOTTEN_EMAIL_SENT);

        findViewById(R.id.backTab).setOnClickListener(v -> onClickNextButton());
        findViewById(R.id.imageViewBack).setOnClickListener(v -> finish());
        TextView button = findViewById(R.id.buttonLogin);
        button.setText(App.translations().LOGIN);
        button.setOnClickListener(v -> onClickNextButton());
    }
    private void onClickNextButton(){
        finish();
    }

    @Override
    protected void connectedToNetwork() {
        // Runs the base handling first, then always rebuilds so the translated texts are set
        // again.
        super.connectedToNetwork();
        recreate();
    }
}

/*
 * A two-step first-run dialog built on one set of views. showPitch fills the views for the pitch,
 * and showLocationStep rewrites the same title, message and buttons and swaps their click
 * handlers. The back key, the not-now button and the return from the location screen all run
 * through openMain, which starts the main screen and finishes this one.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.activity.MainActivityNew;
import nl.brabetor.apps.helper.RequestCodes;

/**
 * First-run dialog: the app's pitch, then the offer to set a location. "Set location" opens the
 * location screen and, when it closes, the main screen; "not now" and back open the main screen
 * at once.
 */
public class OnBoardingActivityDialog extends NetworkAwareActivity {

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_dialog);
        // A touch outside must not close the dialog without leading on to the app.
        setFinishOnTouchOutside(false);
        titleView = findViewById(R.id.onboarding_title);
        messageView = findViewById(R.id.onboarding_message);
        positiveButton = findViewById(R.id.onboarding_positive);
        negativeButton = findViewById(R.id.onboarding_negative);
        showPitch();
    }

    private void showPitch() {
        Map words = App.translations();
        titleView.setText(words.getLOGINSTARTINFO1());
        messageView.setText(words.getLOGINSTARTINFO2() + "\n\n" + words.getLOGINSTARTINFO3());
        // The pitch has only a forward button; the negative one stays hidden until the location
        // step.
        positiveButton.setText(words.NEXT);
        positiveButton.setOnClickListener(v -> showLocationStep());
        negativeButton.setVisibility(View.GONE);
    }

    private void showLocationStep() {
        Map words = App.translations();
        titleView.setText(words.getoNBOARDINGLOCATIONTITLE());
        messageView.setText(words.getoNBOARDINGLOCATIONMASSAGE());
        positiveButton.setText(words.getoNBOARDINGLOCATIONOKBUTTON());
        // The location screen is started for a result so that its closing comes back through
        // onActivityResult.
        positiveButton.setOnClickListener(v ->
                startActivityForResult(new Intent(this, LocationActivity.class), RequestCodes.OPEN_LOCATIONS_CODE));
        negativeButton.setText(words.getoNBOARDINGLOCATIONCANCELBUTTON());
        negativeButton.setOnClickListener(v -> openMain());
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so cancelling on the location screen also moves on to the main
        // screen.
        if (requestCode == RequestCodes.OPEN_LOCATIONS_CODE) {
            openMain();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish, so back also leads into the app instead of closing it.
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivityNew.class));
        // Finishing here keeps this dialog off the back stack, so back from the main screen does
        // not return to it.
        finish();
    }
}

/*
 * Shows the closing screen of the registration flow, with three message lines and a login button
 * whose texts come from the app's translation model. The close button, the login button and a back
 * press all end the screen with RESULT_OK, so the caller gets the same result whichever the user
 * picks.
 */
package nl.brabetor.app.accountActivities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RegFinishActivity extends NetworkAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.activity_reg_finish);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        TextView textViewTitleMassage1 = findViewById(R.id.textViewTitleMassage1);
        TextView textViewMassage = findViewById(R.id.textViewMassage);

        // Closing and logging in are handled alike here: both report RESULT_OK and finish, leaving
        // any follow-up to the activity that started this one.
        findViewById(R.id.close_btn).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });


        String title = getTextByKey(RegistrationEnum.GEFELICITEERD.getValue());
        textViewTitle.setText(title);
        String title1 = getTextByKey(RegistrationEnum.ER_IS_EEN_MAIL.getValue());
        textViewTitleMassage1.setText(title1);
        String title2 = getTextByKey(RegistrationEnum.BEVESTIG.getValue());
        textViewMassage.setText(title2);
        TextView textView = findViewById(R.id.buttonLogin);
        // Unlike the three lines above, this text is read straight from the translations, with no
        // fallback to a key.
        textView.setText(App.translations().LOGIN);
        textView.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });


    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Maps a RegistrationEnum value to its translated text by comparing it with each known key in
     * turn. The key itself is returned when getTranslationModel gives null, when the key matches
     * no branch, or when the matched text is null. For example, with no model, GEFELICITEERD's
     * value is shown as the title.
     */
    private String getTextByKey(String key) {

        TranslationResponseModel model = App.getInstance().getTranslationModel();
        String text = null;
        if (model != null) {

            if (RegistrationEnum.GEFELICITEERD.getValue().equals(key)) {
                text = model.getMap().getLOGINSUCCESSTITLE();
            } else if (RegistrationEnum.ER_IS_EEN_MAIL.getValue().equals(key)) {
                text = model.getMap().PASSWORD_FORGOTTEN_EMAIL_SENT;
            } else if (RegistrationEnum.BEVESTIG.getValue().equals(key)) {
                text = model.getMap().getLOGINSUCCESSMESSAGE();
            } else if (RegistrationEnum.GA_DOOR.getValue().equals(key)) {
                text = model.getMap().getCONTINUE();
            } else if (RegistrationEnum.STUUR_OPNIEUW.getValue().equals(key)) {
                text = model.getMap().getrESENT();
            }
            if (text != null) {
                return text;
            } else {
                return key;
            }
        }
        return key;
    }

}

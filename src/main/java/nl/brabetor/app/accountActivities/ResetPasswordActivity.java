/*
 * Forgot-password screen: the Send button turns on once the email field has more than four
 * characters. Pressing it checks the email format and calls RequestManager.forgotPassword, and
 * success opens ResetPasswordFinishActivity and closes this screen. Labels use the translation
 * model, falling back to the LoginEnum key text.
 */
package nl.brabetor.app.accountActivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.activity.UIAwareActivity;
import nl.brabetor.apps.request.RequestManager;

public class ResetPasswordActivity extends UIAwareActivity {
    View buttonBack;
    TextView buttonNext;
    boolean isExtra = true;
    EditText editTextEmail;
    private String mEmail;
    /**
     * Length-based only; the email format is checked separately when Send is pressed.
     */
    private boolean flagEmailValid = false;
    private android.widget.TextView title;
    private android.widget.TextView massage;
    private android.widget.TextView mail;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();
        // loadingView is inherited from UIAwareActivity and set here to the layout's progress
        // view.
        loadingView = findViewById(R.id.main_progress);
        editTextEmail = findViewById(R.id.editTextEmail);
        title = findViewById(R.id.textViewTitle);
        massage = findViewById(R.id.textViewTitleMassage);
        mail = findViewById(R.id.textViewTitleEmail);
        buttonNext=findViewById(R.id.buttonLogin);
        buttonBack = findViewById(R.id.backTab);

        title.setText(getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(),translate));
        massage.setText(getTextByKey(LoginEnum.VOER_JE.getValue(),translate));
        mail.setText(getTextByKey(LoginEnum.E_MAIL_ADDRESS.getValue(),translate));
        buttonNext.setText(getTextByKey(LoginEnum.VERSTUUR.getValue(),translate));

        buttonBack.setOnClickListener((View v) -> {
            // The "aaa" extra defaults to true, so a plain launch closes with the slide-down
            // animation; only an explicit false uses onBackPressed.
            if (getIntent().getBooleanExtra("aaa", true)) {
                finishActivity();
            } else {
                onBackPressed();
            }
        });

        buttonNext.setOnClickListener(v -> {
            onClickNextButton();
        });
        // Send starts disabled until the watcher sees enough text.
        buttonNext.setEnabled(false);
        buttonNext.setClickable(false);
        setupEditTextChangedListener();

    }

    @Override
    protected void connectedToNetwork() {
        // Rebuilds the screen only when the stored flag is "no_network", clearing it first so it
        // does not repeat.
        String state = SharedPreferencesHelper.getString(this, "network_state");
        if (state != null) {
            if (state.equals("no_network")) {
                SharedPreferencesHelper.removeData(this, "network_state");
                recreate();
            }
        }
    }

    private void onClickNextButton(){
        // A badly formatted email sends nothing and shows no message.
        if (checkEmailValidation()) {
            mEmail = editTextEmail.getText().toString().trim();
            RequestManager.forgotPassword(ResetPasswordActivity.this, mEmail, wrap(new SimpleNetCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result, int code) {
                    Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordFinishActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Object error, String message, int code) {
                    // A failure reported with code 200 is handled like success; other failures do
                    // nothing here.
                    if (code == 200) {
                        Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordFinishActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }));
        }

    }
    private void setupEditTextChangedListener() {
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change clears any error text, compound drawables and background tint left
                // from earlier feedback.
                editTextEmail.setError(null);
                editTextEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                editTextEmail.getBackground().clearColorFilter();

                if (s.length() > 4) {
                    flagEmailValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    private Boolean checkEmailValidation() {
        mEmail = editTextEmail.getText().toString();
        return Utility.isEmailValid(mEmail.trim());
    }
    private void finishActivity() {
        // Sets no_slide for the incoming screen and slide_down for this one as it closes.
        overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
        finish();
    }
    /**
     * Returns the translation for a known LoginEnum key, or the key itself when the model is null,
     * the key is unknown or the translation is null.
     */
    private String getTextByKey(String value, TranslationResponseModel model) {
        String text = null;

        if (model != null) {
            if (LoginEnum.WACHTWOORD_VERGETEN.getValue().equals(value)) {
                text = model.getMap().getLOGINFORGETPASSWORD();
            } else if (LoginEnum.E_MAIL_ADDRESS.getValue().equals(value)) {
                text = model.getMap().getLOGINEMAIL();
            }   else if (LoginEnum.VERSTUUR.getValue().equals(value)) {
                text = model.getMap().getSEND();
            }
            else if (LoginEnum.VOER_JE.getValue().equals(value)) {
                text = model.getMap().getLOGINENTEREMAIL();
            }
        }

        if(text != null) {
            return text;
        } else {
            return value;
        }
    }
    /**
     * Enabled and clickable are set together so that the state always mirrors flagEmailValid.
     */
    private void checkAndActivateLoginButton() {
        if (flagEmailValid) {
            buttonNext.setEnabled(true);
            buttonNext.setClickable(true);
        } else {
            buttonNext.setEnabled(false);
            buttonNext.setClickable(false);
        }

    }

}

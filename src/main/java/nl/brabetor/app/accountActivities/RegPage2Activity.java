/*
 * Second registration page, which adds the email address and the mailing-list choice to the form
 * received from the first page. Every edit of the email field clears its error marks and re-runs
 * the validity check, which sets the flag that enables the next button. On click, the email is
 * checked once more and stored trimmed, together with the switch state. The form then goes to
 * RegPage3Activity with request code 100, and a RESULT_OK from there is passed back up as this
 * page finishes.
 */
package nl.brabetor.app.accountActivities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.interfaces.TextChangeListener;

public class RegPage2Activity extends NetworkAwareActivity {

    EditText editTextEmail;

    TextView buttonNext;

    /**
     * Arrives through the intent from the first page with the names already set; this page adds
     * the email and the mailing-list choice before passing it on.
     */
    ModelUserRegistrationForm mUserRegistrationForm;

    private boolean flagEmailValid = false;
    /**
     * Written by checkEmailValidation with the untrimmed text, then overwritten with the trimmed
     * text on click.
     */
    private String mEmail;
    private TextView title;
    private TextView mail;
    SwitchCompat mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_page2_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        final TranslationResponseModel model = App.getInstance().getTranslationModel();

        // With no form extra, the page calls onBackPressed.
        if (getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM) == null)
            onBackPressed();

        mUserRegistrationForm = getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM);

        mail = findViewById(R.id.textViewTitleMail);
        title = findViewById(R.id.textViewTitle);
        editTextEmail = findViewById(R.id.editTextEmail);
        mSwitch = findViewById(R.id.switch1);
        buttonNext = findViewById(R.id.buttonNext);

        title.setText(getTextByKey(RegistrationEnum.EN_JE_E_MAIL.getValue(), model));
        mail.setText(getTextByKey(RegistrationEnum.E_MAIL_ADDRESS.getValue(), model));
        mSwitch.setText(getTextByKey(RegistrationEnum.IK_ONTVANG.getValue(), model));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(), model));

        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        // The listener is attached once here; the enabled state alone decides whether clicks get
        // through.
        buttonNext.setOnClickListener(v -> onClickLoginButton());

        buttonNext.setEnabled(false);
        setupEditTextChangedListener();
    }

    @Override
    protected void connectedToNetwork() {
        // Same reconnect handling as the first page: the "no_network" marker is removed before
        // recreate, so later reconnects leave the page alone.
        String ns = SharedPreferencesHelper.getString(this, "network_state");
        if (ns != null && ns.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            this.recreate();
        }
    }

    private void onClickLoginButton() {
        // Validity is checked again at click time. Validation uses the trimmed text, and the
        // stored email is the trimmed text too.
        if (checkEmailValidation()) {
            boolean check = mSwitch.isChecked();
            mEmail = editTextEmail.getText().toString().trim();
            // The switch is read at click time; it is not tracked while it changes.
            mUserRegistrationForm.setSubscribe_mailinglist(check);
            mUserRegistrationForm.setEmail(mEmail);
            Intent intent = new Intent(this, RegPage3Activity.class);
            intent.putExtra(Tag.USER_REGISTRATION_FORM, mUserRegistrationForm);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    private void setupEditTextChangedListener() {
        editTextEmail.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any error text, icon or background tint on the field is cleared on every edit,
                // before the new text is validated.
                editTextEmail.setError(null);
                editTextEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                editTextEmail.getBackground().clearColorFilter();
                if (checkEmailValidation()) {
                    flagEmailValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();

                }
            }
        });

    }

    /**
     * Returns the key itself when the model is null, when the key matches no branch, or when the
     * matched text is null.
     */
    private String getTextByKey(String key, TranslationResponseModel model) {
        if (model != null) {
            String text = null;
            if (RegistrationEnum.EN_JE_E_MAIL.getValue().equals(key)) {
                text = model.getMap().getLOGINASKEMAIL();
            } else if (RegistrationEnum.E_MAIL_ADDRESS.getValue().equals(key)) {
                text = model.getMap().getLOGINEMAIL();
            } else if (RegistrationEnum.IK_ONTVANG.getValue().equals(key)) {
                text = model.getMap().getLOGINSUBSCRIBEMESSAGE();
            } else if (RegistrationEnum.VOLGENDE.getValue().equals(key)) {
                text = model.getMap().getNEXT();
            }
            if (text != null) {
                return text;
            } else {
                return key;
            }
        }
        return key;
    }

    private Boolean checkEmailValidation() {
        mEmail = editTextEmail.getText().toString();
        boolean valid = Utility.isEmailValid(mEmail.trim());
        return valid;
    }

    private void checkAndActivateLoginButton() {
        // Unlike the first page, no listener is set here; the button is only enabled or disabled.
        if (flagEmailValid) {
            buttonNext.setEnabled(true);
        } else {
            buttonNext.setEnabled(false);
        }
    }


}

/*
 * First registration page, which collects first and last name and passes them to the email page.
 * Each field's text listener sets a flag, and checkAndActivateLoginButton enables the next button
 * only while both flags are true. On click, the trimmed names go into a new
 * ModelUserRegistrationForm, which is sent to RegPage2Activity with request code 100. When that
 * page returns RESULT_OK, this page returns RESULT_OK too and finishes, so a completed flow closes
 * each page on the way back.
 */
package nl.brabetor.app.accountActivities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.interfaces.TextChangeListener;

public class RegPage1Activity extends NetworkAwareActivity {

    EditText editTextFirstName;
    EditText editTextLastName;

    TextView buttonNext;

    /**
     * Built fresh on each click of the next button, so going back to this page and clicking again
     * replaces the earlier form.
     */
    ModelUserRegistrationForm mUserRegistrationForm;

    /**
     * Set by the text listeners: true while the matching field holds at least one character.
     */
    private boolean flagFirstNameValid = false;
    private boolean flagLastNameValid = false;
    private String mFirstName;
    private String mLastName;
    private TextView title;
    private TextView name;
    private TextView surName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_page1_layout);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Read once here; if it is null, getTextByKey leaves every label as its key.
        final TranslationResponseModel model = App.getInstance().getTranslationModel();
        title = findViewById(R.id.textViewTitle);
        name = findViewById(R.id.textViewTitleName);
        surName = findViewById(R.id.textViewTitleSurname);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        buttonNext = findViewById(R.id.buttonNext);

        title.setText(getTextByKey(RegistrationEnum.HOE_HEET.getValue(), model));
        name.setText(getTextByKey(RegistrationEnum.VOORNAAM.getValue(), model));
        surName.setText(getTextByKey(RegistrationEnum.ACHTERNAAM.getValue(), model));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(), model));

        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());

        // Starts disabled; after this, only checkAndActivateLoginButton changes it, on each text
        // change.
        buttonNext.setEnabled(false);
        setupEditTextChangedListener();
    }

    @Override
    protected void connectedToNetwork() {
        // Recreating runs onCreate again, so the labels are looked up once more. The "no_network"
        // marker is removed first so that a later reconnect does not recreate the page again.
        String ns = SharedPreferencesHelper.getString(this, "network_state");
        if (ns != null && ns.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            this.recreate();
        }
    }

    private void onClickLoginButton() {
        mFirstName = editTextFirstName.getText().toString();
        mLastName = editTextLastName.getText().toString();
        mUserRegistrationForm = new ModelUserRegistrationForm();
        // Surrounding spaces are trimmed, so " Ann " is stored as "Ann".
        mUserRegistrationForm.setFirst_name((mFirstName != null) ? mFirstName.trim() : "");
        mUserRegistrationForm.setLast_name((mLastName != null) ? mLastName.trim() : "");

        Intent intent = new Intent(this, RegPage2Activity.class);
        intent.putExtra(Tag.USER_REGISTRATION_FORM, mUserRegistrationForm);
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this page open with the names still in place.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    private void setupEditTextChangedListener() {
        editTextFirstName.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, so any character, a space included, counts as filled
                // in.
                if (s.length() > 0) {
                    flagFirstNameValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagFirstNameValid = false;
                    checkAndActivateLoginButton();
                    // Clearing the compound drawables removes any icon beside the field once it is
                    // emptied.
                    editTextFirstName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });
        editTextLastName.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    flagLastNameValid = true;
                    checkAndActivateLoginButton();
                } else {
                    editTextLastName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    flagLastNameValid = false;
                    checkAndActivateLoginButton();
                }
            }
        });

    }

    /**
     * Returns the key itself when the model or its map is null, when the key matches no branch, or
     * when the matched text is null.
     */
    private String getTextByKey(String key, TranslationResponseModel model) {
        if (model != null && model.getMap() != null) {
            String text = null;
            if (RegistrationEnum.HOE_HEET.getValue().equals(key)) {
                text = model.getMap().getLOGINASKNAME();
            } else if (RegistrationEnum.VOORNAAM.getValue().equals(key)) {
                text = model.getMap().getUSERPAGENAME();
            } else if (RegistrationEnum.ACHTERNAAM.getValue().equals(key)) {
                text = model.getMap().getUSERPAGESURNAME();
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

    private void checkAndActivateLoginButton() {
        if (flagLastNameValid && flagFirstNameValid) {
            buttonNext.setEnabled(true);
            // The click listener is attached again each time both flags are true.
            // setOnClickListener replaces the previous listener, so only one is active. Until both
            // names are filled in, no listener is set at all.
            buttonNext.setOnClickListener(v -> onClickLoginButton());
        } else {
            buttonNext.setEnabled(false);
        }
    }


}

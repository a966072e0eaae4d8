/*
 * Third registration step: it takes a password and sends the registration form that earlier
 * screens put in the intent extra. On success it stores encrypted credentials, refreshes the user
 * and push registration, downloads favorites with retries, and opens the finish screen. An OK
 * result from that screen is passed up to this screen's caller. The view model's continue-request
 * LiveData re-runs registration when it emits the register request name. Labels come from the
 * translation model and fall back to the enum key text.
 */
package nl.brabetor.app.accountActivities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import java.util.Collections;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.RegisterDialogEnum;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.encryption.AppUser;
import nl.brabetor.app.encryption.UserCredentials;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.LoaderInterface;
import nl.brabetor.apps.activity.LoginActivityNew;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.request.RetryManager;

public class RegPage3Activity extends NetworkAwareActivity {
    View progress;
    EditText editTextPassword;
    TextView buttonNext;
    ModelUserRegistrationForm mUserRegistrationForm;
    private android.widget.TextView title;
    private android.widget.TextView massage;
    private android.widget.TextView password;
    private String mPassword;
    /**
     * Written by the text watcher: false below 8 characters, otherwise the result of
     * checkPasswordValidation.
     */
    private boolean flagPasswordValid = false;
    private View buttonBack;
    private ImageView passwordRightButton;
    private View errorView;
    /**
     * Built in onCreate with this activity and false; on successful registration it encrypts and
     * saves the email and password before the rest of setup runs.
     */
    private UserCredentials userCredentials;
    private PushRequestController pushRequestController;
    private final String TAG = RegPage3Activity.class.getName();
    private NetworkRequestViewModel viewModel;
    private TranslationResponseModel translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_page3_layout);
        pushRequestController = new PushRequestController();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();
        // Without the form extra there is nothing to submit, so back navigation starts here; the
        // rest of onCreate still runs.
        if (getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM) == null) {
            onBackPressed();
        }

        // The view model is scoped to this activity, and its observer is attached before the form
        // is read.
        viewModel = ViewModelProviders.of(this).get(NetworkRequestViewModel.class);
        setupViewModelRequest();

        mUserRegistrationForm = getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM);

        title = findViewById(R.id.textViewTitle);
        massage = findViewById(R.id.textViewTitleMassage);
        password = findViewById(R.id.textViewTitlePass);
        buttonNext=findViewById(R.id.buttonNext);

        editTextPassword = findViewById(R.id.editTextPassword);
        errorView = findViewById(R.id.password_err_view_id);
        errorView.findViewById(R.id.error_close).setOnClickListener(v -> setErrorViewVisibility(false));

        // Each label goes through getTextByKey, so a missing translation shows the enum key string
        // itself.
        title.setText(getTextByKey(RegistrationEnum.CREEER_EEN.getValue(),translate));
        massage.setText(getTextByKey(RegistrationEnum.JE_WACHTWOORD.getValue(),translate));
        password.setText(getTextByKey(RegistrationEnum.WACHTWOORD.getValue(),translate));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(),translate));

        passwordRightButton = findViewById(R.id.password_right_btn);
        // Toggles password visibility while keeping the cursor position
        passwordRightButton.setOnClickListener(new View.OnClickListener() {
            // Remembers the masking method from the first reveal, so hiding restores exactly that
            // method instead of a new one.
            TransformationMethod transformationMethod;

            @Override
            public void onClick(View v) {
                // The cursor position is saved before the transformation is swapped and restored
                // at the end of the click.
                int selection = editTextPassword.getSelectionStart();
                // Not selected means the text is masked; a null transformation shows plain text,
                // and the selected state records that it is revealed.
                if (!passwordRightButton.isSelected()) {
                    transformationMethod = editTextPassword.getTransformationMethod();
                    editTextPassword.setTransformationMethod(null);
                    passwordRightButton.setSelected(true);
                } else {
                    editTextPassword.setTransformationMethod(transformationMethod);
                    passwordRightButton.setSelected(false);
                }
                editTextPassword.setSelection(selection);
            }
        });

        progress = findViewById(R.id.main_progress);

        buttonBack = findViewById(R.id.imageViewBack);
        buttonBack.setOnClickListener(v -> onBackPressed());

        setupEditTextChangedListener();

        userCredentials = new UserCredentials(this, false);
        buttonNext.setOnClickListener(v -> onClickLoginButton());
    }

    private void setupViewModelRequest() {
        // Only an emission equal to the register request name starts registration; null and other
        // names are ignored.
        viewModel.getContinueRequestLiveData().observe(this, value -> {
            if (value != null) {
                if (value.equals(RequestNameEnum.USER_REQUEST_MANAGER__REGISTER.getValue())) {
                    Log.i(TAG, "::: - > registration");
                    registration();
                }
            }
        });
    }

    @Override
    protected void connectedToNetwork() {
        // Acts only when the stored flag is exactly "no_network". The flag is removed before
        // recreate, so a later connect callback does not rebuild the screen again.
        String state = SharedPreferencesHelper.getString(this, "network_state");
        if (state != null) {
            if (state.equals("no_network")) {
                SharedPreferencesHelper.removeData(this, "network_state");
                recreate();
            }
        }
    }

    private void onClickLoginButton() {
        if (checkPasswordValidation()) {
            // The stored password is the untrimmed text, while validation checked the trimmed
            // copy; for example "secret123 " passes if "secret123" does and is sent with the
            // space.
            mPassword = editTextPassword.getText().toString();
            mUserRegistrationForm.setPassword(mPassword);
            registration();
        } else {
            // The error panel is shown first, which also hides Next and disables the eye button;
            // then its title and message are filled from translations.
            setErrorViewVisibility(true);
            ((TextView) errorView.findViewById(R.id.reg_wrong_pass_title)).setText(App.translations().BAD_PASSWORD_ERROR);
            ((TextView) errorView.findViewById(R.id.reg_wrong_pass_msg)).setText(App.translations().BAD_PASSWORD_MSG);
        }
    }

    public void showProgress() {
        // Wrapped in runOnUiThread because network callbacks call it; Back is not clickable while
        // loading.
        runOnUiThread(() -> {
            progress.setVisibility(View.VISIBLE);
            buttonBack.setClickable(false);
        });
    }

    public void hideProgress() {
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            buttonBack.setClickable(true);
        });
    }

    private void registration() {
        showProgress();
        BaseCallback<ModelUserInfo> baseCallback = new BaseCallback<ModelUserInfo>() {
            @Override
            public void onFailure(Object error, String message, int result) {
                // A non-empty message that does not contain "already registered" (lowercased with
                // the US locale) is parsed as a JSON error and its message is toasted. If parsing
                // throws, the raw text is toasted. An empty message, or e.g. "Email Already
                // Registered", opens the login/reset dialog instead.
                if (!TextUtils.isEmpty(message) && !message.toLowerCase(Locale.US).contains("already registered")) {
                    try {
                        nl.brabetor.app.dataModel.neww.Error response = NetworkManager.gson.fromJson(message,
                                nl.brabetor.app.dataModel.neww.Error.class);
                        if (response != null && response.getMessage() != null) {
                            Toast.makeText(RegPage3Activity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        //broken format
                        Log.e(TAG, "registration error", e);
                        runOnUiThread(() -> Toast.makeText(RegPage3Activity.this, message, Toast.LENGTH_SHORT).show());
                    }
                } else {
                    runOnUiThread(() -> {
                        openDialog();
                    });
                }
                // Progress is hidden after any of the failure branches above.
                hideProgress();
            }

            @Override
            public void onSuccess(ModelUserInfo result, int code) {
                // On success the progress stays visible, and onUserRegisterSuccess is passed as
                // the action to run after the credentials are saved.
                AppUser user = new AppUser(mUserRegistrationForm.getEmail(), mUserRegistrationForm.getPassword());

                userCredentials.encryptAndSaveUser(user, () -> onUserRegisterSuccess(result));
            }

            @Override
            public void onInvalidResponse() {
                // An invalid response only stops the progress; no message is shown.
                hideProgress();
            }
        };

        UserRequestManager.getInstance().register(RegPage3Activity.this, baseCallback, mUserRegistrationForm);
    }

    /**
     * Order: drop the old push registration, store the new user info, register push again, then
     * fetch favorites and send analytics. Progress is shown again for the favorites download.
     */
    private void onUserRegisterSuccess(ModelUserInfo result) {
        showProgress();
        RequestManager.deletePushNotification(RegPage3Activity.this);
        User.getInstance(App.getAppContext()).updateUserInfo(result);
        RequestManager.registerPushNotification(null);

        // RetryManager runs execute and reports through onSuccess/onFailure. Success opens
        // RegFinishActivity under request code 100; failure only hides progress and leaves the
        // user on this screen.
        RetryManager.observe(new LoaderInterface.IMPL<Void>() {
            @Override
            public void execute(BaseCallback<Void> callback) {
                APIExtended.downloadFavorites(callback);
            }

            @Override
            public void onSuccess(Void result, int code) {
                startActivityForResult(new Intent(RegPage3Activity.this, RegFinishActivity.class), 100);
            }

            @Override
            public void onFailure(String message, int result) {
                hideProgress();
            }
        }, RegPage3Activity.this);

        // Sends the profile id as a string, so result.getUser_profile() must be non-null here.
        BrabetorAnalytics.getInstance().handleAnalyticsEvent("create_account",
                Collections.singletonMap("userId", String.valueOf(result.getUser_profile().getId())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the finish screen. RESULT_OK is forwarded with an empty intent and this
        // screen closes; any other result leaves it open.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        }
    }

    private void setupEditTextChangedListener() {
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error panel, which brings back Next and the eye button.
                setErrorViewVisibility(false);
                // Under 8 characters the validator is skipped and the flag is set to false
                // directly.
                if (s.length() >= 8) {
                    flagPasswordValid = checkPasswordValidation();
                } else {
                    flagPasswordValid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setErrorViewVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        // Acts only on an actual change, so the call on every keystroke does nothing while the
        // panel is already hidden.
        if (errorView.getVisibility() != visibility) {
            errorView.setVisibility(visibility);

            // While the error is shown, Next's whole parent container is gone and the eye button
            // becomes a non-clickable exclamation icon; hiding the error reverses both.
            if (isVisible) {
                ((ViewGroup) buttonNext.getParent()).setVisibility(View.GONE);

                passwordRightButton.setImageResource(R.drawable.ic_exclamation_rect);
                passwordRightButton.setClickable(false);
            } else {
                ((ViewGroup) buttonNext.getParent()).setVisibility(View.VISIBLE);

                passwordRightButton.setImageResource(R.drawable.ic_show_password);
                passwordRightButton.setClickable(true);
            }
        }
    }

    private Boolean checkPasswordValidation() {
        // Also overwrites mPassword with the raw field text, and checks the trimmed value with
        // Utility.isValidPassword.
        mPassword = editTextPassword.getText().toString();
        return Utility.isValidPassword(mPassword.trim());
    }

    private boolean checkEmailAddressIsExist(String email) {
        return mUserRegistrationForm.getEmail().equals(email);
    }

    private void openDialog() {
        // Skips the dialog once the activity is destroyed or finishing, because showing a dialog
        // on a dead window can fail.
        if (!isDestroyed() && !isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(getTextByKey(RegisterDialogEnum.DIT_E_MAIL.getValue(),translate))
                    .setMessage(getTextByKey(RegisterDialogEnum.DIT_E_MAIL_ADRES.getValue(),translate))
                    .setPositiveButton(getTextByKey(RegisterDialogEnum.LOGIN.getValue(),translate), (dialog, which) -> {
                        Intent intent = new Intent(getApplicationContext(), LoginActivityNew.class);
                                startActivity(intent);
                    })
                    .setNegativeButton(getTextByKey(RegisterDialogEnum.VERGETEN.getValue(),translate), (dialog, which) -> {
                        Intent intent=new Intent(getApplicationContext(),ResetPasswordActivity.class);
                        startActivity(intent);
                        finish();
                    })
                    .show();
        }
    }

    /**
     * Matches the key against the RegistrationEnum and RegisterDialogEnum values and takes the
     * matching translation. With no model, no match or a null translation, the key itself is
     * returned; for example, a null model gives back CREEER_EEN's value. A non-null model is
     * assumed to have a non-null map.
     */
    private String getTextByKey(String value, TranslationResponseModel model) {
        String text = null;

        if (model != null) {
            if (RegistrationEnum.CREEER_EEN.getValue().equals(value)) {
                text = model.getMap().getLOGINCREATEPASSWORD();
            } else if (RegistrationEnum.JE_WACHTWOORD.getValue().equals(value)) {
                text = model.getMap().getLOGINPASSWORDINFOMESSAGE();
            } else if (RegistrationEnum.WACHTWOORD.getValue().equals(value)) {
                text = model.getMap().getLOGINPASSWORD();
            } else if (RegistrationEnum.VOLGENDE.getValue().equals(value)) {
                text = model.getMap().getNEXT();
            } else if (RegistrationEnum.TOON.getValue().equals(value)) {
                text = model.getMap().getLOGINSHOWPASSWORD();
            } else if (RegistrationEnum.VERBERG.getValue().equals(value)) {
                text = model.getMap().getLOGINHIDEPASSWORD();
            }

            else if (RegisterDialogEnum.DIT_E_MAIL.getValue().equals(value)) {
                text = model.getMap().getLOGINEMAILUSED();
            } else if (RegisterDialogEnum.DIT_E_MAIL_ADRES.getValue().equals(value)) {
                text = model.getMap().getLOGINEMAILUSEDTEXT();
            } else if (RegisterDialogEnum.LOGIN.getValue().equals(value)) {
                text = model.getMap().getLOGINLOGINBUTTON();
            } else if (RegisterDialogEnum.VERGETEN.getValue().equals(value)) {
                text = model.getMap().getLOGINFORGET();
            }
        }

        if(text != null) {
            return text;
        } else {
            return value;
        }
    }
}

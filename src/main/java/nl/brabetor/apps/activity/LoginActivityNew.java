/*
 * Runs a login screen that labels its views from a translation model and offers saved account
 * emails as suggestions; choosing one fills in its stored password. The login button is enabled
 * only when the email passes a validity check and the password has at least two characters. A
 * press sends the trimmed email and the raw password through RetryManager. On success it stores
 * the user info, sends an analytics event, clears push registration, downloads favorites,
 * registers push again and finishes with RESULT_OK. On failure it shows a dialog that offers a
 * password reset.
 */
package nl.brabetor.apps.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.accountActivities.ResetPasswordActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserLoginForm;
import nl.brabetor.app.encryption.AppUser;
import nl.brabetor.app.encryption.UserCredentials;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.LoaderInterface;
import nl.brabetor.apps.helper.Analytics;
import nl.brabetor.apps.interfaces.TextChangeListener;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.request.RetryManager;

public class LoginActivityNew extends NetworkAwareActivity{

    /**
     * Each flag is set only by its field's text watcher, and checkAndActivateLoginButton enables
     * login only when both are true.
     */
    private boolean flagEmailValid = false;
    private boolean flagPasswordValid = false;
    private TextView textViewTitle,mail,passWord;
    private TextView buttonLogin,buttonForgetPassword;
    private EditText editTextPassword;
    /**
     * Holds the untrimmed email text from the last call to checkEmailValidation.
     */
    private String mEmail;
    private AutoCompleteTextView editTextEmail;
    private ModelUserLoginForm modelUserLoginForm;
    private View buttonBack;
    private final String TAG = LoginActivityNew.class.getName();
    private View progress;
    /**
     * May be null, in which case getTextByKey returns each key itself as the label.
     */
    private TranslationResponseModel translate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        AppUtils.lockOrientation(this);

        progress = findViewById(R.id.main_progress);
        final View showHidePasswordBtn = findViewById(R.id.show_hide_password);
        showHidePasswordBtn.setOnClickListener(new View.OnClickListener(){
            // Kept across clicks: the masking saved when the password is shown is put back when it
            // is hidden again.
            TransformationMethod transformationMethod;
            @Override
            public void onClick(View v) {
                // The cursor position is saved before the transformation changes and restored
                // afterwards, so toggling visibility does not move the caret.
                int selection = editTextPassword.getSelectionStart();
                // The button's selected state records whether the password is currently shown.
                if(!showHidePasswordBtn.isSelected()){
                    transformationMethod = editTextPassword.getTransformationMethod();
                    editTextPassword.setTransformationMethod(null);
                    showHidePasswordBtn.setSelected(true);
                }else{
                    editTextPassword.setTransformationMethod(transformationMethod);
                    showHidePasswordBtn.setSelected(false);
                }
                editTextPassword.setSelection(selection);
            }
        });

        passWord = findViewById(R.id.textViewTitlePass);
        mail = findViewById(R.id.textViewTitleMail);
        textViewTitle = findViewById(R.id.textViewTitle);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonLogin = findViewById(R.id.buttonLogin);
        buttonForgetPassword = findViewById(R.id.buttonForgetPassword);
        buttonBack = findViewById(R.id.imageViewBack);
        translate = App.getInstance().getTranslationModel();
        buttonForgetPassword.setText(getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(), translate));

        textViewTitle.setText(getTextByKey(LoginEnum.INLOGGEN.getValue(), translate));
        mail.setText(getTextByKey(LoginEnum.E_MAIL_ADDRESS.getValue(), translate));
        passWord.setText(getTextByKey(LoginEnum.WACHTWOORD.getValue(), translate));

        buttonLogin.setText(getTextByKey(LoginEnum.LOGIN.getValue(), translate));

        buttonBack.setOnClickListener(v -> {
            finishActivity();
        });
        buttonForgetPassword.setOnClickListener(v -> {
            onClickResetPassword();
        });
        buttonLogin.setOnClickListener(v -> onClickLoginButton());

        // Starts disabled. Text set in code, such as a chosen suggestion, also passes through the
        // watchers, which enable the button.
        buttonLogin.setEnabled(false);
        setupEditTextChangedListener();
        UserCredentials userCredentials = new UserCredentials(this, false);
        userCredentials.loadLoginSuggestions(loginSuggestions -> {
            if(!Utility.isEmpty(loginSuggestions)){
                // values[i] lines up with the i-th suggestion.
                String[] values = new String[loginSuggestions.size()];
                // i runs in step with the iteration order of loginSuggestions, so values keeps the
                // same order as the list.
                int i = 0;
                for(AppUser value : loginSuggestions){
                    values[i] = value.email;
                    ++i;
                }
                ArrayAdapter<String> tempArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, values);
                editTextEmail.setAdapter(tempArrayAdapter);
                // The dropdown appears after a single typed character.
                editTextEmail.setThreshold(1);

                // setText with filter false places the chosen email without refiltering the list.
                // The password is then looked up by that exact email string.
                editTextEmail.setOnItemClickListener((parent, view, position, id) -> {
                    String selected = (String) parent.getItemAtPosition(position);
                    editTextEmail.setText(selected, false);
                    editTextPassword.setText(findPassword(loginSuggestions, selected));
                    ViewUtil.hideKeyBoard(this);
                });
                // Opens the suggestions as soon as the field gains focus, but not once the
                // activity is finishing or destroyed.
                editTextEmail.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && !isDestroyed() && !isFinishing()) {
                        editTextEmail.showDropDown();
                    }
                });
            }else {
                // With no saved suggestions, the email field is marked important for autofill.
                // That setter only exists from API 26 (O).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editTextEmail.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                }
            }
        });
    }

    /**
     * Scans in list order, so with duplicate emails the first match wins. It returns "" when none
     * matches, and that keeps flagPasswordValid false.
     */
    private String findPassword(List<AppUser> loginSuggestions, String currentSelection) {
        for(AppUser appUser : loginSuggestions){
            if (appUser.email.equals(currentSelection)){
                return appUser.password;
            }
        }
        return "";
    }

    private void onClickLoginButton() {
        // The email is checked again at press time; the password length is not checked again.
        if (checkEmailValidation()) {
            // Only the email is trimmed. The password is sent exactly as typed, spaces included.
            modelUserLoginForm = new ModelUserLoginForm(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString());
            login(modelUserLoginForm);
        }
    }

    private void login(ModelUserLoginForm modelUserLogin) {
        // The progress view is hidden again only in openDialog on failure. The success path ends
        // by finishing the activity instead.
        showProgress();
        RetryManager.observe(new LoaderInterface.IMPL<ModelUserInfo>() {
           @Override
           public void execute(BaseCallback<ModelUserInfo> callBack) {
                AuthRequestManager.getInstance().login(LoginActivityNew.this, modelUserLogin, callBack);
           }
           @Override
             public void onSuccess(ModelUserInfo object, int requestCode) {
               //Update user Info on success
               User.getInstance(App.getAppContext()).updateUserInfo(object);
                // Reads the profile id from the returned user info and sends it as text.
                Analytics.sendAccountLogin(String.valueOf(object.getUser_profile().getId()));
                downloadDataAndNext();

             }
            @Override
             public void onFailure(String message, int requestCode) {
               // Any login failure, whatever its message, shows the same invalid-input dialog.
               openDialog();
            }
           } ,LoginActivityNew.this);
    }

    private void  downloadDataAndNext(){

        // The old push registration is removed first. Registration is only redone after favorites
        // download successfully.
        RequestManager.deletePushNotification(this);

        RetryManager.observe(new LoaderInterface.IMPL<Void>() {
            @Override
            public void execute(BaseCallback<Void> callBack) {
                APIExtended.downloadFavorites(callBack);
            }

            @Override
            public void onSuccess(Void object, int requestCode) {
                // The result is set and the activity finished only inside the registration
                // callback, so the caller sees RESULT_OK after registration completes.
                RequestManager.registerPushNotification(()->{
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }

        }, LoginActivityNew.this);
    }

    private void setupEditTextChangedListener() {
        editTextEmail.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int length) {
                if (text.length() > 4) {
                    flagEmailValid = checkEmailValidation();
                    checkAndActivateLoginButton();
                } else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();
                }
            }
        });

        editTextPassword.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int length) {
                // A one-character password keeps login disabled. Two characters or more enable it,
                // together with a valid email.
                if (text.length() > 1) {
                    flagPasswordValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagPasswordValid = false;
                    checkAndActivateLoginButton();
                }
            }
        });
    }
    /**
     * Besides returning the check result, it stores the raw field text in mEmail and validates the
     * trimmed copy.
     */
    private Boolean checkEmailValidation() {
        mEmail = editTextEmail.getText().toString();
        return Utility.isEmailValid(mEmail.trim());
    }

    /**
     * Runs after every change to either field, so the button always reflects both flags.
     */
    private void checkAndActivateLoginButton() {
        if (flagEmailValid && flagPasswordValid) {
            buttonLogin.setEnabled(true);
        } else {
            buttonLogin.setEnabled(false);
        }
    }

    /**
     * Goes through runOnUiThread so network callbacks can call it. While loading, only the back
     * and forgot-password views stop taking clicks.
     */
    public void showProgress(){
        runOnUiThread(() -> {
            progress.setVisibility(View.VISIBLE);
            buttonBack.setClickable(false);
            buttonForgetPassword.setClickable(false);

        });
    }

    public void hideProgress(){
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            buttonBack.setClickable(true);
            buttonForgetPassword.setClickable(true);
        });
    }
    /**
     * RESULT_CANCELED lets the caller tell a back press apart from a completed login, which
     * returns RESULT_OK.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    /**
     * Matches the key against LoginEnum values and reads the matching translation getter. It
     * returns the key itself when translate is null, when the key matches nothing, or when the
     * getter yields null. For example, with no translation model, the title shows
     * LoginEnum.INLOGGEN's value.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            String value = null;
            if (LoginEnum.WACHTWOORD_VERGETEN.getValue().equals(key)) {
                value = translate.getMap().getLOGINFORGETPASSWORD();
            } else if (LoginEnum.INLOGGEN.getValue().equals(key)) {
                value = translate.getMap().getSETTINGSLOGIN();
            } else if (LoginEnum.E_MAIL_ADDRESS.getValue().equals(key)) {
                value = translate.getMap().getLOGINEMAIL();
            } else if (LoginEnum.WACHTWOORD.getValue().equals(key)) {
                value = translate.getMap().getLOGINPASSWORD();
            } else if (LoginEnum.LOGIN.getValue().equals(key)) {
                value = translate.getMap().getLOGINLOGINBUTTON();
            } else if (LoginEnum.OK.getValue().equals(key)) {
                value = translate.getMap().getACCEPT();
            }else if (LoginEnum.TOON.getValue().equals(key)) {
                value = translate.getMap().getLOGINSHOWPASSWORD();
            }else if (LoginEnum.VERBERG.getValue().equals(key)) {
                value = translate.getMap().getLOGINHIDEPASSWORD();
            }else if (LoginEnum.JE_E_MAIL.getValue().equals(key)) {
                value = translate.getMap().getLOGININVALIDEMAILALERTMESSAGE();
            } else if (LoginEnum.ONGELDIGE_INVOER.getValue().equals(key)) {
                value = translate.getMap().getLOGININVALIDEMAILALERTTITLE();
            }
            if (value != null)
                return value;
        }
        return key;
    }

    private void openDialog() {
        // A dialog is only shown on a live activity. In the other case, progress stays visible
        // because hideProgress is skipped.
        if (!isDestroyed() && !isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(getTextByKey(LoginEnum.ONGELDIGE_INVOER.getValue(), translate))
                    .setMessage(getTextByKey(LoginEnum.JE_E_MAIL.getValue(), translate))
                    .setPositiveButton(getTextByKey(LoginEnum.OK.getValue(), translate), null)
                    .setNegativeButton(getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(), translate), (dialog, which) -> onClickResetPassword())
                    .show();
            hideProgress();
        }
    }

    private void onClickResetPassword() {
        // The reset screen is started without finishing this one, so the user can return to login
        // afterwards.
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

}

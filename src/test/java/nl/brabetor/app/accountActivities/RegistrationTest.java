/*
 * Robolectric tests that start the stub server, launch a returning user, select tab 4 and tap the
 * More fragment's login button. They then walk the welcome, registration and reset screens by
 * clicking views and taking the activity that AppHost.next returns after each click. fillPages is
 * shared by two tests and keeps page1 and page2 in fields, so the first test can hand results back
 * through every page. Requests made directly through the request managers are awaited with
 * waitUntil, which polls a one-element array that the callback fills.
 */
package nl.brabetor.app.accountActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserLoginForm;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.activity.LoginActivityNew;
import nl.brabetor.apps.fragment.MoreFragment;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Creating an account over the three pages and resetting a password, from the welcome screen
 * that More's login button opens, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private StubServer server;
    private Activity welcome, page1, page2;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.launchReturningUser();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        // Idles up to 1000 ms after selecting tab 4, so the More fragment and its view exist
        // before the login button is looked up.
        AppHost.idle(1000);
        AppHost.fragment(main, MoreFragment.class).getView().findViewById(R.id.btn_login).performClick();
        welcome = AppHost.next(2000);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void threePagesCreateTheAccountLoggedInAndItLogsInAgain() {
        // Leaves the password page open, with both names and the given e-mail already accepted.
        Activity page3 = fillPages("anna@example.org");
        ((TextView) page3.findViewById(R.id.editTextPassword)).setText("kurz123");
        page3.findViewById(R.id.buttonNext).performClick();
        // under 8 characters: the error panel in place of Next
        assertEquals(View.VISIBLE, page3.findViewById(R.id.password_err_view_id).getVisibility());
        // Visibility is read from Next's parent, the container that gets hidden, not from the
        // button itself.
        assertEquals(View.GONE, ((View) page3.findViewById(R.id.buttonNext).getParent()).getVisibility());

        ((TextView) page3.findViewById(R.id.editTextPassword)).setText("Geheim123");
        page3.findViewById(R.id.buttonNext).performClick();
        Activity finish = AppHost.next(10000);
        assertTrue(finish instanceof RegFinishActivity);
        assertFalse(User.getInstance().isGuestUser());
        // The text is lower-cased before the checks, so it must mention an e-mail in any case and
        // contain no reset or password wording.
        String sent = ((TextView) finish.findViewById(R.id.textViewTitleMassage1)).getText().toString().toLowerCase();
        assertTrue(sent.contains("e-mail"));
        assertFalse(sent.contains("zurücksetz") || sent.contains("passwort"));

        // the finish screen unwinds the pages to the welcome screen
        finish.findViewById(R.id.close_btn).performClick();
        // Each returnResult passes a result from one screen to the one below it, from finish down
        // to welcome, which must then be finishing with RESULT_OK.
        AppHost.returnResult(finish, page3);
        AppHost.returnResult(page3, page2);
        AppHost.returnResult(page2, page1);
        AppHost.returnResult(page1, welcome);
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        // the server knows the account by its e-mail and password
        ModelUserInfo[] login = new ModelUserInfo[1];
        // Only onSuccess is overridden, so a failed login leaves login[0] null and waitUntil
        // returns false after 5000 ms.
        AuthRequestManager.getInstance().login(null, new ModelUserLoginForm("anna@example.org", "Geheim123"),
                new SimpleNetCallback<ModelUserInfo>() {
                    @Override
                    public void onSuccess(ModelUserInfo result, int statusCode) {
                        login[0] = result;
                    }
                });
        assertTrue(AppHost.waitUntil(() -> login[0] != null, 5000));
        assertFalse(login[0].getUser_profile().isIs_guest());
    }

    @Test
    public void anEmailInUseOffersLogInAndForgotPassword() {
        // The address is first registered directly through UserRequestManager, so the pages then
        // submit an e-mail that is already in use, with another password.
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        form.setEmail("bert@example.org");
        form.setPassword("Passwort123");
        boolean[] registered = new boolean[1];
        UserRequestManager.getInstance().register(null, new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo result, int statusCode) {
                registered[0] = true;
            }
        }, form);
        assertTrue(AppHost.waitUntil(() -> registered[0], 5000));

        Activity page3 = fillPages("bert@example.org");
        ((TextView) page3.findViewById(R.id.editTextPassword)).setText("Anders456");
        page3.findViewById(R.id.buttonNext).performClick();
        AppHost.idle(2000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected title comes from the app's loaded translation map, so the check follows
        // whatever texts are in use.
        assertEquals(App.getInstance().getTranslationModel().getMap().getLOGINEMAILUSED(),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(User.getInstance().isGuestUser());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button is the log-in offer, which opens LoginActivityNew.
        assertTrue(AppHost.next(2000) instanceof LoginActivityNew);
    }

    @Test
    public void resetSendsForAValidEmailOnly() {
        // Reset is reached through the login screen's forgot-password button; on the reset page
        // the send button has the id buttonLogin.
        welcome.findViewById(R.id.buttonLogin).performClick();
        AppHost.next(2000).findViewById(R.id.buttonForgetPassword).performClick();
        Activity reset = AppHost.next(2000);
        TextView email = reset.findViewById(R.id.editTextEmail);
        View send = reset.findViewById(R.id.buttonLogin);

        email.setText("anna@example");
        // The button is already enabled for this input, so only the click's own check keeps the
        // screen from moving on.
        assertTrue(send.isEnabled());
        send.performClick();
        AppHost.idle(1000);
        // not an e-mail address: nothing happens
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        email.setText("anna@example.org");
        send.performClick();
        assertTrue(AppHost.next(5000) instanceof ResetPasswordFinishActivity);
        assertTrue(reset.isFinishing());
    }

    /** Welcome, register: names, then the e-mail; returns the password page. */
    private Activity fillPages(String email) {
        welcome.findViewById(R.id.buttonRegister).performClick();
        page1 = AppHost.next(2000);
        ((TextView) page1.findViewById(R.id.editTextFirstName)).setText("Anna");
        // Next stays disabled here with only a first name, and on page 2 with "anna@", until each
        // page's input is complete.
        assertFalse(page1.findViewById(R.id.buttonNext).isEnabled());
        ((TextView) page1.findViewById(R.id.editTextLastName)).setText("Berg");
        page1.findViewById(R.id.buttonNext).performClick();
        page2 = AppHost.next(2000);
        ((TextView) page2.findViewById(R.id.editTextEmail)).setText("anna@");
        assertFalse(page2.findViewById(R.id.buttonNext).isEnabled());
        ((TextView) page2.findViewById(R.id.editTextEmail)).setText(email);
        page2.findViewById(R.id.buttonNext).performClick();
        // The password page is returned but not kept in a field, unlike page1 and page2.
        return AppHost.next(2000);
    }
}

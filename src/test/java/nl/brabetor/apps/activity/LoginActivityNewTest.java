/*
 * Runs an e-mail login through the UI against a StubServer that is started before the test and
 * stopped after it. First it registers an account with UserRequestManager and bookmarks store 2
 * for it with a raw PUT. It then goes from More to the welcome screen and on to the login screen.
 * There it checks that a bad address with a short password leaves the button disabled, and that a
 * wrong password shows the invalid-login alert while the user stays a guest. Last it logs in
 * correctly and checks the OK result, store 2 as a local favourite, and More's greeting by first
 * name.
 */
package nl.brabetor.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import java.net.HttpURLConnection;
import java.net.URL;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.fragment.MoreFragment;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Logging in with e-mail and password from More's login button against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server; the @After method stops it even when the test fails.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsInWithTheFavourites() throws Exception {
        // an account with store 2 saved on the server
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        form.setFirst_name("Bert");
        form.setEmail("bert@example.org");
        form.setPassword("Passwort123");
        ModelUserInfo[] account = new ModelUserInfo[1];
        // The callback stores the registered account in a one-element array, which lets the
        // anonymous class hand back a value that the test reads afterwards.
        UserRequestManager.getInstance().register(null, new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo result, int statusCode) {
                account[0] = result;
            }
        }, form);
        // Registration answers asynchronously, so the test polls for up to 5 seconds until the
        // callback has filled the array.
        assertTrue(AppHost.waitUntil(() -> account[0] != null, 5000));
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "users/current/bookmarks/stores/2").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Authorization", "Bearer " + account[0].getToken());
        // The bookmark is created on the server only, so the favourite check after login expects
        // it to have reached local storage through the login.
        assertEquals(204, put.getResponseCode());

        Activity main = AppHost.launchReturningUser();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        AppHost.idle(1000);
        MoreFragment more = AppHost.fragment(main, MoreFragment.class);
        more.getView().findViewById(R.id.btn_login).performClick();
        Activity welcome = AppHost.next(2000);
        welcome.findViewById(R.id.buttonLogin).performClick();
        Activity login = AppHost.next(2000);
        TextView email = login.findViewById(R.id.editTextEmail);
        TextView password = login.findViewById(R.id.editTextPassword);
        TextView button = login.findViewById(R.id.buttonLogin);

        email.setText("bert@example");
        password.setText("falsch");
        // With an address that has no dot after the @ and a six-character password, the login
        // button must stay disabled.
        assertFalse(button.isEnabled());
        // Only the address is corrected, so the click below still sends the wrong password
        // "falsch".
        email.setText("bert@example.org");
        button.performClick();
        AppHost.idle(2000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected title is read from the loaded translation model rather than written as a
        // literal.
        assertEquals(App.getInstance().getTranslationModel().getMap().getLOGININVALIDEMAILALERTTITLE(),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(User.getInstance().isGuestUser());
        dialog.dismiss();

        password.setText("Passwort123");
        button.performClick();
        // A successful login finishes the login activity; the poll allows up to 10 seconds.
        assertTrue(AppHost.waitUntil(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(User.getInstance().isGuestUser());
        assertTrue(RealmDataService.isStoreFavorite(2));

        // the welcome screen passes the login on, and More greets the user when the app comes back
        AppHost.returnResult(login, welcome);
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        AppHost.resume(main);
        AppHost.idle(1000);
        // The greeting must end with the first name given at registration, "Bert".
        assertTrue(((TextView) more.getView().findViewById(R.id.user_msg)).getText().toString().endsWith(" Bert"));
    }
}

/*
 * Runs the app's token refresh against a stub server serving the files under stubs/server/data.
 * Before each test the server starts on a free port, the brabetor.api.url system property points
 * at it, and both stored tokens are cleared. The test then gets an anonymous session, swaps its
 * access token for a forged JWT whose exp lies in the past, and requests the profile. Afterwards
 * the property is cleared and the server stopped.
 */
package nl.brabetor.app.network.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.settings.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.brabetor.host.Result;

import stubserver.StubServer;

/**
 * An expired access token is swapped through the refresh token before the request goes out, so
 * the request carries the new token and the server accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which server.port() reads back for the URL
        // below.
        server = StubServer.start(0, new File("stubs/server/data"));
        System.setProperty("brabetor.api.url", "http://127.0.0.1:" + server.port() + "/api/");
        // User is a shared instance, so emptying both tokens keeps a session stored by an earlier
        // test from reaching this one.
        User.getInstance().saveToken("");
        User.getInstance().saveRefreshToken("");
    }

    @After
    public void stopServer() {
        // System properties are JVM-wide, so clearing it keeps later tests from reading the URL of
        // a stopped server.
        System.clearProperty("brabetor.api.url");
        server.stop();
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheRequest() {
        User user = User.getInstance();
        Result<ModelUserInfo> anonymous = new Result<>();
        AuthRequestManager.getInstance().getAnonymousTokens(null, anonymous);
        anonymous.await();
        user.updateUserInfo(anonymous.value);
        // Kept to check that the refresh also replaced the refresh token.
        String refreshToken = user.getRefreshToken();
        assertFalse(user.isAccessTokenExpired());

        // the session's access token runs out
        String expired = expiredJwt();
        user.saveToken(expired);
        assertTrue(user.isAccessTokenExpired());

        Result<ModelGetProfile> profile = new Result<>();
        APIExtended.getProfile(profile);
        profile.await();

        // users/current/profile answers 401 to an expired token: this 200 came with the new one
        assertEquals(200, profile.code);
        assertNotEquals(expired, user.getToken());
        assertFalse(user.isAccessTokenExpired());
        assertNotEquals(refreshToken, user.getRefreshToken());
    }

    private static String expiredJwt() {
        // JWT exp counts seconds, not milliseconds, and sits one minute in the past: at 5_000_000
        // ms it is 5000 - 60 = 4940.
        long exp = System.currentTimeMillis() / 1000 - 60;
        // Three dot-separated segments: header and payload encoded by part, and a fixed third
        // segment in place of a real signature.
        return part("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + part("{\"sub\":\"1\",\"exp\":" + exp + "}") + ".c2lnbmF0dXJl";
    }

    private static String part(String json) {
        // JWT segments are base64url without padding, and NO_WRAP keeps Android's encoder from
        // inserting line breaks into the token.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook:facebook-login), with only the
 * members WelcomeActivity calls. The stand-in keeps no session, so logging out has nothing to
 * clear.
 */
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}

/*
 * Stand-in for the Facebook SDK's login button (com.facebook:facebook-login), with only the
 * members WelcomeActivity calls. A click signs in at once as the stand-in Facebook user and hands
 * the registered callback a LoginResult whose access token is "fb-" + the user id; the
 * replacement server accepts such tokens for the Facebook login (stubs/server/README.md).
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends AppCompatButton {

    /**
     * The Facebook user id of the stand-in sign-in.
     */
    public static final String STAND_IN_USER_ID = "1000000001";

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set as the click listener so that callOnClick() signs in as well as a tap does.
        setOnClickListener(v -> post(this::signIn));
    }

    /**
     * The stand-in grants every permission; the list is not kept.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void signIn() {
        if (callback != null) {
            callback.onSuccess(new LoginResult(new AccessToken("fb-" + STAND_IN_USER_ID, STAND_IN_USER_ID)));
        }
    }
}

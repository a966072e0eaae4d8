/*
 * Holds the user's session state in shared preferences: access and refresh tokens, the guest flag
 * and profile completeness. updateUserInfo stores the tokens and guest flag from a login response.
 * isAccessTokenExpired reads the expiry of the stored access token by decoding it as a JWT. An
 * empty token means no session: hasToken is false, isFirstLaunched is true and the token counts as
 * expired.
 */
package nl.brabetor.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.auth0.android.jwt.JWT;

import java.util.Date;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;

public class User {

    private static User mInstance;


    private String USER_TOKEN = "USER_TOKEN";
    private String USER_REFRESH_TOKEN = "USER_REFRESH_TOKEN";
    private String USER_IS_GUEST = "USER_IS_GUEST";
    private final SharedPreferences mSharedPreferences;
    private String USER_INFO_PERCENT = "USER_INFO_PERCENT";
    private String USER_IS_FILLED = "USER_IS_FILLED";

    public static User getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new User(context);
        }
        return mInstance;
    }

    /**
     * Uses the application context from App, so it can be called where no context is at hand.
     */
    public static User getInstance() {
        return getInstance(App.getAppContext());
    }

    private User(Context context) {
        this.mSharedPreferences = (context.getApplicationContext()).getSharedPreferences("xyz.binomial.brabetor", 0);
    }


    public String getToken() {
        return mSharedPreferences.getString(USER_TOKEN, "");
    }

    public boolean hasToken() {return getToken().length() > 0; }

    public int getUserInfoPercent() {
        return mSharedPreferences.getInt(USER_INFO_PERCENT, 0);
    }

    public String getRefreshToken() {
        return mSharedPreferences.getString(USER_REFRESH_TOKEN, "");
    }

    /**
     * Defaults to true until setIsGuestUser has stored a value.
     */
    public boolean isGuestUser() {
        return mSharedPreferences.getBoolean(USER_IS_GUEST, true);
    }
    public boolean isFirstLaunched() {
        return getToken().isEmpty();
    }

    public void saveToken(String token) {
        mSharedPreferences.edit().putString(USER_TOKEN, token).apply();
    }

    public void saveRefreshToken(String refresh_token) {
        mSharedPreferences.edit().putString(USER_REFRESH_TOKEN, refresh_token).apply();
    }

    public void setIsGuestUser(Boolean isGuest) {
        mSharedPreferences.edit().putBoolean(USER_IS_GUEST, isGuest).apply();
    }

    public boolean isFelled() {
        return mSharedPreferences.getBoolean(USER_IS_FILLED, false);
    }

    public void setIsFilledUserInfo(boolean isFilled) {
        mSharedPreferences.edit().putBoolean(USER_IS_FILLED, isFilled).apply();
    }

    /**
     * Only a score of exactly 100 marks the profile as filled; a score of 99 stores false.
     */
    public void updateFilledUserInfo(ModelGetProfile modelGetProfile) {
        if (modelGetProfile.getCompletenessScore() == 100)
            setIsFilledUserInfo(true);
        else
            setIsFilledUserInfo(false);
    }

    public void setUserInfoPercent(int userInfoPercent) {
        mSharedPreferences.edit().putInt(USER_INFO_PERCENT, userInfoPercent).apply();
    }

    /**
     * Each value is applied in its own edit, and the same instance is returned so calls can be
     * chained.
     */
    public User updateUserInfo(ModelUserInfo info) {
        saveRefreshToken(info.getRefresh_token());
        saveToken(info.getToken());
        setIsGuestUser(info.getUser_profile().isIs_guest());

        return User.this;
    }

    /**
     * An empty token gives true without decoding. Otherwise the token counts as valid only while
     * its expiry is strictly after now, so an expiry equal to now already counts as expired.
     */
    public Boolean isAccessTokenExpired() {
        String token = getToken();
        Boolean isExpired = true;
        if (token.length() > 0) {
            JWT jwt = new JWT(token);
            isExpired = jwt.getExpiresAt().after(new Date())? false : true;
        }
        return isExpired;
    }

    public void onDestroy() {

    }
}

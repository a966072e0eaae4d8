package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of login, registration and the anonymous token request: the token pair and the user.
 */
public class ModelUserInfo {

    @SerializedName("token")
    private String token;

    @SerializedName("refresh_token")
    private String refresh_token;

    @SerializedName("user_profile")
    private ModelUserProfile user_profile;

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public ModelUserProfile getUser_profile() {
        return user_profile;
    }
}

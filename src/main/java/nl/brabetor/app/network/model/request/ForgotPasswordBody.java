/*
 * Serialized by Gson as a JSON object with the single key email.
 */
package nl.brabetor.app.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the password-forgotten request.
 */
public class ForgotPasswordBody {

    @SerializedName("email")
    private String email;

    public ForgotPasswordBody(String email) {
        this.email = email;
    }
}

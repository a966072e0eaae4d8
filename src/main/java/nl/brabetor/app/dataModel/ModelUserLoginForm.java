/*
 * Gson writes the two fields under the "email" and "password" keys; with no getters, the object
 * only serves as a request body.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail login.
 */
public class ModelUserLoginForm {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    public ModelUserLoginForm(String email, String password) {
        this.email = email;
        this.password = password;
    }
}

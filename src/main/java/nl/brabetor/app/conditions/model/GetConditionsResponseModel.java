package nl.brabetor.app.conditions.model;

import com.google.gson.annotations.SerializedName;

/**
 * A text page from the server; here the terms and conditions as plain text.
 * GetPolicyResponseModel has the same shape.
 */
public class GetConditionsResponseModel {

    @SerializedName("body")
    private String body;

    public String getBody() {
        return body;
    }
}

package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed request. The name hides java.lang.Error in this package, so callers use
 * the full name.
 */
public class Error {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}

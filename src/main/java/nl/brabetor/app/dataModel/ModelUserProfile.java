/*
 * Gson fills the id and the guest flag; a missing key leaves the id 0 and is_guest false.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * The user part of ModelUserInfo.
 */
public class ModelUserProfile {

    @SerializedName("id")
    private int id;

    @SerializedName("is_guest")
    private boolean is_guest;

    public int getId() {
        return id;
    }

    public boolean isIs_guest() {
        return is_guest;
    }
}

/*
 * Registration fields, named with snake_case JSON keys for Gson, set one by one through setters
 * and carried between pages as a Parcelable. Only email and password can be read back in code; the
 * names and the mailing-list flag leave only through serialization. The Parcel constructor and
 * writeToParcel must keep the same five-field order, because a Parcel holds values without names.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the registration. The three registration pages fill it in turn and pass it on as a
 * Parcelable extra.
 */
public class ModelUserRegistrationForm implements Parcelable {

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("email")
    private String email;

    /**
     * Kept as typed; it is parcelled along with the other fields.
     */
    @SerializedName("password")
    private String password;

    @SerializedName("subscribe_mailinglist")
    private boolean subscribe_mailinglist;

    /**
     * Starts with every string null and the mailing-list flag false until the pages set them.
     */
    public ModelUserRegistrationForm() {
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSubscribe_mailinglist(boolean subscribe_mailinglist) {
        this.subscribe_mailinglist = subscribe_mailinglist;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the boolean travels as one byte.
     */
    protected ModelUserRegistrationForm(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        email = in.readString();
        password = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        subscribe_mailinglist = in.readByte() != 0;
    }

    public static final Creator<ModelUserRegistrationForm> CREATOR = new Creator<ModelUserRegistrationForm>() {
        @Override
        public ModelUserRegistrationForm createFromParcel(Parcel in) {
            return new ModelUserRegistrationForm(in);
        }

        @Override
        public ModelUserRegistrationForm[] newArray(int size) {
            return new ModelUserRegistrationForm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(email);
        parcel.writeString(password);
        // Written last as a byte, 1 for true and 0 for false, so it is read last.
        parcel.writeByte((byte) (subscribe_mailinglist ? 1 : 0));
    }
}

/*
 * Gson maps the profile's snake_case keys onto these fields. The account screen edits a copy() and
 * compares its toString() with that of the loaded profile. email and completenessScore have no
 * setters, and completenessScore is left out of toString(), so a differing score alone never
 * counts as an unsaved change.
 */
package nl.brabetor.app.dataModel.modelProfile;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile, read and saved as a whole. gender is "male", "female" or "unknown";
 * dateOfBirth is written by the app as "yyyy/MM/dd".
 */
public class ModelGetProfile {

    @SerializedName("email")
    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("zip_code")
    private String zipCode;

    /**
     * Integer so a missing number stays null rather than 0; toString then prints null.
     */
    @SerializedName("street_number")
    private Integer streetNumber;

    @SerializedName("street_number_suffix")
    private String streetNumberSuffix;

    @SerializedName("date_of_birth")
    private String dateOfBirth;

    /**
     * A missing key gives 0; the app can only read it.
     */
    @SerializedName("completeness_score")
    private int completenessScore;

    /**
     * A field-by-field copy, so edits to the copy leave this profile unchanged.
     */
    public ModelGetProfile copy() {
        // Strings and the Integer are immutable, so sharing the references is enough for later
        // setter calls on the copy to leave the original unchanged.
        ModelGetProfile copy = new ModelGetProfile();
        copy.email = email;
        copy.firstName = firstName;
        copy.lastName = lastName;
        copy.gender = gender;
        copy.zipCode = zipCode;
        copy.streetNumber = streetNumber;
        copy.streetNumberSuffix = streetNumberSuffix;
        copy.dateOfBirth = dateOfBirth;
        // The score is copied too, so the copy reports the same value even though toString ignores
        // it.
        copy.completenessScore = completenessScore;
        return copy;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Integer getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(Integer streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getStreetNumberSuffix() {
        return streetNumberSuffix;
    }

    public void setStreetNumberSuffix(String streetNumberSuffix) {
        this.streetNumberSuffix = streetNumberSuffix;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getCompletenessScore() {
        return completenessScore;
    }

    /**
     * Lists every editable field: the account screen compares the strings of the draft and the
     * loaded profile to decide whether there are unsaved changes.
     */
    @Override
    public String toString() {
        // A null field prints as the word null and differs from a blank value, so setting a field
        // to blank rather than null reads as a change.
        return "ModelGetProfile{" +
                "email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", gender='" + gender + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", streetNumber=" + streetNumber +
                ", streetNumberSuffix='" + streetNumberSuffix + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                '}';
    }
}

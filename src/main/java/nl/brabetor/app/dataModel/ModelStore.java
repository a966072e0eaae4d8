/*
 * Gson fills the store's id, name and thumbnail logo from JSON, and the Parcelable part lets it
 * travel as an extra. writeToParcel and the Parcel constructor must handle the three fields in the
 * same order, since a Parcel stores no field names.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The store of an offer.
 */
public class ModelStore implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * Null when the JSON has no logo_tn, so read getUrl() only after a null check.
     */
    @SerializedName("logo_tn")
    private ModelImageMediaDto logo_tn;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ModelImageMediaDto getLogo_tn() {
        return logo_tn;
    }

    /**
     * Reads id, name and logo in the order writeToParcel writes them.
     */
    protected ModelStore(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // readParcelable finds the class from the name writeParcelable stored and uses its
        // CREATOR; a null logo comes back as null.
        logo_tn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
    }

    public static final Creator<ModelStore> CREATOR = new Creator<ModelStore>() {
        @Override
        public ModelStore createFromParcel(Parcel in) {
            return new ModelStore(in);
        }

        @Override
        public ModelStore[] newArray(int size) {
            return new ModelStore[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeParcelable(logo_tn, i);
    }
}

/*
 * Holds a store's id, name and logo as a Parcelable, and can be made from a full TypeStore by
 * keeping only those three fields.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.ModelImageMediaDto;

/**
 * Store reference ("store-ref"): id, name and logo. Travels between screens as the "store_info"
 * extra.
 */
public class TypeStoreSimple extends ItemTypeV2 implements Parcelable {

    @SerializedName("logo_tn")
    public ModelImageMediaDto logoTn;

    public TypeStoreSimple(int id, String name, ModelImageMediaDto logoTn) {
        this.id = id;
        this.name = name;
        this.logoTn = logoTn;
    }

    /**
     * The store must not be null; its other fields, such as the website and flyers, are dropped.
     */
    public TypeStoreSimple(TypeStore store) {
        this(store.id, store.name, store.logoTn);
    }

    /**
     * Reads the superclass part, then the logo, as writeToParcel writes them.
     */
    protected TypeStoreSimple(Parcel in) {
        super(in);
        // A null logo written by writeParcelable reads back as null.
        logoTn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
    }

    /**
     * Needs its own CREATOR: Parcel looks CREATOR up on the written class, and the inherited one
     * would rebuild a plain ItemTypeV2.
     */
    public static final Creator<TypeStoreSimple> CREATOR = new Creator<TypeStoreSimple>() {
        @Override
        public TypeStoreSimple createFromParcel(Parcel in) {
            return new TypeStoreSimple(in);
        }

        @Override
        public TypeStoreSimple[] newArray(int size) {
            return new TypeStoreSimple[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The superclass part goes first, matching the read order of the Parcel constructor.
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(logoTn, i);
    }
}

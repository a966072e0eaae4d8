/*
 * Represents a search keyword as an ItemTypeV2 that has only the base id and name. It parcels just
 * the base fields.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

public class TypeKeyword extends ItemTypeV2 implements Parcelable {
    public TypeKeyword() {
    }

    /**
     * Uses an empty name, so TypeKeyword(7) equals TypeKeyword(7, "").
     */
    public TypeKeyword(int id) {
        this(id, "");
    }

    public TypeKeyword(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads only base fields. This class inherits writeToParcel, so nothing extra is written that
     * would need reading here.
     */
    protected TypeKeyword(Parcel in) {
        super(in);
    }

    public static final Creator<TypeKeyword> CREATOR = new Creator<TypeKeyword>() {
        @Override
        public TypeKeyword createFromParcel(Parcel in) {
            return new TypeKeyword(in);
        }

        @Override
        public TypeKeyword[] newArray(int size) {
            return new TypeKeyword[size];
        }
    };
}

package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every feed item. FeedItemDeserializer picks the subclass from the JSON "_type"; a plain
 * instance is also used as a text-only row.
 */
public class ItemTypeV2 implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public ItemTypeV2() {
    }

    public ItemTypeV2(String name) {
        this.name = name;
    }

    /**
     * Reads id, then name, in the order writeToParcel writes them. Subclasses call this first and
     * then read their own fields.
     */
    protected ItemTypeV2(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public static final Creator<ItemTypeV2> CREATOR = new Creator<ItemTypeV2>() {
        @Override
        public ItemTypeV2 createFromParcel(Parcel in) {
            return new ItemTypeV2(in);
        }

        @Override
        public ItemTypeV2[] newArray(int size) {
            return new ItemTypeV2[size];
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
    }
}

/*
 * Carries one flyer response. Gson fills the fields from JSON, and the Parcelable methods let the
 * object be passed between Android components by writing and reading the fields in one fixed
 * sequence. getStore returns a store even when the nested stores list is empty, by falling back to
 * the flat store id and name fields.
 */
package nl.brabetor.app.dataModel.modelflyer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.model.DatePeriod;

public class ResponseModelFlyer implements Parcelable {
    @SerializedName("store_id")
    private int storeId;
    @SerializedName("period")
    private DatePeriod period;

    @SerializedName("pages")
    private List<PagesItem> pages;

    @SerializedName("name")
    private String name;
    @SerializedName("stores")
    public List<TypeStoreSimple> stores;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("id")
    private int id;
    @SerializedName("tracking_pixels")
    private List<String> trackingPixels;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: store id, period, name,
     * stores, store name, id, tracking pixels, pages. Moving one read or write without the other
     * shifts every later value.
     */
    protected ResponseModelFlyer(Parcel in) {
        storeId = in.readInt();
        period = in.readParcelable(DatePeriod.class.getClassLoader());
        name = in.readString();
        stores = in.createTypedArrayList(TypeStoreSimple.CREATOR);
        storeName = in.readString();
        id = in.readInt();
        trackingPixels = in.createStringArrayList();
        pages = in.createTypedArrayList(PagesItem.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ResponseModelFlyer> CREATOR = new Creator<ResponseModelFlyer>() {
        @Override
        public ResponseModelFlyer createFromParcel(Parcel in) {
            return new ResponseModelFlyer(in);
        }

        @Override
        public ResponseModelFlyer[] newArray(int size) {
            return new ResponseModelFlyer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(storeId);
        // writeParcelable records the class of period so readParcelable can rebuild it; a null
        // period is written as null and read back as null.
        parcel.writeParcelable(period, i);
        parcel.writeString(name);
        // Pairs with createTypedArrayList(TypeStoreSimple.CREATOR) in the constructor; a null list
        // is read back as null.
        parcel.writeTypedList(stores);
        parcel.writeString(storeName);
        parcel.writeInt(id);
        parcel.writeStringList(trackingPixels);
        parcel.writeTypedList(pages);
    }

    /**
     * Prefers the first nested store. Otherwise it builds a new TypeStoreSimple on every call, for
     * example (12, "Shop", null) when storeId is 12 and storeName is "Shop".
     */
    public TypeStoreSimple getStore() {
        return !Utility.isEmpty(stores) ? stores.get(0)
                : new TypeStoreSimple(storeId, storeName, null);
    }

    public int getStoreId() {
        return storeId;
    }

    public DatePeriod getPeriod() {
        return period;
    }

    public List<PagesItem> getPages() {
        return pages;
    }

    public String getName() {
        return name;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getId() {
        return id;
    }

    public List<String> getTrackingPixels() {
        return trackingPixels;
    }


}

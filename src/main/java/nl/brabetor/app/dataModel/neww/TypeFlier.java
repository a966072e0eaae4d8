/*
 * Describes one flyer item in a feed, adding store, display flag, period and cover image fields to
 * the ItemTypeV2 base. Gson fills the fields from JSON. The Parcelable methods first write the
 * base fields through super, then this class's fields in a fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.model.DatePeriod;

public class TypeFlier extends ItemTypeV2 implements Parcelable {

    /**
     * Gson reads this from "store_record_flyer_impressions". It is carried through the parcel as
     * the last byte.
     */
    @SerializedName("store_record_flyer_impressions")
    public boolean trackEnabled;

    @SerializedName("stores")
    public List<TypeStoreSimple> stores;
    /**
     * These fields have no SerializedName, so under Gson's default naming the snake_case field
     * names are the JSON keys themselves. Renaming one changes which key it reads.
     */
    private String webview_url;
    private String store_name;
    private int store_id;
    private boolean in_webview;
    private boolean ext_webview;
    private boolean in_newest;
    private boolean popular;
    private boolean popular_lt;
    private boolean spotlight;
    private DatePeriod period;
    private ModelImageMediaDto cover_tn;
    private ModelImageMediaWebpDto cover_tn_webp;

    /**
     * Returns the first linked store, or null when the list is empty.
     */
    public TypeStoreSimple getStoreItem() {
        return !Utility.isEmpty(stores) ? stores.get(0) : null;
    }

    public ModelImageMediaWebpDto getCover_tn_webp() {
        return cover_tn_webp;
    }

    public String getStore_name() {
        return store_name;
    }

    public boolean isExt_webview() {
        return ext_webview;
    }

    public String getWebview_url() {
        return webview_url;
    }

    /**
     * name is declared in ItemTypeV2.
     */
    public String getName() {
        return name;
    }

    public DatePeriod getPeriod() {
        return period;
    }

    public ModelImageMediaDto getCover_tn() {
        return cover_tn;
    }


    public boolean isSpotlight() {
        return spotlight;
    }

    public boolean isIn_newest() {
        return in_newest;
    }

    public boolean isPopular_lt() {
        return popular_lt;
    }

    public boolean isPopular() {
        return popular;
    }

    public int getStore_id() {
        return store_id;
    }

    public boolean isIn_webview() {
        return in_webview;
    }

    /**
     * Calls super(in) first because writeToParcel writes the ItemTypeV2 fields before this class's
     * fields. stores is not part of the parcel, so it stays null on a rebuilt copy.
     */
    protected TypeFlier(Parcel in) {
        super(in);
        store_id = in.readInt();
        store_name = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        ext_webview = in.readByte() != 0;
        webview_url = in.readString();
        period = in.readParcelable(ModelDateRangeDto.class.getClassLoader());
        cover_tn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        cover_tn_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        spotlight = in.readByte() != 0;
        in_newest = in.readByte() != 0;
        popular = in.readByte() != 0;
        popular_lt = in.readByte() != 0;
        in_webview = in.readByte() != 0;
        trackEnabled = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild flyers from a Parcel.
     */
    public static final Creator<TypeFlier> CREATOR = new Creator<TypeFlier>() {
        @Override
        public TypeFlier createFromParcel(Parcel in) {
            return new TypeFlier(in);
        }

        @Override
        public TypeFlier[] newArray(int size) {
            return new TypeFlier[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must stay first, and every write below must keep the same order as the reads in the
        // Parcel constructor.
        super.writeToParcel(parcel, i);
        parcel.writeInt(store_id);
        parcel.writeString(store_name);
        parcel.writeByte((byte) (ext_webview ? 1 : 0));
        parcel.writeString(webview_url);
        parcel.writeParcelable(period, i);
        parcel.writeParcelable(cover_tn, i);
        parcel.writeParcelable(cover_tn_webp, i);
        parcel.writeByte((byte) (spotlight ? 1 : 0));
        parcel.writeByte((byte) (in_newest ? 1 : 0));
        parcel.writeByte((byte) (popular ? 1 : 0));
        parcel.writeByte((byte) (popular_lt ? 1 : 0));
        parcel.writeByte((byte) (in_webview ? 1 : 0));
        parcel.writeByte((byte) (trackEnabled ? 1 : 0));
    }
}

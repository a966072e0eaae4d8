/*
 * Describes one offer item: store, texts, prices, validity period, image and links on top of the
 * ItemTypeV2 base. Gson fills the fields from JSON. Parceling writes the base fields and then only
 * the prices, period, image and store, in a fixed order that the private constructor reads back.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.apps.model.DatePeriod;

public class TypeOffer extends ItemTypeV2 {

    /**
     * Gson fills this from the nested "store" object.
     */
    @SerializedName("store")
    public ModelStore store;

    @SerializedName("description")
    public String description;
    @SerializedName("sub_title")
    public String subTitle;
    /**
     * Typed as the base class, so Gson builds a plain ItemTypeV2 here, not a TypeFlier.
     */
    @SerializedName("flyer")
    public ItemTypeV2 flier;
    @SerializedName("image_tn")
    public ModelImageMediaDto imageData;
    /**
     * Prices are kept as server-formatted strings, not numbers.
     */
    @SerializedName("offer_price")
    public String offerPrice;

    @SerializedName("normal_price")
    public String normalPrice;
    @SerializedName("valid_period")
    public DatePeriod validPeriod;
    @SerializedName("external_url")
    public String externalUrl;

    /**
     * Private, so Parcel rebuilding happens only through CREATOR. description, subTitle, flier and
     * externalUrl are not in the parcel and are null on a rebuilt copy.
     */
    private TypeOffer(Parcel in) {
        super(in);
        // The order is base fields, offer price, normal price, period, image, store; it must match
        // writeToParcel.
        offerPrice = in.readString();
        normalPrice = in.readString();
        validPeriod = in.readParcelable(ModelDateRangeDto.class.getClassLoader());
        imageData = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        store = in.readParcelable(ModelStore.class.getClassLoader());
    }

    public static final Parcelable.Creator<TypeOffer> CREATOR = new Parcelable.Creator<TypeOffer>() {
        @Override
        public TypeOffer createFromParcel(Parcel in) {
            return new TypeOffer(in);
        }

        @Override
        public TypeOffer[] newArray(int size) {
            return new TypeOffer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the base fields first, matching the super(in) call in the constructor.
        super.writeToParcel(parcel, i);
        parcel.writeString(offerPrice);
        parcel.writeString(normalPrice);
        parcel.writeParcelable(validPeriod, i);
        parcel.writeParcelable(imageData, i);
        parcel.writeParcelable(store, i);
    }
}

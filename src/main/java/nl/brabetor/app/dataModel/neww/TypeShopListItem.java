/*
 * Represents one shopping list entry: the amount, a completed flag, and details of a linked offer
 * and store. Gson fills it from JSON. getPrice builds display text from the two price strings, and
 * the Parcelable methods carry a subset of the fields after the base fields.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.apps.AngleStrikeThruSpan;

public class TypeShopListItem extends ItemTypeV2 implements Parcelable{
    @SerializedName("amount")
    public int amount;
    @SerializedName("offer_image")
    public String offerImage;
    @SerializedName("offer_offer_price")
    public String offerPrice;
    @SerializedName("offer_normal_price")
    public String normalPrice;
    @SerializedName("store_slug")
    public String storeSlug;
    @SerializedName("offer_name")
    public String offerName;
    @SerializedName("offer_id")
    public int offerId;
    @SerializedName("offer_state")
    public String offerState;
    /**
     * Gson maps "completed" onto this isCompleted field.
     */
    @SerializedName("completed")
    public boolean isCompleted;
    @SerializedName("store_name")
    public String storeName;
    @SerializedName("store_logo")
    public ModelImageMediaDto storeLogo;

    /**
     * True only for the exact string "offline"; a null or any other state counts as not expired.
     */
    public boolean isExpired() {
        return "offline".equals(offerState);
    }

    /**
     * Chooses the text by which prices are present. When both are present, it returns "offer
     * normal" with the normal price marked by the span. Otherwise it returns whichever single
     * price exists, or "" when neither does.
     */
    public CharSequence getPrice() {
        if (!TextUtils.isEmpty(offerPrice) && !TextUtils.isEmpty(normalPrice)) {
            // Two spaces separate the prices, and the span offset below depends on that count.
            SpannableStringBuilder sb = new SpannableStringBuilder(offerPrice + "  " + normalPrice);
            // For offer "1,99" and normal "2,49" the text is "1,99  2,49" (10 chars), and the span
            // covers 6 to 10, which is just the normal price. INCLUSIVE_EXCLUSIVE extends the span
            // to text inserted at its start.
            sb.setSpan(AngleStrikeThruSpan.INSTANCE, offerPrice.length() + 2, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return sb;
        } else if (!TextUtils.isEmpty(offerPrice)) {
            return offerPrice;
        } else if (!TextUtils.isEmpty(normalPrice)) {
            return normalPrice;
        } else {
            return "";
        }
    }

    /**
     * Sets only the amount; all other fields keep their default null, zero or false.
     */
    public TypeShopListItem(int amount) {
        this.amount = amount;
    }

    /**
     * Reads after super(in) in the same order writeToParcel writes. storeSlug and storeLogo are
     * not in the parcel and are null on a rebuilt copy.
     */
    protected TypeShopListItem(Parcel in) {
        super(in);
        amount = in.readInt();
        isCompleted = in.readByte() != 0;
        offerId = in.readInt();
        offerName = in.readString();
        offerImage = in.readString();
        offerPrice = in.readString();
        normalPrice = in.readString();
        offerState = in.readString();
        storeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base fields go first, then amount, completed byte, offer id, and the five strings.
        // Changing the order breaks the constructor.
        super.writeToParcel(parcel, i);
        parcel.writeInt(amount);
        parcel.writeByte((byte) (isCompleted ? 1 : 0));
        parcel.writeInt(offerId);
        parcel.writeString(offerName);
        parcel.writeString(offerImage);
        parcel.writeString(offerPrice);
        parcel.writeString(normalPrice);
        parcel.writeString(offerState);
        parcel.writeString(storeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild shopping list entries from a Parcel.
     */
    public static final Creator<TypeShopListItem> CREATOR = new Creator<TypeShopListItem>() {
        @Override
        public TypeShopListItem createFromParcel(Parcel in) {
            return new TypeShopListItem(in);
        }

        @Override
        public TypeShopListItem[] newArray(int size) {
            return new TypeShopListItem[size];
        }
    };
}

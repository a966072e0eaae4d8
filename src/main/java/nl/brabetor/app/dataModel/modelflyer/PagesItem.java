/*
 * Gson fills one flyer page with its ids, four image references and the hotspot data. The webp
 * fields are declared as ModelImageMediaWebpDto, so Gson builds that subclass, whose getUrl()
 * comes from the base class. The Parcel form keeps the three ids and the four images in one fixed
 * order shared by writeToParcel and the Parcel constructor.
 */
package nl.brabetor.app.dataModel.modelflyer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;

/**
 * One flyer page: thumbnail (page) and full-size (pageLrg) images, each also as webp, and the
 * hotspots. The hotspots are not parcelled; a parcelled flyer serves only the page index, which
 * shows the images.
 */
public class PagesItem implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("flyer_id")
    private int flyerId;

    @SerializedName("store_id")
    private int storeId;

    @SerializedName("page")
    private ModelImageMediaDto page;

    @SerializedName("page_lrg")
    private ModelImageMediaDto pageLrg;

    @SerializedName("page_webp")
    private ModelImageMediaWebpDto page_webp;

    @SerializedName("page_lrg_webp")
    private ModelImageMediaWebpDto pageLrg_webp;

    /**
     * Not parcelled, so it is null in any copy rebuilt through CREATOR.
     */
    @SerializedName("hotspots")
    private HotspotsData hotspots;

    public int getId() {
        return id;
    }

    public int getFlyerId() {
        return flyerId;
    }

    public int getStoreId() {
        return storeId;
    }

    public ModelImageMediaDto getPage() {
        return page;
    }

    public ModelImageMediaDto getPageLrg() {
        return pageLrg;
    }

    public ModelImageMediaWebpDto getPage_webp() {
        return page_webp;
    }

    public ModelImageMediaWebpDto getPageLrg_webp() {
        return pageLrg_webp;
    }

    public HotspotsData getHotspots() {
        return hotspots;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PagesItem(Parcel in) {
        id = in.readInt();
        flyerId = in.readInt();
        storeId = in.readInt();
        // readParcelable uses the class name that writeParcelable stored to pick the CREATOR; a
        // null image comes back null.
        page = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        pageLrg = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        // ModelImageMediaWebpDto's own CREATOR lets the subclass type survive the round trip.
        page_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        pageLrg_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
    }

    public static final Creator<PagesItem> CREATOR = new Creator<PagesItem>() {
        @Override
        public PagesItem createFromParcel(Parcel in) {
            return new PagesItem(in);
        }

        @Override
        public PagesItem[] newArray(int size) {
            return new PagesItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(flyerId);
        parcel.writeInt(storeId);
        parcel.writeParcelable(page, i);
        parcel.writeParcelable(pageLrg, i);
        parcel.writeParcelable(page_webp, i);
        // The hotspots stop here; any field added to the Parcel must be written and read at the
        // same position in both methods.
        parcel.writeParcelable(pageLrg_webp, i);
    }
}

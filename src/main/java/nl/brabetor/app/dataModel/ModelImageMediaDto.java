/*
 * Parcelable holder of one image URL, filled by Gson from the "url" key; its whole Parcel content
 * is that single string.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An image reference. ModelImageMediaWebpDto extends it, so code that picks either one can read
 * getUrl() from the result.
 */
public class ModelImageMediaDto implements Parcelable {

    /**
     * Null when the JSON lacks the key.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Reads back the one string writeToParcel writes; the webp subclass calls it, so both classes
     * share this layout.
     */
    protected ModelImageMediaDto(Parcel in) {
        url = in.readString();
    }

    public static final Creator<ModelImageMediaDto> CREATOR = new Creator<ModelImageMediaDto>() {
        @Override
        public ModelImageMediaDto createFromParcel(Parcel in) {
            return new ModelImageMediaDto(in);
        }

        @Override
        public ModelImageMediaDto[] newArray(int size) {
            return new ModelImageMediaDto[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
    }
}

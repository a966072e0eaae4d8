package nl.brabetor.app.dataModel;

import android.os.Parcel;

/**
 * The webp variant of an image reference. It needs its own CREATOR: Parcel looks CREATOR up on
 * the written class, and the inherited one would give back the superclass.
 */
public class ModelImageMediaWebpDto extends ModelImageMediaDto {

    protected ModelImageMediaWebpDto(Parcel in) {
        super(in);
    }

    public static final Creator<ModelImageMediaWebpDto> CREATOR = new Creator<ModelImageMediaWebpDto>() {
        @Override
        public ModelImageMediaWebpDto createFromParcel(Parcel in) {
            return new ModelImageMediaWebpDto(in);
        }

        @Override
        public ModelImageMediaWebpDto[] newArray(int size) {
            return new ModelImageMediaWebpDto[size];
        }
    };
}

package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The hotspots of one flyer page. Their coordinates are in page pixels of a page of pageWidth x
 * pageHeight.
 */
public class HotspotsData {

    @SerializedName("items")
    public List<Hotspot> hotspotList;

    @SerializedName("page_width")
    public int pageWidth;

    @SerializedName("page_height")
    public int pageHeight;
}

/*
 * Gson body for an impression event, with public fields written under their snake_case JSON names.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

public class ImpressionMeasure {

    @SerializedName("type") public String type;
    @SerializedName("id") public String id;
    @SerializedName("event_group") public String eventGroup;

    public ImpressionMeasure(String type, String id, String eventGroup) {
        this.type = type;
        this.id = id;
        this.eventGroup = eventGroup;
    }

}

/*
 * Gson request body for a click event. All five fields are set once in the constructor and have no
 * getters. Each field is written under its snake_case JSON name.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

public class ClickMeasure {
    @SerializedName("type") private String type;
    @SerializedName("id") private String id;
    @SerializedName("event_group") private String eventGroup;
    @SerializedName("button_location") private String buttonLocation;
    @SerializedName("external_link") private String externalLink;

    public ClickMeasure(String type, String id, String eventGroup, String buttonLocation, String externalLink) {
        this.type = type;
        this.id = id;
        this.eventGroup = eventGroup;
        this.buttonLocation = buttonLocation;
        this.externalLink = externalLink;
    }
}

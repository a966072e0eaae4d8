/*
 * Holds a rectangle given by two corner points (x1, y1) and (x2, y2), plus an id and a link, all
 * filled by Gson from the matching JSON keys.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

public class Hotspot{

	@SerializedName("x1")
	public float x1;

	@SerializedName("x2")
	public float x2;

	@SerializedName("y1")
	public float y1;

	@SerializedName("_id")
	public int id;

	@SerializedName("link")
	public String link;

	@SerializedName("y2")
	public float y2;
}

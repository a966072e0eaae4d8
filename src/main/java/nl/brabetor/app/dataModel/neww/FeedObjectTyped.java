package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Generic twin of FeedObject for lists of one known element class. The elements are parsed as T
 * directly, so they need no "_type".
 */
public class FeedObjectTyped<T> {

    @SerializedName("total")
    public int total;

    @SerializedName("items")
    public List<T> items;

    public List<T> getElements() {
        return items;
    }

    /**
     * The parse type of a FeedObjectTyped of elementClass, for example
     * FeedObjectTyped&lt;TypeStore&gt;.
     */
    public static Type getType(Class<?> elementClass) {
        return TypeToken.getParameterized(FeedObjectTyped.class, elementClass).getType();
    }
}

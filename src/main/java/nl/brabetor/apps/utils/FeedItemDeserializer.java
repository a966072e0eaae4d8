/*
 * Gson deserializer that reads the "_type" string of a feed JSON object and builds the matching
 * concrete ItemTypeV2 subclass. Most types are read with the Gson passed in. Featured stores use a
 * second Gson that registers a new instance of this deserializer, so any ItemTypeV2 values nested
 * inside them are dispatched by type again. Unknown types and failed parses return null.
 */
package nl.brabetor.apps.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import nl.brabetor.app.PrimitiveTypeSyntaxErrorInterceptorFactory;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;

public class FeedItemDeserializer implements JsonDeserializer<ItemTypeV2> {

    private Gson gson;

    private Gson recursionGson;

    public FeedItemDeserializer(Gson gson) {
        this.gson = gson;
    }

    /**
     * Built on first use. It wraps the same base Gson in a fresh deserializer and adds the
     * primitive syntax-error interceptor factory.
     */
    private Gson getRecursionGson() {
        if (recursionGson == null)
            recursionGson = new GsonBuilder()
                    .registerTypeAdapterFactory(new PrimitiveTypeSyntaxErrorInterceptorFactory())
                    .registerTypeAdapter(ItemTypeV2.class, new FeedItemDeserializer(gson))
                    .create();
        return recursionGson;
    }

    @Override
    public ItemTypeV2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // This runs outside the try. A non-object element, or a missing "_type", throws here and
        // propagates to the caller instead of yielding null.
        String type = json.getAsJsonObject().get("_type").getAsString();
        try {
            switch (type) {
                case "offer-ref":
                    TypeOffer offer = gson.fromJson(json, TypeOffer.class);
                    return offer;
                case "flyer-ref":
                    TypeFlier flier = gson.fromJson(json, TypeFlier.class);
                    return flier;
                case "category-ref":
                    return gson.fromJson(json, TypeCategory.class);
                case "product-keyword":
                    return gson.fromJson(json, TypeKeyword.class);
                case "store-ref":
                    return gson.fromJson(json, TypeStoreSimple.class);
                case "featured_store":
                    TypeFeaturedStore tf = getRecursionGson().fromJson(json, TypeFeaturedStore.class);
                    return tf;

                case "story":
                    TypeStory story = gson.fromJson(json, TypeStory.class);
                    // The story's "id" is copied separately, as a string, after the normal parse.
                    story.stringId = json.getAsJsonObject().get("id").getAsString();
                    return story;
                default:
                    // Unknown types are logged and then fall through to return null.
                    Log.d("feed_item", "Type: " + type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("feed_item", "Ex: " + json.toString());
        }
        return null;
    }
}

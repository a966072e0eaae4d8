package nl.brabetor.app.webservice.translationService.model;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;

/**
 * The translations: the text map and the hash the server uses to answer "not modified".
 */
public class TranslationResponseModel {

    @SerializedName("map")
    private Map map;

    @SerializedName("hash")
    private String hash;

    public Map getMap() {
        return map;
    }

    public String getHash() {
        return hash;
    }

    /**
     * Used while no translations are stored yet. Its map comes from TranslationInstanceCreator,
     * as every parsed map does, so it holds the saved or bundled texts, else each key's own name.
     * The hash is empty.
     */
    public static TranslationResponseModel defaultInstance() {
        TranslationResponseModel model = new TranslationResponseModel();
        model.map = new TranslationInstanceCreator().createInstance(Map.class);
        model.hash = "";
        return model;
    }
}

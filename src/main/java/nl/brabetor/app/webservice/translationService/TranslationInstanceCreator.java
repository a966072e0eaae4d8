package nl.brabetor.app.webservice.translationService;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

import nl.brabetor.app.webservice.translationService.model.Map;

/**
 * Gson starts each translation Map from the saved and bundled texts, so keys missing from the
 * server's answer keep a value.
 */
public class TranslationInstanceCreator implements InstanceCreator<Map> {

    @Override
    public Map createInstance(Type type) {
        return new Map(new TranslationsBackup());
    }
}

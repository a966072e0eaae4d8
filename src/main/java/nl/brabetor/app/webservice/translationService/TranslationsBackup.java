/*
 * Looks up translation strings in two lazily loaded maps, a JSON file in the app's files directory
 * first and then a bundled asset. It uses them to fill the fields of a Map model by reflection,
 * with each field's @SerializedName value as the lookup key. fillInDefaults writes the found text,
 * or the key itself when there is none. replaceNullFields writes the key only into fields that are
 * null. Any reflection error is recorded to Crashlytics and ends the loop.
 */
package nl.brabetor.app.webservice.translationService;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.reflect.ReflectionAccessor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import nl.brabetor.app.application.App;
import nl.brabetor.app.tabs.FileUtils;
import nl.brabetor.app.webservice.translationService.model.Map;

public class TranslationsBackup {

    /**
     * Each cache is read on first use and then kept for the object's lifetime; later changes to
     * the file are not reread.
     */
    private HashMap<String, String> localCache;
    private HashMap<String, String> assetCache;

    private File cacheFile;

    public static final String TRANSLATIONS_FILE_NAME = "s_trans.json";

    /**
     * Only the file path is set here; nothing is read until the first get.
     */
    TranslationsBackup() {
        cacheFile = new File(App.getAppContext().getFilesDir(), TRANSLATIONS_FILE_NAME);
    }

    public String get(String key) {
        if (localCache == null) {
            localCache = FileUtils.readMapFromFile(cacheFile, new HashMap<>());
        }

        String value = localCache.get(key);
        // An empty value also counts as missing, so an empty entry in the local file falls back to
        // the asset entry; null is returned when neither map has the key.
        if (TextUtils.isEmpty(value)) {
            if (assetCache == null) {
                assetCache = FileUtils.readMapFromAssets("translations.json", new HashMap<>());
            }
            value = assetCache.get(key);
        }

        return value;
    }

    private static final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

    public void fillInDefaults(Map map) {
        try {
            // Only fields declared on the map's own class are visited, not inherited ones.
            Field[] fields = (map).getClass().getDeclaredFields();
            for (Field field : fields) {
                accessor.makeAccessible(field);
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                if (serializedName != null) {
                    String key = serializedName.value();
                    String value = get(key);

                    if (!TextUtils.isEmpty(value)) {
                        // With no translation the key itself is stored; for example key "btn_ok"
                        // with no entry stores "btn_ok".
                        key = value;
                    }

                    // An exception on any field ends the loop, so the fields after it keep their
                    // old values.
                    field.set(map, key);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void replaceNullFields(Map map) {
        try {
            Field[] fields = (map).getClass().getDeclaredFields();
            for (Field field : fields) {
                accessor.makeAccessible(field);
                // Non-null values are kept; only null annotated fields get their key.
                Object value = field.get(map);
                if (value == null) {
                    SerializedName serializedName = field.getAnnotation(SerializedName.class);
                    if (serializedName != null) {
                        String key = serializedName.value();
                        field.set(map, key);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

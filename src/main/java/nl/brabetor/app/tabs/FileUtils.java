/*
 * Reads JSON objects of string keys and values from app files or assets into HashMaps, returning a
 * caller-given fallback on any read or parse failure. Writes a Gson-serialized value through a
 * temporary sibling file that is then renamed over the target.
 */
package nl.brabetor.app.tabs;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import nl.brabetor.app.application.App;

/**
 * JSON files of string maps: the saved translations and the bundled asset.
 */
public class FileUtils {

    /**
     * Gson needs this captured generic type to build a HashMap of strings rather than a map of
     * default types.
     */
    private static final Type STRING_MAP = new TypeToken<HashMap<String, String>>() {}.getType();

    /**
     * The fallback when the file is missing or not a JSON object of strings.
     */
    public static HashMap<String, String> readMapFromFile(File file, HashMap<String, String> fallback) {
        if (!file.exists()) {
            return fallback;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readMap(in, fallback);
        } catch (IOException e) {
            return fallback;
        }
    }

    /**
     * A missing asset throws IOException, which yields the fallback.
     */
    public static HashMap<String, String> readMapFromAssets(String assetName, HashMap<String, String> fallback) {
        try (InputStream in = App.getAppContext().getAssets().open(assetName)) {
            return readMap(in, fallback);
        } catch (IOException e) {
            return fallback;
        }
    }

    /**
     * Writes beside the file and then replaces it, so a failed write keeps the last saved file.
     */
    public static <T> void writeToFile(Class<T> clazz, T value, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            new Gson().toJson(value, clazz, writer);
        } catch (IOException | JsonIOException e) {
            e.printStackTrace();
            // Removes the partial temporary file; the target file is not touched.
            tmp.delete();
            return;
        }
        // renameTo returns false on failure; the temporary copy is then discarded and the new
        // content is lost.
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    private static HashMap<String, String> readMap(InputStream in, HashMap<String, String> fallback) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            HashMap<String, String> map = new Gson().fromJson(reader, STRING_MAP);
            // fromJson returns null for empty input, such as a zero-length file, which becomes the
            // fallback.
            return map != null ? map : fallback;
        } catch (IOException | RuntimeException e) {
            return fallback;
        }
    }
}

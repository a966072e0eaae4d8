/*
 * A Gson factory that makes wrong-typed JSON for primitive types and their boxes read as null.
 * Each value is first read whole as a JSON tree and then handed to the adapter Gson would
 * otherwise use. A parse or number error during that conversion becomes null, and writing passes
 * straight through to that adapter.
 */
package nl.brabetor.app;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * For primitives and their boxes: a value of the wrong kind (e.g. "abc" or an object for an int)
 * reads as null instead of failing the whole document, so the field keeps its default.
 */
public class PrimitiveTypeSyntaxErrorInterceptorFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Returning null tells Gson this factory does not handle the type, so String and object
        // types go on to the other factories.
        if (!rawType.isPrimitive() && !isBox(rawType)) return null;

        // getDelegateAdapter skips this factory, so the wrapper does not find itself again.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // Reading the whole element first moves the reader past the bad value even when
                // the conversion fails, so the rest of the document still parses.
                JsonElement element = elementAdapter.read(in);
                try {
                    return delegate.fromJsonTree(element);
                } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                    return null;
                }
            }
        };
    }

    private static boolean isBox(Class<?> type) {
        return type == Integer.class || type == Long.class || type == Double.class || type == Float.class
                || type == Short.class || type == Byte.class || type == Boolean.class || type == Character.class;
    }
}

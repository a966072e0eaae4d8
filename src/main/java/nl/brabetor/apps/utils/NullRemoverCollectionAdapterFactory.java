/*
 * Gson factory for collection types that reads through the next adapter in line, then strips null
 * entries from the result. A collection that ends up empty is returned as null. Writing goes to
 * the delegate unchanged.
 */
package nl.brabetor.apps.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NullRemoverCollectionAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        // Returning null lets Gson ask the next factory for non-collection types.
        if (!Collection.class.isAssignableFrom(rawType)) return null;

        return (TypeAdapter<T>) (TypeAdapter<?>) customizeMyClassAdapter(gson, (TypeToken<List<Object>>) (TypeToken<?>) type);
    }

    private <T> TypeAdapter<List<T>> customizeMyClassAdapter(final Gson gson, final TypeToken<List<T>> type) {
        // The delegate skips this factory, so reading does not recurse back into it.
        final TypeAdapter<List<T>> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<List<T>>() {

            @Override
            public void write(JsonWriter out, List<T> value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public List<T> read(JsonReader in) throws IOException {
                List<T> list = delegate.read(in);
                // a JSON null collection reads as null
                if (list == null) return null;
                // Example: [a, null, b] becomes [a, b]. [null] becomes empty, so the method
                // returns null.
                list.removeAll(Collections.singleton(null));
                return list.isEmpty() ? null : list;
            }

        };
    }
}

/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM. Filters one
 * table by field values read with reflection (the models' fields are private), then sorts.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, rows());
    }

    public long count() {
        return rows().size();
    }

    /**
     * The field name is only stored here and is looked up by value when a row is tested, so an
     * unknown name throws IllegalArgumentException only at that point. Realm instead rejects an
     * unknown field as soon as equalTo is called.
     */
    private RealmQuery<E> addEqual(String fieldName, Object value) {
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    private List<E> rows() {
        List<E> rows = realm.select(clazz, row -> {
            for (int i = 0; i < fieldNames.size(); i++) {
                if (!Objects.equals(value(row, fieldNames.get(i)), values.get(i)))
                    return false;
            }
            return true;
        });
        if (sortField != null) {
            // Nulls first, as in Realm; equal values keep insertion order.
            rows.sort((a, b) -> {
                @SuppressWarnings("unchecked")
                Comparable<Object> x = (Comparable<Object>) value(a, sortField);
                Object y = value(b, sortField);
                int result = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -result : result;
            });
        }
        return rows;
    }

    private static Object value(Object row, String fieldName) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' not found in " + row.getClass().getName());
    }
}

/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM: its engine is a
 * native library built for Android only. This small replacement keeps every row in memory, one
 * table per model class, and has only the members this app calls. The rows of a configuration
 * live as long as that configuration object, so each process starts empty.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * A handle on the default configuration's tables. Rows are the model objects themselves, so a
 * setter on a row returned by createObject or findFirst writes straight through. One write
 * transaction at a time; a second beginTransaction on the same thread throws, other threads wait.
 */
public class Realm implements Closeable {

    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Nothing to load: there is no native library.
     */
    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null)
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        return new Realm(defaultConfiguration);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            configuration.writeLock.unlock();
            throw e;
        }
        commitTransaction();
    }

    public void beginTransaction() {
        if (configuration.writeLock.isHeldByCurrentThread())
            throw new IllegalStateException("The Realm is already in a write transaction");
        configuration.writeLock.lock();
    }

    /**
     * Unmanaged objects that were put into a list of a stored object become rows of their own
     * tables here.
     */
    public void commitTransaction() {
        synchronized (configuration.tables) {
            for (List<RealmObject> rows : new ArrayList<>(configuration.tables.values())) {
                for (RealmObject row : new ArrayList<>(rows))
                    adoptListElements(row);
            }
        }
        configuration.writeLock.unlock();
    }

    /**
     * Nothing to release: all instances share the configuration's tables.
     */
    @Override
    public void close() {
    }

    /**
     * Every instance already sees the latest commit.
     */
    public void refresh() {
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-arg constructor", e);
        }
        synchronized (configuration.tables) {
            manage((RealmObject) object);
        }
        return object;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        synchronized (configuration.tables) {
            manage((RealmObject) object);
            adoptListElements((RealmObject) object);
        }
        return object;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (configuration.tables) {
            for (RealmObject row : new ArrayList<>(table(clazz)))
                remove(row);
        }
    }

    /**
     * The rows of one class that match, in insertion order, copied so callers may delete while
     * iterating.
     */
    <E extends RealmModel> List<E> select(Class<E> clazz, Predicate<E> filter) {
        List<E> result = new ArrayList<>();
        synchronized (configuration.tables) {
            for (RealmObject row : table(clazz)) {
                E object = clazz.cast(row);
                if (filter.test(object))
                    result.add(object);
            }
        }
        return result;
    }

    /**
     * Removes the row from its table and from every list field of every stored row.
     */
    void remove(RealmObject object) {
        synchronized (configuration.tables) {
            table(object.getClass()).removeIf(row -> row == object);
            for (List<RealmObject> rows : configuration.tables.values()) {
                for (RealmObject row : rows) {
                    for (RealmList<?> list : lists(row))
                        list.removeIf(element -> element == object);
                }
            }
            object.realm = null;
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        return configuration.tables.computeIfAbsent(clazz, key -> new ArrayList<>());
    }

    private void manage(RealmObject object) {
        if (object.realm != null)
            return;
        object.realm = this;
        table(object.getClass()).add(object);
        try {
            for (Field field : listFields(object.getClass())) {
                if (field.get(object) == null)
                    field.set(object, new RealmList<>());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void adoptListElements(RealmObject root) {
        Deque<RealmObject> pending = new ArrayDeque<>();
        pending.push(root);
        while (!pending.isEmpty()) {
            for (RealmList<?> list : lists(pending.pop())) {
                for (Object element : list) {
                    if (element instanceof RealmObject && ((RealmObject) element).realm == null) {
                        manage((RealmObject) element);
                        pending.push((RealmObject) element);
                    }
                }
            }
        }
    }

    private static List<RealmList<?>> lists(RealmObject object) {
        List<RealmList<?>> lists = new ArrayList<>();
        try {
            for (Field field : listFields(object.getClass())) {
                RealmList<?> list = (RealmList<?>) field.get(object);
                if (list != null)
                    lists.add(list);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return lists;
    }

    private static List<Field> listFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == RealmList.class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}

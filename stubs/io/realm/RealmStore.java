// Part of the Realm stand-in: the in-memory store behind one RealmConfiguration. It keeps one
// list of managed objects per model class and reads and writes their fields by reflection.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    /** Held by a write transaction from begin to commit or cancel, and briefly by every read. */
    final ReentrantLock lock = new ReentrantLock();
    /** The Realm instance in a write transaction, if any. */
    Realm writer;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    /** The tables and every object's field values at the start of the write transaction. */
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;

    List<RealmObject> table(Class<?> type) {
        return tables.computeIfAbsent(type, key -> new ArrayList<>());
    }

    void checkInTransaction() {
        if (writer == null || !lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Stores a copy of the object, or updates the stored object with the same primary key, and
     * does the same for the objects it links to. Returns the managed object.
     */
    RealmObject copyIn(RealmObject source, Map<RealmObject, RealmObject> done) {
        if (source.store == this) {
            return source;
        }
        RealmObject target = done.get(source);
        if (target != null) {
            return target;
        }
        Class<?> type = source.getClass();
        Field key = primaryKey(type);
        if (key != null) {
            target = find(type, key, get(key, source));
        }
        if (target == null) {
            target = newInstance(type);
            // The stored instance itself is what queries and copyToRealmOrUpdate hand out, so
            // setting its fields changes the store at once, even outside a transaction or from
            // another thread, where Realm's managed objects throw.
            target.store = this;
            table(type).add(target);
        }
        done.put(source, target);
        for (Field field : fields(type)) {
            set(field, target, copyValue(get(field, source), done, true));
        }
        return target;
    }

    /** An unmanaged copy of a managed object and of the objects it links to. */
    RealmObject copyOut(RealmObject source, Map<RealmObject, RealmObject> done) {
        RealmObject copy = done.get(source);
        if (copy != null) {
            return copy;
        }
        copy = newInstance(source.getClass());
        done.put(source, copy);
        for (Field field : fields(source.getClass())) {
            set(field, copy, copyValue(get(field, source), done, false));
        }
        return copy;
    }

    private Object copyValue(Object value, Map<RealmObject, RealmObject> done, boolean in) {
        if (value instanceof RealmObject) {
            return in ? copyIn((RealmObject) value, done) : copyOut((RealmObject) value, done);
        }
        if (value instanceof List) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (List<?>) value) {
                list.add(copyValue(element, done, in));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    private RealmObject find(Class<?> type, Field key, Object value) {
        for (RealmObject row : table(type)) {
            if (sameValue(get(key, row), value)) {
                return row;
            }
        }
        return null;
    }

    /** Removes the object and every link to it from other stored objects. */
    void delete(RealmObject object) {
        // The removed object keeps its field values and can still be read, whereas reading a
        // deleted Realm object throws.
        table(object.getClass()).removeIf(row -> row == object);
        object.store = null;
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                for (Field field : fields(row.getClass())) {
                    Object value = get(field, row);
                    if (value == object) {
                        set(field, row, null);
                    } else if (value instanceof List) {
                        ((List<?>) value).removeIf(element -> element == object);
                    }
                }
            }
        }
    }

    void deleteAll() {
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                row.store = null;
            }
        }
        tables.clear();
    }

    /**
     * The lock is held until end, so a read on another thread waits for the whole write
     * transaction, whereas Realm's readers never wait for a writer.
     */
    void begin(Realm realm) {
        lock.lock();
        writer = realm;
        savedTables = new HashMap<>();
        savedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            for (RealmObject row : entry.getValue()) {
                List<Field> fields = fields(row.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    Object value = get(fields.get(i), row);
                    values[i] = value instanceof List ? new RealmList<>((List<?>) value) : value;
                }
                savedValues.put(row, values);
            }
        }
    }

    /** Ends the write transaction; without commit, the store goes back to its state at begin. */
    void end(boolean commit) {
        if (!commit) {
            deleteAll();
            tables.putAll(savedTables);
            for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
                RealmObject row = entry.getKey();
                row.store = this;
                List<Field> fields = fields(row.getClass());
                for (int i = 0; i < fields.size(); i++) {
                    set(fields.get(i), row, entry.getValue()[i]);
                }
            }
        }
        writer = null;
        savedTables = null;
        savedValues = null;
        lock.unlock();
    }

    /** Equal values, where numbers of different boxed types compare by value. */
    static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    /** The stored fields: all instance fields but transient and @Ignore ones. */
    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, key -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = key; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                            && !field.isAnnotationPresent(Ignore.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The model class a link field points to: its own type, or a RealmList's element type. */
    static Class<?> linkedType(Field field) {
        if (RealmObject.class.isAssignableFrom(field.getType())) {
            return field.getType();
        }
        if (List.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
            Object element = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            if (element instanceof Class && RealmObject.class.isAssignableFrom((Class<?>) element)) {
                return (Class<?>) element;
            }
        }
        throw new IllegalArgumentException("'" + field.getName() + "' is not a link to a Realm model");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
    }
}

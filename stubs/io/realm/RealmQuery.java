// Stand-in for Realm's RealmQuery (4.x API): conditions, all of which must hold, on the model's
// stored fields, and the found objects, sorted if asked.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A field name may go through links ("users.peldavikEmail"); through a list, the condition holds
 * when any linked object matches. An unknown field name throws at once.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;
    private final List<Predicate<RealmObject>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> RealmStore.sameValue(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> RealmStore.sameValue(v, value));
    }

    /** Case-sensitive substring match. */
    public RealmQuery<E> contains(String fieldName, String value) {
        return add(fieldName, v -> v instanceof String && value != null && ((String) v).contains(value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() > value);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<String> list = Arrays.asList(values);
        return add(fieldName, list::contains);
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    /**
     * Sorts as Realm does: nulls first, false before true, strings by letter regardless of case
     * with a lower-case letter before its capital. Equal values keep their stored order.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field field = path(fieldName)[0];
        Comparator<E> comparator = (a, b) -> compare(RealmStore.get(field, a), RealmStore.get(field, b));
        List<E> found = find();
        Collections.sort(found, sortOrder == Sort.ASCENDING ? comparator : comparator.reversed());
        return new RealmResults<>(realm, found);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            int byLetter = ((String) a).compareToIgnoreCase((String) b);
            return byLetter != 0 ? byLetter : ((String) b).compareTo((String) a);
        }
        if (a instanceof Number && !(a instanceof Double || a instanceof Float)) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    /**
     * Realm checks the field's type when a condition is added and throws on a mismatch; here the
     * value is only tested, so a condition of another type, such as a String on an Integer field,
     * just matches nothing.
     */
    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        Field[] path = path(fieldName);
        conditions.add(object -> anyValue(object, path, 0, test));
        return this;
    }

    /** The fields that a dotted name goes through, starting at the query's class. */
    private Field[] path(String fieldName) {
        realm.checkOpen();
        String[] names = fieldName.split("\\.");
        Field[] path = new Field[names.length];
        Class<?> current = type;
        for (int i = 0; i < names.length; i++) {
            path[i] = RealmStore.field(current, names[i]);
            if (i < names.length - 1) {
                current = RealmStore.linkedType(path[i]);
            }
        }
        return path;
    }

    private static boolean anyValue(Object object, Field[] path, int index, Predicate<Object> test) {
        Object value = RealmStore.get(path[index], object);
        if (index == path.length - 1) {
            return test.test(value);
        }
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element != null && anyValue(element, path, index + 1, test)) {
                    return true;
                }
            }
            return false;
        }
        return value != null && anyValue(value, path, index + 1, test);
    }

    @SuppressWarnings("unchecked")
    private List<E> find() {
        realm.checkOpen();
        realm.store.lock.lock();
        try {
            List<E> found = new ArrayList<>();
            for (RealmObject row : realm.store.table(type)) {
                boolean matches = true;
                for (Predicate<RealmObject> condition : conditions) {
                    matches &= condition.test(row);
                }
                if (matches) {
                    found.add((E) row);
                }
            }
            return found;
        } finally {
            realm.store.lock.unlock();
        }
    }
}

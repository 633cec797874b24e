// Stand-in for Realm Java 4.x (io.realm.Realm), which runs on no desktop JVM: an in-memory store
// per RealmConfiguration, with Realm's transactions, copies and queries; data lives in the process.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final Thread thread = Thread.currentThread();
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Called once by the application; the default configuration then names "default.realm" in the
     * app's files directory.
     */
    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized Context applicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * A new instance on the store that the default configuration names; instances on the same
     * configuration share their data. Use it on this thread only, and close it.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        RealmStore store = STORES.get(defaultConfiguration.getPath());
        if (store == null) {
            store = new RealmStore();
            STORES.put(defaultConfiguration.getPath(), store);
        }
        return new Realm(store);
    }

    /** A write transaction still open is cancelled. */
    @Override
    public void close() {
        checkOpen();
        if (store.writer == this) {
            store.end(false);
        }
        closed = true;
    }

    /** Waits for any other thread's write transaction to end. Transactions do not nest. */
    public void beginTransaction() {
        checkOpen();
        if (store.writer == this) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.begin(this);
    }

    public void commitTransaction() {
        checkInTransaction();
        store.end(true);
    }

    /** Undoes every change since beginTransaction. */
    public void cancelTransaction() {
        checkInTransaction();
        store.end(false);
    }

    /** Runs the transaction and commits it; an exception cancels it and is thrown on. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (store.writer == this) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Stores a copy of the object, or copies it over the stored object with the same
     * @PrimaryKey, together with the objects it links to (which are upserted the same way, or
     * added when their class has no primary key). Returns the managed object.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        checkPrimaryKey(object);
        return (E) store.copyIn(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    /** An unmanaged copy of a managed object, with copies of the objects it links to. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        return (E) copyOut(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add((E) copyOut(object, done));
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        return new RealmQuery<>(this, type);
    }

    /** Deletes every object of the class. */
    public void delete(Class<? extends RealmObject> type) {
        checkInTransaction();
        for (RealmObject object : new ArrayList<>(store.table(type))) {
            store.delete(object);
        }
    }

    /** Deletes every object of every class. */
    public void deleteAll() {
        checkInTransaction();
        store.deleteAll();
    }

    private RealmObject copyOut(RealmObject object, Map<RealmObject, RealmObject> done) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (object.store != store) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        store.lock.lock();
        try {
            return store.copyOut(object, done);
        } finally {
            store.lock.unlock();
        }
    }

    private void checkPrimaryKey(RealmObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass());
        }
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be "
                    + "accessed on the thread they were created.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (store.writer != this) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}

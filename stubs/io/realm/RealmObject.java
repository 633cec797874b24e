// Stand-in for Realm's RealmObject: the base class of the models. An object that the store holds
// (as returned by queries and copyToRealmOrUpdate) is managed; any other one is unmanaged.
package io.realm;

public abstract class RealmObject {
    /** The store holding this object, or null while it is unmanaged or after it was deleted. */
    transient RealmStore store;

    /**
     * Removes this managed object from the store, and from the relations of other stored objects.
     * Only inside a write transaction.
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not managed by Realm, or was deleted");
        }
        store.checkInTransaction();
        store.delete(this);
    }
}

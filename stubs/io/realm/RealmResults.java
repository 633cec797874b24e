// Stand-in for Realm's RealmResults: the objects a query found, in its order. Unlike Realm's, the
// list does not follow later changes to the store.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm, List<E> found) {
        super(found);
        this.realm = realm;
    }

    /**
     * Deletes every found object from the store, inside a write transaction. True if there was
     * any.
     */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean any = !isEmpty();
        for (E object : this) {
            realm.store.delete(object);
        }
        clear();
        return any;
    }
}

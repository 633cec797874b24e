// Stand-in for Realm's RealmList: the list type of a model's to-many relation (a plain list here).
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    RealmList(Collection<? extends E> elements) {
        super(elements);
    }
}

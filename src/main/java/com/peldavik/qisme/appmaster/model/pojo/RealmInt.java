package com.peldavik.qisme.appmaster.model.pojo;

import io.realm.RealmObject;

/**
 * An int stored in a RealmList, such as a group admin's user id; equal when the values are.
 */
public class RealmInt extends RealmObject {
    private int value;

    public RealmInt() {
    }

    public RealmInt(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RealmInt && ((RealmInt) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}

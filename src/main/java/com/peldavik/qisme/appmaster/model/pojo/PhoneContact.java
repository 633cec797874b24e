package com.peldavik.qisme.appmaster.model.pojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A phone number from the device's contacts that has been sent to the server's contact sync.
 */
public class PhoneContact extends RealmObject {
    @PrimaryKey
    private String phoneNumber;

    public PhoneContact() {
    }

    public PhoneContact(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

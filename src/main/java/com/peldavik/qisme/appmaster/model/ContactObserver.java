/*
 * On a content change, reads every phone number on the device, saves the current contact count,
 * and sends only the numbers RealmHelper reports as unsaved to DataManager.syncContacts.
 */
package com.peldavik.qisme.appmaster.model;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.pojo.PhoneContact;
import com.peldavik.qisme.appmaster.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Watches the device's contacts: when they change, the numbers not synced yet are sent to the
 * server's contact sync, as the main screen does.
 */
public class ContactObserver extends ContentObserver {
    private final Context context;

    public ContactObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        DataManager dataManager = QismeMasterApp.getInstance().getDataManager();
        List<PhoneContact> unsaved = dataManager.getRealmHelper().getUnsavedPhoneContact(getPhoneContacts());
        // The count is saved even when no new numbers are found.
        dataManager.getPreferencesHelper().saveContactCount(AndroidUtil.getContactCount(context));
        if (!unsaved.isEmpty()) {
            // The subscription is not kept, and a failed sync is only logged.
            dataManager.syncContacts(unsaved).subscribe(users -> Timber.d("Synced %d contacts", users.size()), Timber::e);
        }
    }

    private List<PhoneContact> getPhoneContacts() {
        List<PhoneContact> phoneContacts = new ArrayList<>();
        // Only the NUMBER column is queried, so index 0 is that number. The try closes the cursor,
        // and a null cursor yields an empty list.
        try (Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (phones != null && phones.moveToNext()) {
                phoneContacts.add(new PhoneContact(AndroidUtil.normalizePhoneNumber(phones.getString(0))));
            }
        } catch (RuntimeException e) {
            Timber.e(e);
        }
        return phoneContacts;
    }
}

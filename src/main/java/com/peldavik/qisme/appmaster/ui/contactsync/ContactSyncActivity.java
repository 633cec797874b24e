/*
 * Runs the contact-sync screen, which first asks the presenter for the user's features and
 * otherwise falls back to syncing the phone's contacts. On start it builds a DataManager and
 * presenter, attaches itself, and calls getMeFeatures, whose result either opens another screen or
 * shows an error with a retry button. The retry button asks for READ_CONTACTS through
 * EasyPermissions. If granted, the presenter syncs chatrooms and then calls back into
 * syncContacts, which reads and normalizes every phone number and hands the list back to the
 * presenter. Layout state changes only through toggleLayout, which shows either the progress bar
 * or the button.
 */
package com.peldavik.qisme.appmaster.ui.contactsync;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.PhoneContact;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.profile.ProfileActivity;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.mensa.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Acts both as the presenter's view and as the receiver of EasyPermissions' grant and deny
 * callbacks.
 */
public class ContactSyncActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, ContactSyncMvpView {

    @BindView(R.id.tv_description)
    TextView tvDescription;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.btn_retry)
    Button btnRetry;

    private ContactSyncPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is referenced by its full name because the imported R belongs to a different
        // package.
        setContentView(com.peldavik.qisme.appmaster.R.layout.activity_contact_sync);
        // Binding must come after setContentView, or the views looked up by id would not exist
        // yet.
        ButterKnife.bind(this);

        initPresenter();

        // The presenter must be attached before this call, since its callbacks report back through
        // the view.
        presenter.getMeFeatures();
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ContactSyncPresenter(dataManager);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching makes pending presenter callbacks skip the view once the activity is gone.
        presenter.detachView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void showReadContactsPermission() {
        // Uses request code 1 and shows the rationale text with OK and Cancel buttons before the
        // system prompt.
        EasyPermissions.requestPermissions(this, "Please grant permissions for this app, otherwise the app might not work properly",
                android.R.string.ok, android.R.string.cancel, 1, android.Manifest.permission.READ_CONTACTS);
    }

    /**
     * Builds one entry per phone row in the contacts provider, so a contact with two numbers gives
     * two entries and duplicates are kept.
     */
    private List<PhoneContact> getContactPhoneNumbers() {
        List<PhoneContact> contacts = new ArrayList<>();
        // try-with-resources closes the cursor even when reading fails partway through.
        try (Cursor phones = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            Timber.d("Contacts...");
            if (phones != null) {
                // On an empty cursor isAfterLast is already true after this call, so the loop is
                // skipped and an empty list is returned.
                phones.moveToFirst();
                while (!phones.isAfterLast()) {
                    String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contacts.add(new PhoneContact(AndroidUtil.normalizePhoneNumber(number)));
                    phones.moveToNext();
                }
            }
        } catch (Exception e) {
            // on failure, return whatever contacts were read so far
        }
        return contacts;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        toggleLayout("We are trying to sychronize your contacts. Please wait...", false);
        // Contacts are not synced here; the presenter calls back into syncContacts only after the
        // chatroom sync succeeds.
        presenter.syncChatrooms();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        toggleLayout("Please grant permissions for this app, otherwise the app might not work properly", true);
        // The same button now re-requests the permission through continueRetrySync.
        btnRetry.setText("Grant Permission");
    }

    @OnClick(R.id.btn_retry)
    public void continueRetrySync() {
        showReadContactsPermission();
    }

    @Override
    public void syncContacts() {
        // Runs on the main thread because the presenter observes its results there, so the
        // contacts query blocks the UI while it runs.
        presenter.syncContacts(getContactPhoneNumbers());
    }

    @Override
    public void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the activity keeps the back button from returning to the sync screen.
        finish();
    }

    @Override
    public void startProfileActivity() {
        startActivity(new Intent(this, ProfileActivity.class));
        finish();
    }

    @Override
    public void showError() {
        toggleLayout("There was problem. Please try again later.", true);
        btnRetry.setText("Retry");
    }

    private void toggleLayout(String description, boolean showButton) {
        tvDescription.setText(description);
        // The progress bar and the button are never shown together; showButton picks exactly one
        // of the two.
        progressBar.setVisibility(showButton ? View.GONE : View.VISIBLE);
        btnRetry.setVisibility(showButton ? View.VISIBLE : View.GONE);
    }

}

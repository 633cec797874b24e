/*
 * Binds the profile views, builds a DataManager from the Retrofit, preferences and Realm
 * singletons, and hands it to ProfilePresenter. The presenter then fills the screen through the
 * ProfileMvpView callbacks. Saving requires only a non-blank name, and every other field is sent
 * as null when blank. An avatar change is a chain of activity results: the camera or gallery
 * result starts a square crop, and the crop's Uri goes to the presenter. The presenter can leave
 * the screen through startContactSyncActivity or startMainActivity, and both finish this activity.
 */
package com.peldavik.qisme.appmaster.ui.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.contactsync.ContactSyncActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.local.PeldavikCacheManager;
import com.peldavik.sdk.util.PeldavikImageUtil;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;

/**
 * The signed-in user's own profile: shows it, saves the edited fields and changes the avatar from
 * the camera or the gallery, through ProfilePresenter.
 */
public class ProfileActivity extends AppCompatActivity implements ProfileMvpView {

    /**
     * These codes tell the two picker results apart in onActivityResult. They must differ from
     * each other and from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1000;
    private static final int GET_GALLERY_IMAGE_REQUEST_CODE = 1001;

    private ImageView ivAvatar;
    private TextView tvDescription;
    private EditText etName;
    private EditText etEmail;
    private TextView tvGender;
    private EditText etDateOfBirth;
    private EditText etStatus;
    private EditText etRole;

    /**
     * Attached in onCreate and detached in onDestroy.
     */
    private ProfilePresenter presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvDescription = findViewById(R.id.tv_description);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        tvGender = findViewById(R.id.tv_gender);
        etDateOfBirth = findViewById(R.id.et_date_of_birth);
        etStatus = findViewById(R.id.et_status);
        etRole = findViewById(R.id.et_role);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        ivAvatar.setOnClickListener(v -> pickAvatar());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());

        // Created once here and reused by every showLoading and dismissLoading call.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ProfilePresenter(dataManager);
        // The view is attached before getInitialData, so the presenter has a view to send the
        // loaded fields to.
        presenter.attachView(this);
        presenter.getInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching drops the presenter's reference to this destroyed activity.
        presenter.detachView();
    }

    private void save() {
        String name = etName.getText().toString().trim();
        // The name is trimmed first, so "   " counts as empty. In that case an inline error is
        // shown, focus moves to the field, and nothing is sent.
        if (name.isEmpty()) {
            etName.setError("Please input your name!");
            etName.requestFocus();
            return;
        }
        presenter.saveProfile(name, textOrNull(etEmail), textOrNull(etDateOfBirth),
                textOrNull(etStatus), textOrNull(etRole));
    }

    private static String textOrNull(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    private void pickAvatar() {
        String[] items = {"From Camera", "From Gallery"};
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            // which is the index into items: 0 opens the camera, and any other index opens the
            // gallery.
            if (which == 0) {
                openCamera();
            } else {
                openGallery();
            }
        }).show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can take a picture, the method returns with no message to the user.
        if (intent.resolveActivity(getPackageManager()) == null) return;
        File photoFile;
        try {
            // If the temporary file cannot be created, a toast is shown and the camera is not
            // started.
            photoFile = PeldavikImageUtil.createImageFile();
        } catch (IOException e) {
            showToast("Failed to write temporary picture!");
            return;
        }
        // The camera writes its full-size photo through a FileProvider content Uri under the SDK's
        // authority. For this request, onActivityResult ignores the returned intent and takes the
        // image path from PeldavikCacheManager instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, Peldavik.getProviderAuthorities(), photoFile));
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, GET_GALLERY_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every cancelled or failed result stops here, including a cancelled crop, so the avatar
        // is left unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The stored path is parsed back to a Uri, and a 1:1 crop is started. Its result comes
            // back to this method under the crop request code.
            CropImage.activity(Uri.parse(PeldavikCacheManager.getInstance().getLastImagePath()))
                    .setAspectRatio(1, 1).start(this);
        } else if (requestCode == GET_GALLERY_IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
            // A gallery result with no data Uri matches none of the branches and is ignored.
            CropImage.activity(data.getData()).setAspectRatio(1, 1).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Only the cropped image reaches the presenter; raw camera and gallery images are
            // never uploaded directly.
            presenter.updateAvatar(CropImage.getActivityResult(data).getUri());
        }
    }

    @Override
    public void loadAvatar(String url) {
        // Loads through Nirmana's Glide instance, using the same person icon while loading and
        // when loading fails. The image is center-cropped into the avatar view.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .error(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(url)
                .into(ivAvatar);
    }

    @Override
    public void showDescription(User user) {
        // The description line shows the user's phone number.
        tvDescription.setText(user.getPhoneNumber());
    }

    @Override
    public void showName(String name) {
        etName.setText(name);
    }

    @Override
    public void showEmail(String email) {
        etEmail.setText(email);
    }

    @Override
    public void showGender(String gender) {
        tvGender.setText(gender);
        // The gender row is hidden when the value is null or empty, and shown otherwise.
        tvGender.setVisibility(TextUtils.isEmpty(gender) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showDateOfBirth(String dateOfBirth) {
        etDateOfBirth.setText(dateOfBirth);
    }

    @Override
    public void showStatus(String status) {
        etStatus.setText(status);
    }

    @Override
    public void showRole(String role) {
        etRole.setText(role);
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void dismissLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startContactSyncActivity() {
        startActivity(new Intent(this, ContactSyncActivity.class));
        // Finishing keeps Back from returning to the profile form.
        finish();
    }

    @Override
    public void startMainActivity() {
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // closed instead of a second copy being stacked.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}

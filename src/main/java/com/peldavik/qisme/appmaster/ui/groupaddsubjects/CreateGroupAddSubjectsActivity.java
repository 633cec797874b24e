/*
 * Drives the last step of making a group chat. It reads the tagged users from a JSON intent extra,
 * shows them in a four-column grid where a tap removes a user, and takes a group name and an
 * optional avatar. The presenter owns the tagged list and the uploaded avatar URL, and it calls
 * back through the MvpView methods here. For the avatar, inputPhoto opens the camera or gallery,
 * onActivityResult sends the image to a square crop, and the cropped URI goes to
 * presenter.uploadAvatar, which ends in loadAvatar. The unsaved name and avatar are kept as temp
 * values in PreferencesHelper, and they are also handed back to the caller on back press.
 */
package com.peldavik.qisme.appmaster.ui.groupaddsubjects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.local.PeldavikCacheManager;
import com.peldavik.sdk.util.PeldavikImageUtil;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class CreateGroupAddSubjectsActivity extends AppCompatActivity implements CreateGroupAddSubjectsMvpView {
    //bind views
    @BindView(R.id.et_group_name) EditText etGroupName;
    @BindView(R.id.rv_tagged_contacts) RecyclerView rvTaggedContacts;
    @BindView(R.id.avatar) CircleImageView groupAvatar;
    @BindView(R.id.tv_participant) TextView tvParticipant;

    private ProgressDialog progressDialog;
    private CreateGroupAddSubjectsAdapter adapter;
    private CreateGroupAddSubjectsPresenter presenter;

    //init variables
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1000;
    private final int GET_GALLERY_IMAGE_REQUEST_CODE = 1001;
    private Toast mToast;

    /**
     * Guards doCreateGroup. The first create attempt sets it false, and it becomes true again
     * after goToGroupChat succeeds or whenever showToast runs, including on failures.
     */
    private boolean isFirstClick = true; //to handle double click

    /**
     * Set by loadAvatar and returned on back press as "group_avatar_url_temp". It stays empty if
     * no avatar was loaded in this activity.
     */
    private String groupAvatarUrl = ""; //default value for url
    /**
     * Set from the "contact_size" extra each time getTaggedUsersFromIntent runs, with 0 if that
     * extra is absent. It is the second number in the participant text, so 3 tagged users and a
     * contact_size of 10 format as (3, 10).
     */
    private int contactSize = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_add_subjects);
        // Binding must come before initViewParticipant, which writes to tvParticipant. The
        // presenter must also exist before onStart uses it.
        ButterKnife.bind(this);
        initProgress();
        initPresenter();
        initViewParticipant();
    }

    private void initProgress(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
    }

    private void initViewParticipant(){
        // Parses the intent JSON again rather than asking the presenter, and this call also
        // refreshes contactSize before it is formatted.
        int participants = getTaggedUsersFromIntent().size();
        String participantText = String.format(getResources().getString(R.string.txt_group_participants),
                participants, contactSize);
        tvParticipant.setText(participantText);
    }

    private void initPresenter(){
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(),
                RealmHelper.getInstance());
        presenter = new CreateGroupAddSubjectsPresenter(dataManager);
        presenter.attachView(this);

        // The presenter gets its own list, so later removals change only that list and not the
        // intent extra.
        presenter.setTaggedContacts(getTaggedUsersFromIntent());
    }

    private List<User> getTaggedUsersFromIntent(){
        String json = getIntent().getStringExtra("tagged_users_json");
        User[] taggedArray = new Gson().fromJson(json, User[].class);
        contactSize = getIntent().getIntExtra("contact_size", 0);

        // Copied into an ArrayList because Arrays.asList is fixed-size and
        // presenter.removeTaggedContact calls remove on this list.
        return new ArrayList<>(Arrays.asList(taggedArray));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout manager and adapter are rebuilt on every start, and
        // presenter.getTaggedContacts then refills the new adapter through showTaggedContacts.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        rvTaggedContacts.setLayoutManager(mLayoutManager);

        adapter = new CreateGroupAddSubjectsAdapter(this);
        rvTaggedContacts.setAdapter(adapter);
        presenter.getTaggedContacts();

        //handle data group is not saved
        if(!presenter.getGroupNameTemp().equals("")){
            etGroupName.setText(presenter.getGroupNameTemp());
        }
        if(!presenter.getGroupAvatarTemp().equals("")){
            loadAvatar(presenter.getGroupAvatarTemp());
        }
    }

    @Override
    public void onBackPressed() {
        // Passes back the current tagged list as JSON, along with the typed name and the avatar
        // URL, under RESULT_OK. The calling screen can then restore them. Closing is done by
        // finish instead of the default back handling.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("tagged_users_json", new Gson().toJson(presenter.getTaggedUserList()));
        returnIntent.putExtra("group_name_temp", etGroupName.getText().toString());
        returnIntent.putExtra("group_avatar_url_temp", groupAvatarUrl);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    //when contact user removed
    public void onTaggedContactClicked(User user) {
        // Called from the view holder's item click. The presenter removes the user and pushes the
        // list back, which refreshes the grid and the count.
        presenter.removeTaggedContact(user);
    }

    @OnClick(R.id.fab_done)
    public void createNewGroup() {
        // The network check comes first. After it, a name that is empty once trimmed shows an
        // error on the field instead of creating the group.
        if (AndroidUtil.isNetworkConnected()) {
            String groupName = etGroupName.getText().toString().trim();
            if (groupName.isEmpty()) {
                etGroupName.setError("Please insert group name!");
                etGroupName.requestFocus();
            } else {
                doCreateGroup(groupName);
            }
        } else {
            showToast("No Connection, Please check your connection");
        }
    }

    private void doCreateGroup(String groupName) {
        // Drops repeat taps until showToast or goToGroupChat sets the flag back to true.
        if (isFirstClick) {
            presenter.createNewGroup(groupName);
            isFirstClick = false;
        }
    }

    @Override
    public void showTaggedContacts(List<User> taggedContacts) {
        adapter.setUsers(taggedContacts);
        adapter.notifyDataSetChanged();
        // The count uses the list size after each change, so removing one of 3 users shows (2,
        // contactSize).
        tvParticipant.setText(String.format(getResources().getString(R.string.txt_group_participants),
                taggedContacts.size(), contactSize));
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
        // Any earlier toast is cancelled so messages don't stack up. This method also re-enables
        // group creation for every message it shows.
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mToast.show();

        isFirstClick = true; //still show toast, then active again the button
    }

    @Override
    public void goToGroupChat(String groupName, List<User> users, String groupAvatarUrl) {
        try {
            // An exception from building the room is shown as a toast, and showToast also
            // re-enables the create action.
            ChatRoomNavigator.createGroupChatRoom(this, groupName, users, groupAvatarUrl);
            isFirstClick = true;
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private void startCropImageActivity(Uri imageUri){
        // The crop is locked to 1:1, and its result returns under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setAspectRatio(1,1)
                .start(this);
    }

    @Override
    public void loadAvatar(String url) {
        // Stored before loading so that a back press returns the URL even while the image is still
        // fetching. The options give a person placeholder, no fade, and a center crop.
        this.groupAvatarUrl = url;
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_person_white_24dp)
                .dontAnimate()
                .centerCrop();
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(requestOptions)
                .load(url)
                .into(groupAvatar);
        // Puts back the name that inputPhoto saved to preferences before the app left for the
        // camera or gallery.
        etGroupName.setText(PreferencesHelper.getInstance().getGroupNameTemp());
    }

    @OnClick(R.id.avatar)
    public void inputPhoto(){
        // Index 0 is the camera and 1 is the gallery. Passing -1 leaves no item preselected.
        final String[] items = {"From Camera", "From Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(items, -1, (dialog, item) -> {
            if(item == 0){
                openCamera();
            }else if(item == 1){
                openGallery();
            }
            dialog.dismiss();
        }).show();
        // Runs as soon as the dialog is shown, before any choice is made, so the typed name
        // survives the trip to another app.
        PreferencesHelper.getInstance().putGroupNameTemp(etGroupName.getText().toString());
    }

    private void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing starts if no app can handle capture, or if the temp image file can't be created
        // (that case also shows a toast).
        if  (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = PeldavikImageUtil.createImageFile();
            } catch (IOException ex) {
                showToast("Failed to write temporary picture!");
            }
            if  (photoFile != null) {
                // Below API 21 a plain file URI is passed. Otherwise a FileProvider content URI is
                // used, with the authority taken from Peldavik.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, Peldavik.getProviderAuthorities(), photoFile));
                }

                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    private void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The gallery picker is only started when some app can handle the image content request.
        if  (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, GET_GALLERY_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the camera or gallery go to the crop step. A successful crop is uploaded, a
        // crop error is only logged, and cancels or other codes do nothing. A gallery result also
        // needs a non-null data URI.
        if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == Activity.RESULT_OK){
            // The image path comes from PeldavikCacheManager rather than data, because the camera
            // writes to the EXTRA_OUTPUT file.
            startCropImageActivity(Uri.parse(PeldavikCacheManager.getInstance().getLastImagePath()));
        }else if(requestCode == GET_GALLERY_IMAGE_REQUEST_CODE
                && resultCode == Activity.RESULT_OK
                && data != null
                && data.getData() != null){
            startCropImageActivity(data.getData());
        }else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == Activity.RESULT_OK){
                Uri resultUri = result.getUri();
                presenter.uploadAvatar(resultUri);
            }else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Timber.d(result.getError());
            }
        }
        // Called on every path, so results meant for other handlers still reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

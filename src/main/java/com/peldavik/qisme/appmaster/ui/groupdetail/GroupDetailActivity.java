/*
 * Shows a group chat room's details and lets the user change its picture and name, manage members
 * and leave the group. The room travels as a Gson JSON string under CHAT_ROOM_DATA, read from the
 * launching intent or saved state, and bindRoomData redraws every view from the chatroom field.
 * User actions are passed to GroupDetailPresenter, which is attached in onResume and detached in
 * onPause and reports back through the GroupDetailMvpView methods at the bottom. When the room
 * changes through a presenter update, added participants or a new name, the field is replaced, the
 * views are rebound and the new JSON is set as this activity's result for the caller. A picture
 * change runs camera or gallery, then a square crop, then presenter.changeAvatar.
 */
package com.peldavik.qisme.appmaster.ui.groupdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.RealmInt;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.addgroupparticipants.AddGroupParticipantsActivity;
import com.peldavik.qisme.appmaster.ui.changegroupname.ChangeGroupNameActivity;
import com.peldavik.qisme.appmaster.ui.contactprofile.ContactProfileActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.profile.ProfileActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.local.PeldavikCacheManager;
import com.peldavik.sdk.util.PeldavikImageUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class GroupDetailActivity extends RxAppCompatActivity implements GroupDetailMvpView {
  /**
   * One key serves the launching intent, the saved instance state and the result intent, so all
   * three carry the room in the same JSON form.
   */
  protected static final String CHAT_ROOM_DATA = "chat_room_data";
  /**
   * onActivityResult tells results apart by these codes and by
   * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, so 3, 4, 1000 and 1001 must not collide with each
   * other or with that code.
   */
  private static final int RC_ADD_PARTICIPANTS = 3;
  private static final int RC_CHANGE_GROUP_NAME = 4;
  @BindView(R.id.collapsing_toolbar)
  CollapsingToolbarLayout collapsingToolbar;
  @BindView(R.id.group_photo) ImageView groupPicture;
  @BindView(R.id.group_name) TextView groupName;
  @BindView(R.id.member_title) TextView membersTitle;
  @BindView(R.id.member_container) ViewGroup memberContainer;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.button_leave_group) LinearLayout buttonLeaveGroup;
  @BindView(R.id.llAddParticipant) LinearLayout llAddParticipant;
  /**
   * The room is replaced whole on each update rather than changed in place, and each replacement
   * is followed by bindRoomData.
   */
  protected Chatroom chatroom;
  private GroupDetailPresenter presenter;
  private ProgressDialog progressDialog;
  private User currentUser;
  private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1000;
  private final int GET_GALLERY_IMAGE_REQUEST_CODE = 1001;

  public GroupDetailActivity() {
  }

  /**
   * The room is passed as a JSON string, and resolveChatRoom parses it back with Gson.
   */
  public static Intent generateIntent(Context context, Chatroom chatroom) {
    Intent intent = new Intent(context, GroupDetailActivity.class);
    intent.putExtra(CHAT_ROOM_DATA, new Gson().toJson(chatroom));
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_detail);
    ButterKnife.bind(this);
    resolveChatRoom(savedInstanceState);
    // resolveChatRoom finishes the activity when no room can be read; nothing below may run then.
    if (chatroom == null) {
      return;
    }
    // bindRoomData checks whether this user is a group admin, so the user must be loaded before it
    // runs.
    currentUser = PreferencesHelper.getInstance().getLoggedInUser();
    initToolbar();
    initProgress();
    // The presenter is built around the room already resolved above, so this must come after
    // resolveChatRoom.
    initPresenter();
    bindRoomData();
  }

  @Override protected void onStart() {
    super.onStart();
    // This refreshes the group each time the screen becomes visible. By lifecycle order it runs
    // before onResume attaches the view.
    presenter.updateGroupData();
  }

  private void initToolbar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void initProgress() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait...");
  }

  private void initPresenter() {
    DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
        PreferencesHelper.getInstance(), RealmHelper.getInstance());
    presenter = new GroupDetailPresenter(dataManager, chatroom);
  }

  @Override protected void onResume() {
    super.onResume();
    // The view is attached only between onResume and onPause, so presenter callbacks reach this
    // screen only while it is in the foreground.
    presenter.attachView(this);
  }

  @Override protected void onPause() {
    super.onPause();
    presenter.detachView();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // The home arrow is mapped to back navigation, and super still runs for every item.
    return super.onOptionsItemSelected(item);
  }

  /**
   * removeAllViews keeps repeated calls, one per room update, from stacking duplicate member rows.
   */
  private void bindRoomData() {
    collapsingToolbar.setTitle(chatroom.getPeldavikRoomName());
    collapsingToolbar.setCollapsedTitleTextColor(
        ContextCompat.getColor(this, R.color.peldavik_white)); // Collapsed title color
    collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.peldavik_white));
    groupName.setText(chatroom.getPeldavikRoomName());
    Nirmana.getInstance()
        .get()
        .setDefaultRequestOptions(new RequestOptions().dontAnimate()
            .placeholder(R.drawable.ic_person_white_24dp)
            .error(R.drawable.ic_person_white_24dp))
        .load(chatroom.getChatAvatarUrl())
        .into(groupPicture);
    // With 5 users in the room, the format string gets 5 as its single argument.
    membersTitle.setText(
        String.format(getString(R.string.txt_members_count), chatroom.getUsers().size()));
    memberContainer.removeAllViews();
    for (User user : chatroom.getUsers()) {
      // A row is flagged as admin when the user's id is in the room's admin list. Its click
      // handler captures that same list for onMemberClicked.
      GroupMemberView groupMemberView =
          new GroupMemberView(this, user, chatroom.getGroupAdmins().contains(user.getIdRealmInt()),
              v -> onMemberClicked(user, chatroom.getGroupAdmins()));
      memberContainer.addView(groupMemberView);
    }

    // Only group admins see the add-participant row.
    llAddParticipant.setVisibility(
        chatroom.getGroupAdmins().contains(currentUser.getIdRealmInt()) ? View.VISIBLE : View.GONE);
  }

  /**
   * The intent extra takes priority and saved state is the fallback. Gson returns null for a null
   * string, so when both sources are absent the activity finishes.
   */
  protected void resolveChatRoom(Bundle savedInstanceState) {
    // Resolve the chat room data
    Gson gson = new Gson();
    chatroom = gson.fromJson(getIntent().getStringExtra(CHAT_ROOM_DATA), Chatroom.class);
    if (chatroom == null && savedInstanceState != null) {
      chatroom = gson.fromJson(savedInstanceState.getString(CHAT_ROOM_DATA), Chatroom.class);
    }
    if (chatroom == null) {
      finish();
      return;
    }
  }

  @OnClick(R.id.button_edit_picture) protected void pickGroupPicture() {
    String[] items = { "From Camera", "From Gallery" };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Index 0 is the camera and index 1 is the gallery. The dialog closes after either choice.
    builder.setSingleChoiceItems(items, -1, (dialog, which) -> {
      if (which == 0) {
        openCamera();
      } else if (which == 1) {
        openGallery();
      }
      dialog.dismiss();
    }).show();
  }

  @OnClick(R.id.button_edit_group_name) protected void editGroupName() {
    startActivityForResult(ChangeGroupNameActivity.generateIntent(this, chatroom),
        RC_CHANGE_GROUP_NAME);
  }

  @OnClick(R.id.button_add_member) protected void addNewMember() {
    // When no contacts are left to add, only a toast is shown and the picker is never opened.
    if (presenter.isEmptyNonGroupParticipants(chatroom)) {
      Toast.makeText(this, "All your contacts has been added to this group", Toast.LENGTH_SHORT)
          .show();
    } else {
      startActivityForResult(AddGroupParticipantsActivity.generateIntent(this, chatroom),
          RC_ADD_PARTICIPANTS);
    }
  }

  /**
   * There are four cases. Tapping yourself opens your own profile. An admin tapping a non-admin
   * gets Profile, Add Admin and Remove. A non-admin gets Profile only. An admin tapping another
   * admin gets Profile and Remove Admin. Each handler acts on the item's index, so the order of
   * items must match its branches.
   */
  private void onMemberClicked(User user, List<RealmInt> admins) {
    if (presenter.isMe(user)) {
      startActivity(new Intent(this, ProfileActivity.class));
    } else if (!admins.contains(user.getIdRealmInt()) && admins.contains(
        currentUser.getIdRealmInt())) {
      CharSequence[] items = new CharSequence[3];
      items[0] = "Profile";
      items[1] = "Add Admin";
      items[2] = "Remove";

      new AlertDialog.Builder(this).setTitle(user.getFullname())
          .setItems(items, (dialog, which) -> {
            if (which == 0) {
              openProfile(user);
            } else if (which == 1) {
              toggleAdmin(user);
            } else {
              // Every index other than 0 and 1, which here means index 2, removes the member.
              removeParticipant(user);
            }
          })
          .setCancelable(true)
          .create()
          .show();
    } else if (!admins.contains(currentUser.getIdRealmInt())) {
      CharSequence[] items = new CharSequence[1];
      items[0] = "Profile";

      new AlertDialog.Builder(this).setTitle(user.getFullname())
          .setItems(items, (dialog, which) -> {
            if (which == 0) {
              openProfile(user);
            }
          })
          .setCancelable(true)
          .create()
          .show();
    } else {
      CharSequence[] items = new CharSequence[2];
      items[0] = "Profile";
      items[1] = "Remove Admin";
      new AlertDialog.Builder(this).setTitle(user.getFullname())
          .setItems(items, (dialog, which) -> {
            if (which == 0) {
              openProfile(user);
            } else {
              toggleAdmin(user);
            }
          })
          .setCancelable(true)
          .create()
          .show();
    }
  }

  private void removeParticipant(User user) {
    presenter.removeParticipant(user);
  }

  private void openProfile(User user) {
    Intent intent = new Intent(this, ContactProfileActivity.class);
    intent.putExtra("user_json", new Gson().toJson(user));
    startActivity(intent);
  }

  /**
   * One call serves both Add Admin and Remove Admin, and the presenter receives the current room
   * along with the user.
   */
  private void toggleAdmin(User user) {
    presenter.toggleAdmin(user, chatroom);
  }

  @OnClick(R.id.button_leave_group) protected void leaveGroup() {
    // The dialog cannot be cancelled, so the user must pick Yes or No. After a successful leave,
    // successLeaveGroup sends the user to the main screen.
    new AlertDialog.Builder(this).setCancelable(false)
        .setMessage("Leave Group ?")
        .setPositiveButton("Yes", (dialog, which) -> presenter.leaveGroup(chatroom))
        .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
        .create()
        .show();
  }

  private void openCamera() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Nothing happens when no camera app can handle the intent.
    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
      // Continue only if the File was successfully created
      File photoFile = null;
      try {
        // If the temp file cannot be created, a toast is shown, photoFile stays null and the
        // camera is not launched.
        photoFile = PeldavikImageUtil.createImageFile();
      } catch (IOException ex) {
        showToast("Failed to write temporary picture!");
      }
      if (photoFile != null) {
        // Before Lollipop a file Uri is passed directly. From Lollipop on, the file is exposed
        // through FileProvider under the Peldavik authority instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
              FileProvider.getUriForFile(this, Peldavik.getProviderAuthorities(), photoFile));
        }
        startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
      }
    }
  }

  private void openGallery() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    // Any image type is accepted, and nothing is launched when no app handles ACTION_GET_CONTENT.
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivityForResult(intent, GET_GALLERY_IMAGE_REQUEST_CODE);
    }
  }

  private void startCropImageActivity(Uri sourceUri) {
    // The crop is fixed at 1:1, and its result returns with
    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
    CropImage.activity(sourceUri).setAspectRatio(1, 1).start(this);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A capture that uses EXTRA_OUTPUT need not return a data Uri. So the image path comes from
    // PeldavikCacheManager rather than from data.
    if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
      startCropImageActivity(Uri.parse(PeldavikCacheManager.getInstance().getLastImagePath()));
    } else if (requestCode == GET_GALLERY_IMAGE_REQUEST_CODE
        && resultCode == RESULT_OK
        && data != null
        && data.getData() != null) {
      startCropImageActivity(data.getData());
    } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
      // The crop result is read for both outcomes: its Uri on success and its error on failure.
      CropImage.ActivityResult result = CropImage.getActivityResult(data);
      if (resultCode == RESULT_OK) {
        Uri resultUri = result.getUri();
        // Results arrive before onResume attaches the view, so the view is attached here if needed
        // before the avatar change reports back.
        if (!presenter.isViewAttached()) presenter.attachView(this);
        presenter.changeAvatar(resultUri);
      } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
        Timber.d(result.getError());
      }
    } else if (requestCode == RC_ADD_PARTICIPANTS && resultCode == Activity.RESULT_OK) {
      // A RESULT_OK with no data is ignored, and the current room stays in place.
      if (data != null) {
        chatroom = new Gson().fromJson(data.getStringExtra(CHAT_ROOM_DATA), Chatroom.class);
        bindRoomData();
        Intent intent = new Intent();
        intent.putExtra(CHAT_ROOM_DATA, new Gson().toJson(chatroom));
        setResult(Activity.RESULT_OK, intent);
      }
    } else if (requestCode == RC_CHANGE_GROUP_NAME
        && resultCode == Activity.RESULT_OK
        && data != null) {
      // A renamed room replaces the field, is redrawn and becomes this screen's result, the same
      // as after adding participants.
      chatroom = new Gson().fromJson(data.getStringExtra(CHAT_ROOM_DATA), Chatroom.class);
      bindRoomData();
      Intent intent = new Intent();
      intent.putExtra(CHAT_ROOM_DATA, new Gson().toJson(chatroom));
      setResult(Activity.RESULT_OK, intent);
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // This saved copy is what resolveChatRoom falls back to when the intent has no room.
    outState.putString(CHAT_ROOM_DATA, new Gson().toJson(chatroom));
  }

  @Override public void showLoading() {
    progressDialog.show();
  }

  @Override public void dismissLoading() {
    progressDialog.dismiss();
  }

  @Override public void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Each update overwrites the result, so the caller receives the most recent room.
   */
  @Override public void onGroupUpdated(Chatroom chatroom) {
    this.chatroom = chatroom;
    bindRoomData();
    Intent intent = new Intent();
    intent.putExtra(CHAT_ROOM_DATA, new Gson().toJson(this.chatroom));
    setResult(Activity.RESULT_OK, intent);
  }

  @Override public void successLeaveGroup() {
    gotoMain();
  }

  private void gotoMain() {
    Intent intent = new Intent(this, MainActivity.class);
    // Clearing the task removes this screen and the rest of the back stack, which leaves
    // MainActivity as the new root.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    overridePendingTransition(R.anim.peldavik_fadein, R.anim.peldavik_fadeout);
  }

  @Override public void showDialogRemoved(Chatroom chatroom) {
    // The dialog cannot be cancelled, so OK, which goes to the main screen, is the only way out.
    new AlertDialog.Builder(this).setTitle("Removed")
        .setMessage("Sorry, you are removed by Admin")
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> gotoMain())
        .create()
        .show();
  }
}

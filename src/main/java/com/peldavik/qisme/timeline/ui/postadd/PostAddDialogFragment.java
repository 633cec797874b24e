/*
 * Dialog for writing a timeline post: emoji-capable text plus images taken by camera or picked
 * from the gallery. Picked images go into listImageFile and are shown through a horizontal
 * PostAddAdapter. A valid post is handed to PostAddPresenter, as an edit or as a new post. Callers
 * set the static mCallback through newInstance, and optionally imageUri/isGallery through
 * imageUri(), before the dialog is built; setupDialog then preloads that photo. onDestroy clears
 * this static state and asks the callback to refresh posts.
 */
package com.peldavik.qisme.timeline.ui.postadd;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.ui.base.BaseDialogFragment;
import com.peldavik.qisme.timeline.util.DateUtil;
import com.peldavik.qisme.timeline.util.FileUtil;
import com.peldavik.qisme.timeline_lib.R;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PostAddDialogFragment extends BaseDialogFragment implements PostAddView, Toolbar.OnMenuItemClickListener, EasyPermissions.PermissionCallbacks, TextWatcher {

    /**
     * Static, so it is shared by every instance; newInstance sets it and onDestroy clears it.
     */
    private static PostAddListener mCallback;
    /**
     * Set by imageUri() before the dialog exists, or by onActivityResult; static like isGallery
     * and imageFile, so it survives between instances until cleared.
     */
    private static Uri imageUri;
    private static boolean isGallery;
    private static File imageFile;
    private Toolbar toolbar;
    private RecyclerView rvAddPost;
    private View view;
    private EmojiEditText etPost;
    private ImageView ivAddPhoto, ivAddEmoticon, ivPhotoPost;
    private RelativeLayout rlPhoto, rlPostAddImage;
    private PostAddPresenter mPresenter;
    private Boolean image = false;
    private boolean isEdit;
    private String TAG = PostAddDialogFragment.class.getSimpleName();
    private PostAddAdapter adapter;
    private EmojiPopup emojiPopup;
    /**
     * Every image chosen for the post, in the order added; also restored in onActivityCreated and
     * sent whole to addPost.
     */
    private List<File> listImageFile = new ArrayList<>();
    /**
     * Stays 0 unless initIsEdit reads an id from the post JSON; editPost receives it.
     */
    private long idPost = 0;
    private String CONST_BUNDLE_LIST_IMAGE = "listImage";

    /**
     * The listener is kept in a static field rather than the arguments. The postJson is a Post as
     * JSON and is read only when isEdit is true.
     */
    public static PostAddDialogFragment newInstance(PostAddListener callback, boolean isEdit, @Nullable String postJson) {
        PostAddDialogFragment.mCallback = callback;

        Bundle args = new Bundle();
        // Keys read back in initView: "isEdit" always, "editParam" only when isEdit is true.
        args.putBoolean("isEdit", isEdit);
        if (postJson != null) {
            args.putString("editParam", postJson);
        }
        PostAddDialogFragment fragment = new PostAddDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before the dialog is shown, because setupDialog reads these static fields once to
     * preload a photo; gallery true means the file is used as is, false means it is compressed
     * first.
     */
    public static void imageUri(Uri uri, boolean gallery) {
        imageUri = uri;
        isGallery = gallery;
    }

    @Override
    protected void initView(View view) {
        // Locks the host activity to portrait while the dialog is open.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.view = view;

        initToolbar();

        isEdit = getArguments().getBoolean("isEdit");

        etPost = view.findViewById(R.id.etPost);
        rlPhoto = view.findViewById(R.id.rlPostAddOptions);
        rlPostAddImage = view.findViewById(R.id.rlPostAddImage);
        ivPhotoPost = view.findViewById(R.id.ivPhotoPost);
        ivAddPhoto = view.findViewById(R.id.ivAddPhoto);
        ivAddEmoticon = view.findViewById(R.id.ivAddEmoticon);
        rvAddPost = view.findViewById(R.id.rvPhotoPost);
        // The emoji popup is tied to etPost and closes itself whenever the soft keyboard closes.
        emojiPopup = EmojiPopup.Builder.fromRootView(rlPhoto)
                .setOnSoftKeyboardCloseListener(() -> {
                    if (emojiPopup!=null && emojiPopup.isShowing()) {
                        emojiPopup.dismiss();
                    }
                })
                .build(etPost);

        // The adapter has to exist before onActivityCreated refills it and before setupDialog may
        // show a preloaded image.
        initAdapter();

        if (isEdit) {
            initIsEdit(getArguments().getString("editParam"));
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the adapter starts empty, so the saved file list is put back both into
        // listImageFile and into the adapter.
        if (savedInstanceState != null){
            listImageFile = (List<File>) savedInstanceState.getSerializable(CONST_BUNDLE_LIST_IMAGE);
            adapter.addAll(listImageFile);
            adapter.notifyDataSetChanged();
        }
    }

    private void initToolbar() {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle("Post to Timeline");
        toolbar.inflateMenu(R.menu.dialog_post_add_menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Back clears the shared static image state and the list before closing, so no image is
        // carried into a later dialog.
        toolbar.setNavigationOnClickListener(v -> {
            imageUri = null;
            imageFile = null;
            listImageFile = null;
            dismiss();
        });
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvAddPost.setLayoutManager(linearLayoutManager);

        adapter = new PostAddAdapter(getActivity());
        rvAddPost.setAdapter(adapter);
    }

    /**
     * Only the text and id are taken from the Post JSON; no images are loaded into the list when
     * editing.
     */
    private void initIsEdit(String json) {
        Post post = new Gson().fromJson(json,Post.class);
        etPost.setText(post.getContent());
        idPost = post.getId();
    }

    /**
     * Uses ivAddPhoto, etPost and the other views found in initView, so initView must have run
     * first.
     */
    @Override
    protected Dialog setupDialog(AlertDialog.Builder dialogBuilder) {

        initPresenter();
        // Consumes the static imageUri/isGallery set through imageUri(); with a null uri nothing
        // is preloaded.
        initPostPhotoFromTimeline(imageUri,isGallery);

        ivAddPhoto.setOnClickListener(v -> showCamera());

        etPost.setOnClickListener(v -> showKeyboard());

        etPost.addTextChangedListener(this);

        ivAddEmoticon.setOnClickListener(v -> {
            emojiPopup.toggle();
        });

        return dialogBuilder.create();
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance());
        mPresenter = new PostAddPresenter(dataManager);
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        // The cancelled request no longer closes its progress dialog, so it closes here.
        mProgress.dismiss();
        super.onDestroyView();
    }

    @Override
    protected int setView() {
        return R.layout.dialog_post_add;
    }


    @Override
    public void showLoading() {
        mProgress.show();
    }

    @Override
    public void dismissLoading() {
        mProgress.dismiss();

    }

    @Override
    public void showError(Throwable e) {
        Toast.makeText(getActivity(), "Oops, please try again", Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the post item when isValid passes. Edits send just the text and
        // idPost, so images are ignored when isEdit is true.
        if (item.getItemId() == R.id.menu_post && isValid()) {
            if (isEdit) {
                mPresenter.editPost(idPost, etPost.getText().toString());
            } else {
                mPresenter.addPost(etPost.getText().toString(), listImageFile);
            }
            return true;
        }
        return false;
    }

    /**
     * Both checks run, so both toasts can appear. With text "   " and no images the first check
     * fails. With 1001 characters the second one fails. "hi" with no images passes. The length is
     * counted on the untrimmed text.
     */
    private boolean isValid() {
        boolean value = true;
        if (etPost.getText().toString().trim().isEmpty() && (listImageFile==null || listImageFile.isEmpty())) {
            Toast.makeText(getActivity(), "Momment or Image should not empty", Toast.LENGTH_SHORT).show();
            value = false;
        }
        if (etPost.getText().toString().length() > 1000) {
            Toast.makeText(getActivity(), "Maximum length is 1000 characters", Toast.LENGTH_SHORT).show();
            value = false;
        }
        return value;
    }

    public void showKeyboard() {
        etPost.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etPost, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Runtime permissions exist from Android M on; older versions go straight to the
     * camera/gallery chooser.
     */
    public void showCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestImagePermissions();
        } else {
            getImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the camera request from openCamera. The camera writes to the fixed
        // photo_comment.jpg URI passed as EXTRA_OUTPUT and returns no data, so that same URI is
        // rebuilt here.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            imageUri = FileUtil.getPhotoFileUri(getActivity(), "photo_comment.jpg");
            compressImage(imageUri);

        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();

            imageFile = new File(FileUtil.getRealPathFromUri(getActivity(), imageUri));
            listImageFile.add(imageFile);

            showImage(imageFile);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageUri = null;
        imageFile = null;
        listImageFile = null;
        if (mCallback != null)
            mCallback.onRefreshPosts();
        mCallback = null;
    }


    /**
     * Scales the image to at most 480x640 at quality 100. If compression throws, imageFile keeps
     * the original file. The result goes through FileUtil.doRenameFile with a name from
     * getNewNameImage, and the file at the returned URI is what is added to the list and shown.
     */
    public void compressImage(Uri imageUri) {
        String filePath = FileUtil.getRealPathFromUri(getActivity(), imageUri);

        imageFile = new File(filePath);
        try {
            imageFile = new Compressor.Builder(getActivity())
                    .setMaxWidth(480)
                    .setMaxHeight(640)
                    .setQuality(100)
                    .build()
                    .compressToFile(imageFile);
        } catch (Exception e) {
            // on failure the uncompressed file is used
        }

        String newName = getNewNameImage();
        Uri newImageUri = FileUtil.doRenameFile(getActivity(),imageFile,newName);
        String newPath = FileUtil.getRealPathFromUri(getActivity(),newImageUri);
        File newFile = new File(newPath);
        listImageFile.add(newFile);

        showImage(newFile);
    }

    /**
     * Each call appends one file to the adapter; the caller adds the same file to listImageFile,
     * so both stay in step.
     */
    public void showImage(@NonNull File file) {

        rlPostAddImage.setVisibility(View.VISIBLE);
        image = true;
        toggleLayoutPostImage(image);

        adapter.add(file);
        adapter.notifyDataSetChanged();
    }


    /**
     * With images the options bar drops ALIGN_PARENT_BOTTOM (rule value 0 removes it), so it sits
     * with the image strip. With none it is pinned to the bottom again.
     */
    private void toggleLayoutPostImage(boolean isImage) {
        rlPostAddImage.setVisibility(isImage? View.VISIBLE:View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlPhoto.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,isImage? 0:RelativeLayout.TRUE);
        rlPhoto.setLayoutParams(params);
    }


    @Override
    public void successPostAndBackPressed() {
        imageUri = null;
        imageFile = null;
        listImageFile = null;
        dismiss();
    }

    /**
     * Uses the same paths as onActivityResult: a camera URI is compressed, a gallery URI is used
     * directly.
     */
    private void initPostPhotoFromTimeline(Uri fileUri,boolean gallery) {

        if (fileUri != null) {
            if (!gallery) {
                compressImage(fileUri);
            } else {
                imageFile = new File(FileUtil.getRealPathFromUri(getActivity(), fileUri));
                listImageFile.add(imageFile);

                showImage(imageFile);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request code 1. When all three are already held, the chooser opens at once; otherwise the
     * result comes back through onRequestPermissionsResult to EasyPermissions.
     */
    private void requestImagePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            getImage();

            Toast.makeText(getActivity(), "Permission already granted", Toast.LENGTH_SHORT).show();
        } else {
            EasyPermissions.requestPermissions(this, "Please grant permissions for this app, otherwise the app might not work properly",
                    android.R.string.ok, android.R.string.cancel, 1, perms);
        }
    }

    private void getImage() {
        String array[] = {"From Camera", "From Gallery"};
        // -1 preselects nothing. Index 0 opens the camera and index 1 the gallery, and the chooser
        // closes after either.
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(array, -1, (dialog, which) -> {
                    if (which == 0) {
                        openCamera();
                    } else if (which == 1) {
                        openGallery();
                    }
                    dialog.dismiss();
                }).show();

    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Starts only when some app can handle the intent; otherwise the tap does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 1001);
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Before Android N the file URI goes to the camera directly. From N on it is wrapped by
        // FileProvider under the package name plus ".peldavik.sdk.provider", and that authority
        // must match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getPhotoFileUri(getActivity(), "photo_comment.jpg"));
        } else {
            File file = new File(FileUtil.getPhotoFileUri(getActivity(), "photo_comment.jpg").getPath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(getActivity(),
                            getActivity().getPackageName() + ".peldavik.sdk.provider", file));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // Called with what was granted, also when some were denied: the chooser needs all three.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CONST_BUNDLE_LIST_IMAGE, (Serializable) listImageFile);
    }


    /**
     * All three TextWatcher methods are empty, so the listener registered in setupDialog does
     * nothing with the text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Implemented by the opener; onRefreshPosts is called from onDestroy.
     */
    public interface PostAddListener {
        void onRefreshPosts();
    }

    /**
     * Combines a prefix, the DateUtil stamp and ".jpg", so each renamed photo gets a time-based
     * name rather than the fixed photo_comment.jpg.
     */
    public String getNewNameImage() {
        String date = DateUtil.getDateStringForRenameImage();
        return "photo_comment_"+date+".jpg";
    }
}

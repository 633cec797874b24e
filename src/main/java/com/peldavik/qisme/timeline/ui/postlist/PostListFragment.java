/*
 * Shows the timeline feed in a RecyclerView through PostListAdapter, asks PostListPresenter for
 * pages of posts and takes results back through the PostListView callbacks. Page 1 is requested on
 * start, resume, swipe, error retry, after a share and when comments or posts change, while the
 * endless scroll listener requests later pages. Row taps arrive through PostListListener and
 * either open a dialog or activity or hand the post to the presenter. A photo post goes from a
 * permission check to a camera or gallery chooser, and onActivityResult passes the picked image to
 * PostAddDialogFragment before opening it.
 */
package com.peldavik.qisme.timeline.ui.postlist;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldavik.qisme.timeline.PeldavikTimeline;
import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.data.model.User;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.ui.base.BaseFragment;
import com.peldavik.qisme.timeline.ui.commentList.CommentFragment;
import com.peldavik.qisme.timeline.ui.postadd.PostAddDialogFragment;
import com.peldavik.qisme.timeline.ui.postdetail.PostDetailDialogFragment;
import com.peldavik.qisme.timeline.ui.postdetail.PostDetailShareDialogFragment;
import com.peldavik.qisme.timeline.ui.postimagefull.PostImageFullScreenFragment;
import com.peldavik.qisme.timeline.ui.postlikelist.PostLikeListDialogFragment;
import com.peldavik.qisme.timeline.ui.timelineprofile.TimelineProfileActivity;
import com.peldavik.qisme.timeline.util.EndlessRecyclerViewScrollListener;
import com.peldavik.qisme.timeline.util.FileUtil;
import com.peldavik.qisme.timeline.util.PeldavikTimelinePrefUtil;
import com.peldavik.qisme.timeline_lib.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements five callback interfaces, so this one instance is what the adapter, the post-add
 * dialog, the comment dialog and EasyPermissions call back into.
 */
public class PostListFragment extends BaseFragment<PostListPresenter> implements PostListView,
        PostAddDialogFragment.PostAddListener, EasyPermissions.PermissionCallbacks,
        PostListAdapter.PostListListener, CommentFragment.PostListFragmentListener {

    private static final String TAG = "PostListFragment";
    private EndlessRecyclerViewScrollListener scrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout layError, llCommentNull, layoutEmptyState;
    private ImageView imgError, ivAddStatus;
    private TextView tvError, tvAddStatus, tvEdit, tvDelete;
    private Button btnError;
    private PostListAdapter adapter;
    private RecyclerView rvTimeline;
    private RelativeLayout rlTransComment;
    private CircleImageView ivSend;
    private User mUserMe;
    /**
     * Built once in initBottomSheet and reused for every post; tvEdit and tvDelete are its rows
     * and get new listeners on each options tap.
     */
    private BottomSheetDialog bottomSheetDialog;
    private CardView cardAddStatus;

    @Override
    protected PostListPresenter initPresenter() {
        // Each fragment gets its own presenter over a DataManager wrapping the service returned by
        // RetrofitService.Creator.getInstance().
        return new PostListPresenter(new DataManager(RetrofitService.Creator.getInstance()));
    }

    @Override
    protected int setView() {
        return R.layout.fragment_post_list;
    }

    @Override
    public void showLoading() {
        // Loading uses the swipe layout's own spinner, so swipeRefreshLayout must already be found
        // by initView before any load starts.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void dismissLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(Throwable error) {
        // Only reveals the error layer and leaves the spinner as it is; the retry button set up in
        // initErrorView hides the layer and reloads page 1.
        layError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {

        initAuth();

        //find id
        rvTimeline = view.findViewById(R.id.rvTimeline);
        rlTransComment = view.findViewById(R.id.rlTransComment);
        ivSend = view.findViewById(R.id.ivSendm);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        layoutEmptyState = view.findViewById(R.id.layoutEmptyState);
        llCommentNull = view.findViewById(R.id.llCommentNull);
        cardAddStatus = view.findViewById(R.id.cardAddStatus);

        tvAddStatus = view.findViewById(R.id.tvAddStatus);
        ivAddStatus = view.findViewById(R.id.ivAddStatus);

        cardAddStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostAddClicked();
            }
        });

        ivAddStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostPhotoTimelineClicked();
            }
        });


        // The adapter and the bottom sheet have to exist before showPosts or onClickOptions
        // reaches them.
        initErrorView(view);
        initAdapter();
        initSwipe();
        initBottomSheet();

    }

    /**
     * Copies the access token from PeldavikTimeline's config when the stored one is empty, and the
     * user when none is stored; values already stored are kept.
     */
    private void initAuth() {
        if (PeldavikTimelinePrefUtil.getAccessToken().equals("")) {
            PeldavikTimelinePrefUtil.setAccessToken(PeldavikTimeline.getConfig().getAccessToken());
        }

        if (PeldavikTimelinePrefUtil.getUser() == null) {
            PeldavikTimelinePrefUtil.setUser(PeldavikTimeline.getConfig().getUserMe());
        }
    }

    private void initBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(getActivity());

        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_post_options, null);

        bottomSheetDialog.setContentView(sheetView);

        tvEdit = sheetView.findViewById(R.id.tvEdit);
        tvDelete = sheetView.findViewById(R.id.ivDelete);
    }

    /**
     * Reopens the post-add dialog with true and the post as Gson JSON, where onPostAddClicked
     * passes false and null, then closes the options sheet.
     */
    private void editPost(Post post) {
        PostAddDialogFragment.newInstance(this, true, new Gson().toJson(post))
                .show(getFragmentManager(), "postAdd");
        bottomSheetDialog.dismiss();
    }

    /**
     * The position goes to the presenter together with the post; successDeletedPost takes a
     * position and removes that row.
     */
    private void deletePost(Post post, int position) {
        mPresenter.deletePost(post, position);
        bottomSheetDialog.dismiss();
    }

    private void initSwipe() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows the spinner, so only page 1 is requested here.
                mPresenter.getPosts(1);
            }
        });
    }

    private void initErrorView(View view) {
        layError = view.findViewById(R.id.layError);
        imgError = view.findViewById(R.id.imgError);
        tvError = view.findViewById(R.id.tvError);
        btnError = view.findViewById(R.id.btnError);

        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error layer before reloading, since showError only ever shows it.
                layError.setVisibility(View.GONE);
                initData();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each time the fragment becomes visible page 1 is loaded; onResume, which follows
        // onStart, requests page 1 again as well.
        initData();
    }

    /**
     * Shared reload path for start, retry, refreshed posts and updated comments: it turns the
     * spinner on, then requests page 1.
     */
    private void initData() {

        showLoading();
        mPresenter.getPosts(1);
    }

    /**
     * Picks a case from meta current_page and whether the page is empty. Page 1 with no posts
     * clears the list and shows the empty state, page 1 with posts hides it and passes them to
     * addAll, and a later page with posts adds them one at a time. A later page that comes back
     * empty matches no case, so for example page 4 with no posts leaves the list and the empty
     * state as they were.
     */
    @Override
    public void showPosts(Posts posts) {

        //Show empty state when empty
        if (posts.getMeta().getCurrent_page() == 1 && posts.getPosts().isEmpty()) {
            layoutEmptyState.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.notifyDataSetChanged();
        } else if (posts.getMeta().getCurrent_page() == 1 && !posts.getPosts().isEmpty()) {
            layoutEmptyState.setVisibility(View.GONE);
            adapter.addAll(posts.getPosts());
            adapter.notifyDataSetChanged();
        } else if (posts.getMeta().getCurrent_page() > 1 && !posts.getPosts().isEmpty()) {
            layoutEmptyState.setVisibility(View.GONE);
            for (Post post : posts.getPosts()) {
                adapter.add(post);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void successDeletedPost(int position) {
        // The item leaves the adapter before notifyItemRemoved, so the RecyclerView already sees
        // the reduced count.
        adapter.removeItemAt(position);
        adapter.notifyItemRemoved(position);
        // The empty state appears only when the list is now empty and the removed row was index 0,
        // for example when the last remaining post at position 0 is deleted.
        if (adapter.getItemCount() < 1 && position == 0) {
            layoutEmptyState.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void successSharePost() {
        // A finished share reloads page 1 rather than inserting the new post locally.
        mPresenter.getPosts(1);

    }

    @Override
    public void shareLoading(boolean loading) {
        // Sharing uses the base fragment's mProgress dialog instead of the swipe spinner, so the
        // two indicators are independent.
        if (loading) {
            mProgress.show();
        } else {
            mProgress.dismiss();
        }

    }

    private void initAdapter() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvTimeline.setLayoutManager(layoutManager);
        adapter = new PostListAdapter(getActivity(), this);
        rvTimeline.setAdapter(adapter);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's page value is sent plus one, so a value of 1 requests page 2;
                // page 1 itself comes from initData and the other reload paths.
                showLoading();
                mPresenter.getPosts(page + 1);
            }
        };
        rvTimeline.addOnScrollListener(scrollListener);

    }

    public void onPostAddClicked() {
        // Opens the post-add dialog with false and no post, and passes this fragment as its
        // PostAddListener.
        PostAddDialogFragment.newInstance(this, false, null).show(getFragmentManager(), "postAdd");
    }

    public void onPostPhotoTimelineClicked() {
        // Android M and later grant dangerous permissions at runtime, so only there is a request
        // made before the chooser opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestImagePermissions();
        } else {
            getImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result carries no data: the image comes from photo_comment.jpg, the same file
        // openCamera gave as output, with false, and imageUri is set before onPostAddClicked shows
        // the dialog.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            PostAddDialogFragment.imageUri(FileUtil.getPhotoFileUri(getActivity(), "photo_comment.jpg"), false);
            onPostAddClicked();
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getData() != null) {
                    PostAddDialogFragment.imageUri(data.getData(), true);
                    onPostAddClicked();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the spinner and requests page 1 on every resume, including after returning from
        // the camera, the gallery or the profile screen.
        showLoading();
        mPresenter.getPosts(1);
    }

    @Override
    public void onRefreshPosts() {
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void requestImagePermissions() {
        // The chooser offers both camera and gallery, so all three permissions are checked
        // together; the request uses code 1, which the callbacks only log.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            getImage();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Please grant permissions for this app, otherwise the app might not work properly",
                    android.R.string.ok,
                    android.R.string.cancel,
                    1,
                    perms);
        }
    }

    private void getImage() {
        final CharSequence[] items = {"From Camera",
                "From Gallery"};
        // Index 0 is the camera and 1 the gallery, matching the item order; -1 means no item
        // starts checked, and the dialog closes after any choice.
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {

                        if (index == 0) {
                            openCamera();
                        } else if (index == 1) {
                            openGallery();
                        }

                        dialog.dismiss();
                    }
                }).show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri;
        // Below Android N a file URI can go to the camera directly. From N on, a file URI given to
        // another app raises FileUriExposedException, so the same file is wrapped in a
        // FileProvider content URI. Its authority is the package name plus the suffix shown and
        // has to match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            photoUri = FileUtil.getPhotoFileUri(getActivity(), "photo_comment.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            File file = new File(FileUtil.getPhotoFileUri(getActivity(), "photo_comment.jpg").getPath());
            photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".peldavik.sdk.provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no activity can handle the Intent, nothing is started and the user gets no message.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 1000);
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // A grant of all three reopens the image chooser (this is called with what was granted,
        // also when some were denied). A denial is only logged.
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
    public void onClickProfile(Post post) {

        Intent intent = new Intent(getActivity(), TimelineProfileActivity.class);
        // The profile screen receives the whole post as Gson JSON under the key post.
        intent.putExtra("post", new Gson().toJson(post));
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    @Override
    public void onClickOptions(final Post post, final int position) {
        // The sheet is shared, so both listeners are replaced on every tap and act on the most
        // recently tapped post and the position it had at that time.
        bottomSheetDialog.show();
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPost(post);
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost(post, position);
            }
        });
    }

    @Override
    public void onClickStatusBody(Post post) {
        // A post with a shared post opens the share detail dialog and any other post opens the
        // plain one, the same split the adapter uses for row layouts.
        if (post.getSharedPost() != null) {
            PostDetailShareDialogFragment.newInstance(post)
                    .show(getFragmentManager(), "share");
        } else {
            PostDetailDialogFragment.newInstance(post)
                    .show(getFragmentManager(), "postDetail");
        }

    }

    @Override
    public void onClickImage(List<PostMedia> mediaList, int position) {
        PostImageFullScreenFragment.newInstance(mediaList, position)
                .show(getActivity().getSupportFragmentManager(), "postDetail");
    }

    @Override
    public void onClickComment(Post post) {
        // Passing this lets the comment dialog call onUpdatedComments, which reloads page 1.
        CommentFragment.newInstance(post, this)
                .show(getActivity().getSupportFragmentManager(), "postDetail");
    }

    @Override
    public void onClickLike(Post post) {
        mPresenter.toggleLike(post);
    }

    @Override
    public void onClickLikeMeta(Post post) {
        PostLikeListDialogFragment.newInstance(post)
                .show(getActivity().getSupportFragmentManager(), "postLikeList");
    }

    @Override
    public void onClickShare(Post post) {
        mPresenter.sharePost(post);
    }

    @Override
    public void onUpdatedComments() {
        initData();
    }
}

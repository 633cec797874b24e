/*
 * Shows one user's profile header and a paged list of that user's posts. onCreate reads the user
 * from a "post" extra (its creator) or else from a "user" extra, then builds the views, the
 * presenter and the adapter, and loads page 1. The presenter reports back through the
 * TimelineProfileView methods such as showPosts, showError and successDeletedPost. The first page
 * is loaded again on swipe-to-refresh, on the error retry button and after comments change.
 * Scrolling near the end asks the presenter for the next page. Whether the shown user is the
 * logged-in user decides if the chat button or the edit buttons are visible.
 */
package com.peldavik.qisme.timeline.ui.timelineprofile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.PeldavikTimeline;
import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.data.model.User;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.ui.commentList.CommentFragment;
import com.peldavik.qisme.timeline.ui.postdetail.PostDetailDialogFragment;
import com.peldavik.qisme.timeline.ui.postdetail.PostDetailShareDialogFragment;
import com.peldavik.qisme.timeline.ui.postimagefull.PostImageFullScreenFragment;
import com.peldavik.qisme.timeline.ui.postlikelist.PostLikeListDialogFragment;
import com.peldavik.qisme.timeline.ui.postlist.PostListAdapter;
import com.peldavik.qisme.timeline.util.EndlessRecyclerViewScrollListener;
import com.peldavik.qisme.timeline.util.PeldavikTimelinePrefUtil;
import com.peldavik.qisme.timeline_lib.R;

import java.util.List;

public class TimelineProfileActivity extends AppCompatActivity implements TimelineProfileView, PostListAdapter.PostListListener,
        CommentFragment.PostListFragmentListener {
    private ImageView ivProfile, imgError;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvProfileTimeline;
    private Toolbar toolbar;
    private TimelineProfilePresenter mPresenter;
    private TextView tvTimelineProfileChat, tvTimelineProfileEdit, tvError, tvContentDescription,
            tvContentDescriptionEdit;
    private LinearLayout layError;
    private EndlessRecyclerViewScrollListener scrollListener;
    private User user;

    private Button btnError;
    private Post User;
    private PostListAdapter adapter;
    private BottomSheetDialog bottomSheetDialog;
    private Post post;
    private String type;
    private long mLastClickTime = 0;
    private boolean firstClick = true;

    private TextView tvDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_profile);
        // Gson returns null for a null JSON string, so a missing "post" extra makes post null and
        // the user is read from the "user" extra instead.
        post = new Gson().fromJson(getIntent().getStringExtra("post"),Post.class);
        if(post==null) {
            user = new Gson().fromJson(getIntent().getStringExtra("user"), User.class);
        }else{
            user = post.getCreator();
        }
        type= getIntent().getStringExtra("");
        initView();
        swipe();
        initBottomSheet();

    }
    /**
     * The bottom sheet and its delete view are built once and reused; onClickOptions rebinds the
     * delete click each time it opens the sheet.
     */
    private  void initBottomSheet(){
        bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_post_options, null);
        bottomSheetDialog.setContentView(view);
        tvDelete = view.findViewById(R.id.ivDelete);

    }

    private void initView() {
        ivProfile = findViewById(R.id.ivProfile);
        rvProfileTimeline = findViewById(R.id.rvProfileTimeline);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        tvTimelineProfileChat = findViewById(R.id.tvTimelineProfileChat);
        tvTimelineProfileEdit = findViewById(R.id.tvTimelineProfileEdit);
        tvContentDescriptionEdit = findViewById(R.id.tvContentDescriptionEdit);
        tvContentDescription = findViewById(R.id.tvContentDescription);

        tvTimelineProfileChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickChat();
            }
        });

        tvTimelineProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEditProfile();
            }
        });
        tvContentDescriptionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEditDesc();
            }
        });

        // Order matters here: initToolbar must run before initUI sets the toolbar title, and
        // initPresenter must run before initData calls getPosts. The user must already be set in
        // onCreate, because initAppbarMenu and initUI read it.
        initToolbar();
        initAppbarMenu();
        initErrorView();
        initUI();
        initPresenter();
        initAdapter();
        initData();
    }

    /**
     * Opens a dialog with an empty text field; Save passes the typed text to the presenter and
     * Cancel only dismisses.
     */
    private void onClickEditDesc(){
        final EditText editText = new EditText(this);
        editText.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Change Description");
        alert.setView(editText);
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                saveProfileDescription(editText.getText().toString());
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();

    }

    private void saveProfileDescription(String description){
        // The presenter is given the name from the user this screen was opened with, together with
        // the new description.
        mPresenter.updateProfile(description, user.getFullname());
    }

    private void initAppbarMenu() {
        // For the logged-in user the chat button is hidden and both edit buttons are shown; for
        // anyone else it is the other way round.
        boolean me = PeldavikTimeline.isLoggedOnUser(user);
        tvTimelineProfileChat.setVisibility(me ? View.GONE : View.VISIBLE);
        tvTimelineProfileEdit.setVisibility(me ? View.VISIBLE : View.GONE);
        tvContentDescriptionEdit.setVisibility(me ? View.VISIBLE : View.GONE);

    }

    private void onClickEditProfile() {
        PeldavikTimeline.startEditProfile(this);
    }

    private void onClickChat() {
        mLastClickTime = SystemClock.elapsedRealtime();
        // Starts a chat with the user shown on this screen.
        PeldavikTimeline.startChat(this, user);
    }

    private void swipe() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    private EndlessRecyclerViewScrollListener getScrollListener(LinearLayoutManager layoutManager) {
        return new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's page number plus one is requested, so a reported page of 1 loads
                // page 2. initData has already loaded page 1 itself.
                mPresenter.getPosts(user.getId(), page + 1);
            }
        };
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvProfileTimeline.setLayoutManager(layoutManager);
        adapter = new PostListAdapter(this, this);
        // The adapter gets this activity as its PostListListener, so its taps arrive at the
        // onClick* methods below.
        rvProfileTimeline.setAdapter(adapter);

        scrollListener = getScrollListener(layoutManager);
        rvProfileTimeline.addOnScrollListener(scrollListener);
    }

    private void initPresenter() {
        // The presenter gets a DataManager built on the Retrofit service instance. attachView lets
        // it call the view methods below.
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance());
        mPresenter = new TimelineProfilePresenter(dataManager);
        mPresenter.attachView(this);
    }

    private void initUI() {
        toolbar.setTitle(user.getFullname());
        if (PeldavikTimeline.isLoggedOnUser(user)) {
            // For the logged-in user the description is read from the user stored in preferences
            // rather than from the intent extra. An empty description is shown as "No
            // Description".
            tvContentDescription.setText(PeldavikTimelinePrefUtil.getUser().getDescription().equals("") ? "No Description" : PeldavikTimelinePrefUtil.getUser().getDescription());
        } else {
            tvContentDescription.setText(user.getDescription().equals("") ? "No Description" : user.getDescription());
        }
        // The default person icon is shown while the avatar loads. centerCrop fills the square
        // view.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivProfile);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initErrorView() {
        layError = findViewById(R.id.layError);
        imgError = findViewById(R.id.imgError);
        tvError = findViewById(R.id.tvError);
        btnError = findViewById(R.id.btnError);
        // Retry hides the error layout and asks again for page 1. A new failure shows the layout
        // again through showError.
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layError.setVisibility(View.GONE);
                initData();
            }
        });
    }

    final void initData() {
        // Always requests page 1 for the shown user's id. How the posts reach the list is decided
        // in showPosts.
        mPresenter.getPosts(user.getId(), 1);
    }

    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void dismissLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(Throwable throwable) {
        // Only makes the error layout visible; the throwable is not shown to the user.
        layError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPosts(Posts posts) {
        // A first page goes in through addAll, and later pages are added one post at a time. An
        // empty first page clears the list; an empty later page leaves it as it is.
        if (posts.getMeta().getCurrent_page() == 1 && posts.getPosts().isEmpty()) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        } else if (posts.getMeta().getCurrent_page() == 1 && !posts.getPosts().isEmpty()) {
            adapter.addAll(posts.getPosts());
            adapter.notifyDataSetChanged();
        } else if (posts.getMeta().getCurrent_page() > 1 && !posts.getPosts().isEmpty()) {
            // Each post of a later page is appended and the whole list is notified after each one,
            // so a page of three posts causes three full refreshes.
            for (Post post : posts.getPosts()) {
                adapter.add(post);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void successDeletedPost(int position) {
        // The position is the one passed from onClickOptions through deletePost to the presenter.
        // notifyItemRemoved animates just that row away.
        adapter.removeItemAt(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void setUpdateUser(User user) {
        // Sets the returned description as it is, without the "No Description" fallback that
        // showUser and initUI apply.
        this.tvContentDescription.setText(user.getDescription());
    }

    @Override
    public void showUser(User user) {
        tvContentDescription.setText(user.getDescription().equals("") ? "No Description" : user.getDescription());
    }

    @Override
    public void successSharePost() {
            // The profile screen closes once a share has succeeded.
            finish();

    }

    @Override
    public void onClickOptions(Post post, int position) {
        // The delete click is rebound each time the sheet opens, so it acts on the post and
        // position of the latest options tap.
        bottomSheetDialog.show();
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost(post, position);
            }
        });

    }


    @Override
    public void onClickProfile(Post post) {
        // intentionally empty
    }

    @Override
    public void onClickStatusBody(Post post) {
        // As in the post list: a shared post opens the share detail dialog.
        if (post.getSharedPost() != null) {
            PostDetailShareDialogFragment.newInstance(post)
                    .show(getSupportFragmentManager(), "share");
        } else {
            PostDetailDialogFragment.newInstance(post)
                    .show(getSupportFragmentManager(), "postDetail");
        }
    }



    @Override
    public void onClickImage(List<PostMedia> medias, int position) {
        // Opens the full-screen viewer on the tapped image, with the post's other images in the
        // same list.
        PostImageFullScreenFragment.newInstance(medias, position)
                .show(getSupportFragmentManager(), "postDetail");

    }

    @Override
    public void onClickComment(Post post) {
        // This activity is passed as the fragment's listener, so onUpdatedComments is called back
        // here.
        CommentFragment.newInstance(post, this)
                .show(getSupportFragmentManager(), "postDetail");

    }

    @Override
    public void onClickLike(Post post) {
        // Only the presenter is called here; this screen has no view callback for a like result.
        mPresenter.toggleLike(post);
    }

    @Override
    public void onClickLikeMeta(Post post) {
        PostLikeListDialogFragment.newInstance(post)
                .show(getSupportFragmentManager(), "postLikeList");
    }

    @Override
    public void onClickShare(Post post) {
        // On success the presenter calls successSharePost, which closes this screen.
        mPresenter.sharePost(post);

    }

    private void deletePost(Post post, int position) {
        // The sheet closes at once. The row is removed only later, when the presenter calls
        // successDeletedPost.
        mPresenter.deletePost(post, position);
        bottomSheetDialog.dismiss();
    }

    private void editPost(Post post) {
        Toast.makeText(this,"Comming soon",Toast.LENGTH_SHORT).show();
        bottomSheetDialog.dismiss();
    }


    @Override
    public void onUpdatedComments() {
        // Reloads page 1 of the user's posts after the comment fragment reports a change.
        initData();
    }
}

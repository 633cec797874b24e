/*
 * Shows the comments of one post in a dialog, with paging and a box to write a new comment. The
 * post travels in the arguments as JSON and is parsed back in initView. setupDialog then builds
 * the presenter and wires the send and emoji buttons, and onStart asks for page 1. The presenter
 * answers through showComment and refreshListComment, and a row's options tap comes back through
 * deleteComment. The static listener is told after each page that reaches showComment.
 */
package com.peldavik.qisme.timeline.ui.commentList;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.ui.base.BaseDialogFragment;
import com.peldavik.qisme.timeline.util.EndlessRecyclerViewScrollListener;
import com.peldavik.qisme.timeline.util.KeyboardUtil;
import com.peldavik.qisme.timeline_lib.R;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

public class CommentFragment extends BaseDialogFragment implements CommentView, CommentAdapter.CommentListener {
    private static final String TAG = "CommentFragment";

    private CommentAdapter adapter;
    private Post post;
    private Toolbar toolbar;

    private CommentPresenter mPresenter;
    private EmojiPopup emojiPopup;

    private RecyclerView rvComments;
    private TextView tvCountComment;
    private EmojiEditText etPost;
    private ImageView buttonSend;
    private LinearLayout layoutEmptyState, llPostAddOptions;
    private ImageView ivAddEmoticon;

    private View view;

    /**
     * Static, so every instance shares it: each newInstance call replaces it, and whichever
     * listener is held when a page arrives is the one notified.
     */
    private static PostListFragmentListener mListener;
    private EndlessRecyclerViewScrollListener scrollListener;

    public interface PostListFragmentListener {
        void onUpdatedComments();
    }

    /**
     * The post is stored as JSON under the key "post" because a Bundle cannot hold the object
     * itself. initView parses it into a new Post, so later changes to the object passed in are not
     * seen here.
     */
    public static CommentFragment newInstance(Post post, PostListFragmentListener listener) {

        Bundle args = new Bundle();
        args.putString("post", new Gson().toJson(post));
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        mListener = listener;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, so returning to it reloads the first page. It needs
        // post from initView and mPresenter from setupDialog.
        mPresenter.getComment(1, post.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static listener would otherwise keep its owner alive after the dialog is gone.
        mListener = null;
    }

    @Override
    protected void initView(View view) {
        this.view = view;
        String data = getArguments().getString("post");
        post = new Gson().fromJson(data, Post.class);

        initToolbar(view);

        rvComments = view.findViewById(R.id.rvComments);
        tvCountComment = view.findViewById(R.id.tvCountComment);
        etPost = view.findViewById(R.id.etPost);
        buttonSend = view.findViewById(R.id.buttonSend);
        layoutEmptyState = view.findViewById(R.id.layoutEmptyState);
        llPostAddOptions = view.findViewById(R.id.llPostAddOptions);
        ivAddEmoticon = view.findViewById(R.id.ivAddEmoticon);
        // The popup is rooted at the options row and types into etPost. Closing the soft keyboard
        // also closes the popup if it is open.
        emojiPopup = EmojiPopup.Builder.fromRootView(llPostAddOptions)
                .setOnSoftKeyboardCloseListener(() -> {
                    if (emojiPopup != null && emojiPopup.isShowing()) emojiPopup.dismiss();
                })
                .build(etPost);

        initAdapter();
    }

    @Override
    protected Dialog setupDialog(AlertDialog.Builder builder) {
        initPresenter();

        ivAddEmoticon.setOnClickListener(view -> emojiPopup.toggle());

        buttonSend.setOnClickListener(view -> {
            // When validation fails nothing is sent and the field keeps its text.
            if (isValid()) {
                mPresenter.addPostComment(etPost.getText().toString(), post.getId());
            }
        });
        return builder.create();
    }

    /**
     * Both checks always run, with no early return. The empty check trims but the length check
     * does not, so 401 spaces fail both and show two toasts. Exactly 400 characters with some real
     * text passes.
     */
    private boolean isValid() {
        boolean isValid = true;
        if (etPost.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Comment should not empty", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        if (etPost.getText().toString().length() > 400) {
            Toast.makeText(getActivity(), "Maximum length is 400 characters", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(post.getCreator().getFullname());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> dismiss());
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvComments.setLayoutManager(layoutManager);
        adapter = new CommentAdapter(getActivity(), this);
        rvComments.setAdapter(adapter);
        // The scroll listener calls onLoadMore when the list nears its end. The request asks for
        // page + 1, so a reported page of 2 fetches page 3. The progress shown here is dismissed
        // by the presenter's success or error handler.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                showLoading();
                mPresenter.getComment(page + 1, post.getId());
            }
        };
        rvComments.addOnScrollListener(scrollListener);

    }


    /**
     * Each call builds a new DataManager and presenter and attaches this fragment as the
     * presenter's view.
     */
    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance());
        mPresenter = new CommentPresenter(dataManager);
        mPresenter.attachView(this);
    }

    @Override
    protected int setView() {
        return R.layout.fragment_comment;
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
    public void showError(Throwable throwable) {
        Toast.makeText(getActivity(), "Oops, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showComment(Posts posts) {
        // The count text is set before a case is chosen, so it updates even when it ends up hidden
        // or the page adds nothing.
        tvCountComment.setText(posts.getMeta().getTotal_comments() + " comments");

        // Page 1 with no items shows the empty state and clears the list. Page 1 with items hides
        // the empty state and appends them, and a later page with items also appends. A later page
        // with no items matches no case: page 3 returning an empty list changes only the count
        // text.
        if (posts.getMeta().getCurrent_page() == 1 && posts.getPosts().isEmpty()) {
            layoutEmptyState.setVisibility(View.VISIBLE);
            tvCountComment.setVisibility(View.GONE);
            adapter.clear();
            adapter.notifyDataSetChanged();
        } else if (posts.getMeta().getCurrent_page() == 1 && !posts.getPosts().isEmpty()) {
            layoutEmptyState.setVisibility(View.GONE);
            tvCountComment.setVisibility(View.VISIBLE);
            adapter.addAll(posts.getPosts());
            adapter.notifyDataSetChanged();
        } else if (posts.getMeta().getCurrent_page() > 1 && !posts.getPosts().isEmpty()) {
            layoutEmptyState.setVisibility(View.GONE);
            tvCountComment.setVisibility(View.VISIBLE);
            // Adds one item at a time and refreshes the whole adapter after each one.
            for (Post post : posts.getPosts()) {
                adapter.add(post);
                adapter.notifyDataSetChanged();
            }
        }
        // The listener is told even when the page left the list unchanged.
        if (mListener != null) {
            mListener.onUpdatedComments();
        }
    }

    @Override
    public void refreshListComment() {
        KeyboardUtil.hideKeyboard(view, getActivity());
        etPost.setText(null);
        mPresenter.getComment(1, post.getId());

    }

    @Override
    public void deleteComment(ImageView ivDelete, Post post) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), ivDelete);
        popupMenu.getMenuInflater().inflate(R.menu.comment, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            // Only the delete item starts a request. true is returned for every item so the click
            // counts as handled.
            if (item.getItemId() == R.id.ivDelete) {
                mPresenter.deleteComment(post.getPostId(), post.getId());
            }
            return true;
        });
        popupMenu.show();
    }
}

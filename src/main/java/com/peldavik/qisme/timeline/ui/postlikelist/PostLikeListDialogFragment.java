/*
 * Dialog listing the people who liked a post, loaded page by page. The post arrives as JSON in the
 * arguments; initView restores it, fills the toolbar and wires a vertical list whose scroll
 * listener asks the presenter for further pages. The presenter, created in setupDialog with this
 * fragment attached as its view, fetches page 1 in onStart and calls back into showLoading,
 * dismissLoading, showWhoLikedPost or showError, and showWhoLikedPost merges each page into the
 * adapter.
 */
package com.peldavik.qisme.timeline.ui.postlikelist;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.ui.base.BaseDialogFragment;
import com.peldavik.qisme.timeline.util.EndlessRecyclerViewScrollListener;
import com.peldavik.qisme.timeline_lib.R;

public class PostLikeListDialogFragment extends BaseDialogFragment implements PostLikeView {

    /**
     * Restored in initView and read by the toolbar, onStart and the scroll listener for its id and
     * like count.
     */
    private Post mPost;
    private Toolbar toolbar;
    private RecyclerView rvPostLikeList;
    private PostLikeListAdapter adapter;
    private PostLikeListPresenter mPresenter;
    private EndlessRecyclerViewScrollListener scrollListener;

    public PostLikeListDialogFragment() {
    }

    public static PostLikeListDialogFragment newInstance(Post post) {
        // The post travels as JSON in the arguments, so a dialog the system recreates has it too.
        Bundle args = new Bundle();
        args.putString("post", new Gson().toJson(post));
        final PostLikeListDialogFragment fragment = new PostLikeListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Parsed before initToolbar because the subtitle formats this post's like count.
        mPost = new Gson().fromJson(getArguments().getString("post"), Post.class);
        initToolbar(view);
        rvPostLikeList = view.findViewById(R.id.rvPostLikeList);
        initAdapter();
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvPostLikeList.setLayoutManager(linearLayoutManager);
        adapter = new PostLikeListAdapter(getActivity());
        rvPostLikeList.setAdapter(adapter);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The request sent is the listener's page number plus one, for the same post id.
                showLoading();
                mPresenter.getWhoLiked(page + 1, mPost.getId());
            }
        };
        rvPostLikeList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the first page is fetched again whenever the dialog starts;
        // mPresenter is only assigned in initPresenter, so setupDialog must have run by now.
        mPresenter.getWhoLiked(1, mPost.getId());
    }

    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.txt_people_who_liked);
        toolbar.setSubtitle(getString(R.string.txt_like_count_people, mPost.getLikeCount()));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> dismiss());
    }

    @Override
    protected Dialog setupDialog(AlertDialog.Builder builder) {
        initPresenter();
        return builder.create();
    }

    private void initPresenter() {
        // Attaches this fragment to the new presenter so its callbacks land in the view methods
        // below.
        mPresenter = new PostLikeListPresenter(new DataManager(RetrofitService.Creator.getInstance()));
        mPresenter.attachView(this);
    }

    @Override
    protected int setView() {
        return R.layout.dialog_fragment_post_like_list;
    }

    @Override
    public void showLoading() {
        // mProgress comes from the base dialog fragment; both the scroll listener and the
        // presenter's request hook call this.
        mProgress.show();
    }

    @Override
    public void dismissLoading() {
        mProgress.dismiss();
    }

    @Override
    public void showError(Throwable throwable) {
        // The throwable is not shown; every failure gives the same short toast.
        Toast.makeText(getActivity(), "Oops, something went wrong", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWhoLikedPost(Posts posts) {
        // Page 1 with no items clears the list. Page 1 with items replaces the list.
        // Later pages are appended one by one, and an empty later page changes nothing.
        if (posts.getMeta().getCurrent_page() == 1 && posts.getPosts().isEmpty()) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        } else if (posts.getMeta().getCurrent_page() == 1 && !posts.getPosts().isEmpty()) {
            adapter.addAll(posts.getPosts());
            adapter.notifyDataSetChanged();
        } else if (posts.getMeta().getCurrent_page() > 1 && !posts.getPosts().isEmpty()) {
            for (Post post : posts.getPosts()) {
                adapter.add(post);
                adapter.notifyDataSetChanged();
            }
        }
    }
}

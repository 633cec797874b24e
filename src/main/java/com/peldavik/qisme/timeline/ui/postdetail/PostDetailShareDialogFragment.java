/*
 * Shows a post that re-shares another post inside a dialog: the sharer's line, the shared author,
 * body, time and image pager, plus like and comment counts. The caller passes the post as Gson
 * JSON in the arguments. initView inflates the share layout, rebuilds the Post, finds the views,
 * creates the presenter and binds the data. Likes go to the presenter and are mirrored locally by
 * flipping the flag and adjusting the count. The share button re-shares the inner post through a
 * subscription that onDestroyView cancels.
 */
package com.peldavik.qisme.timeline.ui.postdetail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.ui.base.BaseDialogFragment;
import com.peldavik.qisme.timeline.ui.commentList.CommentFragment;
import com.peldavik.qisme.timeline.ui.postimagefull.PostImageFullScreenFragment;
import com.peldavik.qisme.timeline.ui.postlikelist.PostLikeListDialogFragment;
import com.peldavik.qisme.timeline.ui.postlist.adapterMultipleImage.MultipleImageAdapter;
import com.peldavik.qisme.timeline.util.DateUtil;
import com.peldavik.qisme.timeline.util.LinePagerIndicatorDecoration;
import com.peldavik.qisme.timeline.util.RxUtil;
import com.peldavik.qisme.timeline_lib.R;
import com.vanniktech.emoji.EmojiTextView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PostDetailShareDialogFragment extends BaseDialogFragment implements CommentFragment.PostListFragmentListener, PostDetailListener {

    private ImageView ivItemPostPhotoShare;
    private ImageView ivItemPostPhoto;
    private ImageView ivItemPostOptions;
    private TextView tvItemPostName;
    private TextView tvItemPostTime;
    private TextView tvItemPostNameShare;
    private TextView tvItemPostTimeShare;
    private TextView tvCountComment;
    private EmojiTextView tvItemPostStatusBodyShare;
    private ImageView ivItemPostStatusImageShare;
    private TextView tvItemPostLike;
    private Post post;
    private PostDetailDialogPresenter presenter;
    private CardView cvItemPostShare;
    private Toolbar toolbar;
    private RelativeLayout rlBtnItemPostLike;
    private RelativeLayout rlBtnItemPostComment;
    private RelativeLayout rlBtnItemPostShare;
    private ImageView ivItemPostLike;
    private MultipleImageAdapter multipleImageAdapter;
    private RecyclerView rvItemStatusImage;
    private ProgressBar progressShare;
    private ViewStub viewStub;
    private Subscription shareSubscription;

    /**
     * The post travels as JSON, so initView rebuilds a separate Post; like toggles made in this
     * dialog change that copy, not the caller's object.
     */
    public static PostDetailShareDialogFragment newInstance(Post post){
        Bundle bundle = new Bundle();
        bundle.putString("post",new Gson().toJson(post));
        PostDetailShareDialogFragment dialogFragment = new PostDetailShareDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected void initView(View view) {
        // The stub must be inflated before the lookups below, so views from item_post_share are in
        // the hierarchy when they are searched for.
        viewStub = view.findViewById(R.id.viewStub);
        viewStub.setLayoutResource(R.layout.item_post_share);
        viewStub.inflate();

        // The post has to be parsed before initToolbar, which reads the creator's name for the
        // title.
        String postJson = getArguments().getString("post");
        post = new Gson().fromJson(postJson,Post.class);

        initToolbar(view);

        ivItemPostPhoto = view.findViewById(R.id.ivItemPostPhoto);
        tvItemPostName = view.findViewById(R.id.tvItemPostName);
        tvItemPostTime = view.findViewById(R.id.tvItemPostTime);
        ivItemPostOptions = view.findViewById(R.id.ivItemPostOptions);
        tvCountComment = view.findViewById(R.id.tvCountComment);
        cvItemPostShare = view.findViewById(R.id.cvItemPostShare);
        ivItemPostPhotoShare = view.findViewById(R.id.ivItemPostPhotoShare);
        tvItemPostNameShare = view.findViewById(R.id.tvItemPostNameShare);
        tvItemPostTimeShare = view.findViewById(R.id.tvItemPostTimeShare);
        tvItemPostStatusBodyShare = view.findViewById(R.id.tvItemPostStatusBodyShare);
        progressShare = view.findViewById(R.id.progressShare);
        ivItemPostStatusImageShare = view.findViewById(R.id.ivItemPostStatusImageShare);
        rlBtnItemPostLike = view.findViewById(R.id.rlBtnItemPostLike);
        rlBtnItemPostComment = view.findViewById(R.id.rlBtnItemPostComment);
        rlBtnItemPostShare = view.findViewById(R.id.rlBtnItemPostShare);
        ivItemPostLike = view.findViewById(R.id.ivItemPostLike);
        tvItemPostLike = view.findViewById(R.id.tvItemPostLike);
        rvItemStatusImage = view.findViewById(R.id.rvItemPostStatusImage);

        // Runs after every view field is assigned, because initData writes into those views and
        // attaches their click listeners.
        initPresenter();
        initData(post);
    }

    private void initPresenter() {
        // Each dialog builds its own DataManager around the shared Retrofit service instance.
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance());
        presenter = new PostDetailDialogPresenter(dataManager);
        presenter.attachView(this);
    }

    private void initData(Post post){
        // Needs a non-null creator and shared post; the format string takes the sharer's name
        // first and the shared author's name second.
        String username = post.getCreator().getFullname();
        String usernameShare = post.getSharedPost().getCreator().getFullname();
        String shareInfo = getActivity().getString(R.string.txt_item_post_share_username_post, username,usernameShare );

        tvItemPostName.setText(shareInfo);
        tvItemPostStatusBodyShare.setText(post.getSharedPost().getContent());
        // showMeta below sets this text again and also decides its visibility.
        tvItemPostLike.setText(String.valueOf(post.getLikeCount()));
        tvItemPostNameShare.setText(post.getSharedPost().getCreator().getFullname());
        tvItemPostTime.setText(DateUtil.getDateStringFromDateTimeline(post.getCreatedAt()));
        tvItemPostTimeShare.setText(DateUtil.getDateStringFromDateTimeline(post.getSharedPost().getCreatedAt()));
        ivItemPostOptions.setVisibility(View.GONE);

        // The progress bar shows only when the first shared media item has a link. An empty media
        // list or a null first link hides it, and the bar is later handed to the image adapter.
        if(post.getSharedPost().getPostMedia().size()>0){
            progressShare.setVisibility(post.getSharedPost().getPostMedia().get(0).getLink() != null ? View.VISIBLE : View.GONE);
        }else{
            progressShare.setVisibility(View.GONE);
        }

        showMeta(post);
        showToggleLike(this.post);
        showAvatar(post.getCreator().getAvatarUrl(),ivItemPostPhoto);
        showAvatar(post.getSharedPost().getCreator().getAvatarUrl(),ivItemPostPhotoShare);
        showMultipleImage(this.post.getSharedPost().getPostMedia());
        handleClick(post);
    }

    /**
     * A count of zero hides its view. For example, a like count of 0 is hidden, and after a like
     * toggle raises it to 1, showMeta makes it visible.
     */
    private void showMeta(Post post) {
        String likeCount = String.valueOf(post.getLikeCount());
        String commentCount = String.valueOf(post.getCommentCount());
        tvItemPostLike.setText(likeCount);
        tvCountComment.setText(commentCount);

        tvItemPostLike.setVisibility(post.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
        tvCountComment.setVisibility(post.getCommentCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A tap on the like row or on the heart icon sends the toggle through the presenter and flips
     * the local state.
     */
    private void handleClick(Post post) {
        rlBtnItemPostLike.setOnClickListener(view -> onLikeClick(this.post));
        ivItemPostLike.setOnClickListener(view -> onLikeClick(this.post));
        // The comment sheet gets this fragment as its listener and uses the tag "postDetail".
        rlBtnItemPostComment.setOnClickListener(view -> CommentFragment.newInstance(post,this).show(getActivity().getSupportFragmentManager(), "postDetail"));
        // Shares the inner shared post, not the wrapping post shown at the top.
        rlBtnItemPostShare.setOnClickListener(view -> sharePost(post.getSharedPost()));

        // The like count takes taps whenever it shows, also once a like makes it appear; a zero count
        // is hidden. The comment count's listener is set only for a count above zero at bind time.
        tvItemPostLike.setOnClickListener(view -> PostLikeListDialogFragment.newInstance(post).show(getActivity().getSupportFragmentManager(), "postLikeList"));
        if(post.getCommentCount()>0){
            tvCountComment.setOnClickListener(view -> CommentFragment.newInstance(post,this).show(getActivity().getSupportFragmentManager(), "postDetail"));
        }
    }

    /**
     * The progress dialog opens when the request starts, and results are handled on the main
     * thread. Success closes both the progress dialog and this dialog. On failure, the error
     * message is shown in a toast and this dialog stays open. Closing the dialog first cancels it.
     */
    private void sharePost(Post post) {
        // The subscription is kept so onDestroyView can cancel it. A second tap replaces the
        // stored reference.
        shareSubscription = new DataManager(RetrofitService.Creator.getInstance()).sharePost(post,"array")
            .doOnRequest(o -> mProgress.show())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                    mProgress.dismiss();
                    // Closes the whole detail dialog once the share request succeeds.
                    getDialog().dismiss();
                },e -> {
                    mProgress.dismiss();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * The flag must flip before the count is computed, since getItemLikedCountToggle reads the new
     * flag. For example, not liked with 4 likes becomes liked with 5. Swapping the steps would
     * give 3.
     */
    private void toggleLike(Post post) {
        post.setLikedPost(!post.isLikedPost());
        post.setLikeCount(getItemLikedCountToggle(post));

        showToggleLike(post);
        showMeta(post);
    }

    /**
     * No extra buttons or title are set on the builder; the layout from setView supplies all
     * content.
     */
    @Override
    protected Dialog setupDialog(AlertDialog.Builder dialogBuilder) {
        return dialogBuilder.create();
    }

    @Override
    public void onDestroyView() {
        RxUtil.unsubscribe(shareSubscription);
        // The cancelled request no longer closes its progress dialog, so it closes here.
        mProgress.dismiss();
        super.onDestroyView();
    }

    @Override
    protected int setView() {
        return R.layout.dialog_post_detail;
    }

    /**
     * Shows a person placeholder until the URL loads. centerCrop fills the square avatar view, and
     * dontAnimate skips the fade-in.
     */
    private void showAvatar(String avatarURL, ImageView photo) {
        Nirmana.getInstance()
                .get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(avatarURL)
                .into(photo);
    }

    /**
     * Expects the liked flag to be already updated: liked adds one and unliked subtracts one.
     */
    private long getItemLikedCountToggle(Post post) {
        return post.isLikedPost()
                ? post.getLikeCount() + 1
                : post.getLikeCount() - 1;
    }

    /**
     * A red heart marks a liked post and a white heart an unliked one.
     */
    private void showToggleLike(Post post) {
        ivItemPostLike.setImageResource(post.isLikedPost()
                ? R.drawable.ic_heart_red
                : R.drawable.ic_heart_white);
    }

    private void onLikeClick(Post post) {
        presenter.toggleLike(post);
        toggleLike(post);
    }

    /**
     * A horizontal pager where PagerSnapHelper settles on one image at a time.
     */
    public void showMultipleImage(List<PostMedia> postMediaList){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvItemStatusImage.setLayoutManager(layoutManager);

        rvItemStatusImage.addItemDecoration(new LinePagerIndicatorDecoration());
        PagerSnapHelper snapHelper = new PagerSnapHelper();

        layoutManager.findFirstVisibleItemPosition();
        // attachToRecyclerView throws IllegalStateException if a fling listener is already set, so
        // any previous one is cleared first.
        rvItemStatusImage.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(rvItemStatusImage);

        // This fragment is passed as the listener, so image taps come back through
        // onDetailImageClick.
        multipleImageAdapter = new MultipleImageAdapter(getActivity(), postMediaList, progressShare, this);
        rvItemStatusImage.setAdapter(multipleImageAdapter);
    }

    /**
     * The loading, error and comment-update callbacks are empty, so presenter calls to them change
     * nothing on screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void onUpdatedComments() {

    }

    /**
     * Opens the full-screen viewer at the tapped position over the same media list.
     */
    @Override
    public void onDetailImageClick(List<PostMedia> postMedia, int position) {
        PostImageFullScreenFragment.newInstance(postMedia, position).show(getActivity().getSupportFragmentManager(), "postDetail");
    }

    /**
     * Only the like number's text is refreshed here; its visibility and the heart icon stay as
     * showMeta and showToggleLike left them.
     */
    @Override
    public void onClickLike(Post post) {
        tvItemPostLike.setText(String.valueOf(post.getLikeCount()));
    }

    /**
     * The title is the sharer's name, and the back arrow dismisses this dialog.
     */
    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(post.getCreator().getFullname());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> dismiss());
    }
}

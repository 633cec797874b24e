/*
 * Shows one timeline post inside a dialog, with its author, time, text, images, like and comment
 * counts, and actions. The post arrives as JSON in the fragment arguments and is parsed once in
 * initView. That local copy is what every display method reads and what liking changes. initView
 * inflates the body stub, binds the views, fills them through initData and only then creates the
 * presenter that receives like toggles. Comments, the like list, full-screen images and the
 * author's profile open as other dialogs or an activity, while sharing runs its own request that
 * onDestroyView cancels.
 */
package com.peldavik.qisme.timeline.ui.postdetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.data.DataManager;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.ui.base.BaseDialogFragment;
import com.peldavik.qisme.timeline.ui.commentList.CommentFragment;
import com.peldavik.qisme.timeline.ui.postimagefull.PostImageFullScreenFragment;
import com.peldavik.qisme.timeline.ui.postlikelist.PostLikeListDialogFragment;
import com.peldavik.qisme.timeline.ui.postlist.adapterMultipleImage.MultipleImageAdapter;
import com.peldavik.qisme.timeline.ui.timelineprofile.TimelineProfileActivity;
import com.peldavik.qisme.timeline.util.DateUtil;
import com.peldavik.qisme.timeline.util.LinePagerIndicatorDecoration;
import com.peldavik.qisme.timeline.util.RxUtil;
import com.peldavik.qisme.timeline_lib.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PostDetailDialogFragment extends BaseDialogFragment implements CommentFragment.PostListFragmentListener, PostDetailListener {

    private CircleImageView ivItemPostPhoto;
    private TextView tvItemPostName;
    private TextView tvItemPostTime;
    private ImageView ivItemPostOptions;
    private TextView tvItemPostStatusBody;
    private ImageView ivItemPostStatusImage;
    private RecyclerView rvItemStatusImage;
    private TextView tvItemPostLikeMeta;
    private TextView tvItemPostCommentMeta;
    private TextView tvItemPostShareMeta;
    private ImageView ivItemPostLike;
    private RelativeLayout rlBtnItemPostLike;
    private RelativeLayout rlBtnItemPostComment;
    private RelativeLayout rlBtnItemPostShare;
    private TextView tvItemPostLike;
    private TextView tvCountComment;
    private Toolbar toolbar;
    private ViewStub viewStub;
    /**
     * Parsed copy of the post from the arguments, shared by every method here; toggleLike changes
     * its liked flag and count in place.
     */
    private Post post;
    private ProgressBar progress;

    MultipleImageAdapter multipleImageAdapter;
    private PostDetailDialogPresenter presenter;
    /**
     * Stays null until the first share tap; each tap replaces it, so onDestroyView cancels only
     * the latest request.
     */
    private Subscription shareSubscription;

    /**
     * The post travels as a JSON string under the key "post", and initView reads it back with the
     * same key, so Post must round-trip through Gson.
     */
    public static PostDetailDialogFragment newInstance(Post post) {
        Bundle args = new Bundle();
        args.putString("post", new Gson().toJson(post));

        PostDetailDialogFragment fragment = new PostDetailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(View view) {
        // The stub must be inflated before the findViewById calls below, because the post body
        // views come from content_post_body.
        viewStub = view.findViewById(R.id.viewStub);
        viewStub.setLayoutResource(R.layout.content_post_body);
        viewStub.inflate();
        String stringPost = getArguments().getString("post");
        // The post is parsed before initToolbar, which reads the creator's name from it.
        this.post = new Gson().fromJson(stringPost, Post.class);

        initToolbar(view);

        ivItemPostPhoto = view.findViewById(R.id.ivItemPostPhoto);
        tvItemPostName = view.findViewById(R.id.tvItemPostName);
        tvItemPostTime = view.findViewById(R.id.tvItemPostTime);
        ivItemPostOptions = view.findViewById(R.id.ivItemPostOptions);
        tvItemPostStatusBody = view.findViewById(R.id.tvItemPostStatusBody);
        ivItemPostStatusImage = view.findViewById(R.id.ivItemPostStatusImage);
        tvCountComment = view.findViewById(R.id.tvCountComment);

        progress = view.findViewById(R.id.progress);


        rlBtnItemPostLike = view.findViewById(R.id.rlBtnItemPostLike);
        rlBtnItemPostComment = view.findViewById(R.id.rlBtnItemPostComment);
        rlBtnItemPostShare = view.findViewById(R.id.rlBtnItemPostShare);
        ivItemPostLike = view.findViewById(R.id.ivItemPostLike);
        tvItemPostLike = view.findViewById(R.id.tvItemPostLike);

        ivItemPostLike.setOnClickListener(v -> onLikeClick(post));
        ivItemPostPhoto.setOnClickListener(v -> onClickProfile(post));
        tvItemPostName.setOnClickListener(v -> onClickProfile(post));

        ivItemPostOptions.setVisibility(View.GONE);
        // The spinner shows only when there is at least one media item, so a text-only post never
        // shows a loading indicator.
        progress.setVisibility(post.getPostMedia() != null && post.getPostMedia().size() > 0? View.VISIBLE: View.GONE);

        // The image list must be bound before initData, because showMultipleImage configures it.
        rvItemStatusImage = view.findViewById(R.id.rvItemPostStatusImage);
        initData();

        // The presenter is created after the views are filled. Nothing calls it until a like tap,
        // so it is in place by the time onLikeClick uses it.
        initPresenter();
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance());
        presenter = new PostDetailDialogPresenter(dataManager);
        presenter.attachView(this);
    }

    /**
     * Sends the whole post as JSON under "post" and slides the profile screen in from the left.
     */
    private void onClickProfile(Post post) {
        Intent intent = new Intent(getActivity(), TimelineProfileActivity.class);
        intent.putExtra("post", new Gson().toJson(post));
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void initData() {
        tvItemPostName.setText(post.getCreator().getFullname());
        tvItemPostStatusBody.setText(post.getContent());
        // showMeta below sets this text again and also hides it when the count is zero.
        tvItemPostLike.setText(String.valueOf(post.getLikeCount()));
        showMeta(post);
        showToggleLike(post);
        showDate();
        showAvatar();
        showMultipleImage(post.getPostMedia());
        handleClick(post);
    }
    private void handleClick(Post post) {
        rlBtnItemPostLike.setOnClickListener(view -> {
            onLikeClick(post);
        });

        rlBtnItemPostComment.setOnClickListener(view -> {
            // The comment row and the comment count both open the same sheet. They pass this
            // fragment as its listener and use the tag "postDetail".
            CommentFragment.newInstance(post, this).show(getActivity().getSupportFragmentManager(), "postDetail");

        });

        rlBtnItemPostShare.setOnClickListener(view -> {
            sharePost(post);

        });

        // The like count takes taps whenever it shows, also once a like makes it appear; a zero count
        // is hidden. The comment count's listener is attached only if it is positive when the view
        // is built.
        tvItemPostLike.setOnClickListener(view -> {
            PostLikeListDialogFragment.newInstance(post).show(getActivity().getSupportFragmentManager(), "postLikeList");
        });

        if (post.getCommentCount() > 0) {
            tvCountComment.setOnClickListener(view -> {
                CommentFragment.newInstance(post, this).show(getActivity().getSupportFragmentManager(), "postDetail");
            });
        }

    }

    /**
     * The progress dialog appears when the subscription first requests data. On success both it
     * and this dialog close. On error only the progress closes, and the throwable's message is
     * shown as a toast. Closing the dialog first cancels it.
     */
    private void sharePost(Post post) {
        // Uses a fresh DataManager instead of the presenter's. The subscription is kept so that
        // leaving the view can cancel it.
        shareSubscription = new DataManager(RetrofitService.Creator.getInstance()).sharePost(post, "array")
                .doOnRequest(l -> {
                    mProgress.show();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Posts>() {
                    @Override
                    public void call(Posts posts) {
                        mProgress.dismiss();
                        getDialog().dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgress.dismiss();
                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The flag flips first and the count is derived from the new state. For example, unliked with
     * 4 likes becomes liked with 5, and unliking a count of 1 gives 0, which showMeta then hides.
     */
    private void toggleLike(Post post) {
        post.setLikedPost(!post.isLikedPost());
        post.setLikeCount(getItemLikedCountToggle(post));

        showToggleLike(post);
        showMeta(post);
    }

    /**
     * The presenter is handed the post before the local flip. The heart icon and the like row
     * both come here.
     */
    private void onLikeClick(Post post) {
        presenter.toggleLike(post);
        toggleLike(post);
    }

    private void showToggleLike(Post postItem) {
        // A red heart marks a liked post and a white heart an unliked one. Any later flip must
        // call this again to keep the icon in step.
        ivItemPostLike.setImageResource(postItem.isLikedPost() ? R.drawable.ic_heart_red : R.drawable.ic_heart_white);
    }

    /**
     * Writes both counts and hides each one at zero. It runs at build time and after every local
     * like toggle.
     */
    private void showMeta(Post post) {
        String likeCount = String.valueOf(post.getLikeCount());
        String comment = String.valueOf(post.getCommentCount());

        tvItemPostLike.setText(likeCount);
        tvCountComment.setText(comment);
        tvItemPostLike.setVisibility(post.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
        tvCountComment.setVisibility(post.getCommentCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private long getItemLikedCountToggle(Post post) {
        // Assumes the liked flag has already been flipped. A newly liked post gains one like and a
        // newly unliked post loses one.
        return post.isLikedPost() ? post.getLikeCount() + 1 : post.getLikeCount() - 1;
    }

    private void showStatusImage(List<PostMedia> postMedia) {
        // Only the argument's size is checked. The link loaded is always the first media item of
        // the field post, not of the argument.
        if (postMedia.size() > 0)
            Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter())
                .load(post.getPostMedia().get(0).getLink())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        // Returning false lets Glide go on to set the error or loaded drawable on
                        // the target. Either way the spinner is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(ivItemPostStatusImage);
    }


    /**
     * Lays the images out as a horizontal pager with a line indicator. This fragment is handed to
     * the adapter along with the shared spinner.
     */
    public void showMultipleImage(List<PostMedia> postMedia) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvItemStatusImage.setLayoutManager(manager);
        rvItemStatusImage.addItemDecoration(new LinePagerIndicatorDecoration());
        manager.findFirstVisibleItemPosition();

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper refuses to attach when the RecyclerView already has a fling listener, so
        // any existing one is cleared first.
        rvItemStatusImage.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(rvItemStatusImage);
        multipleImageAdapter = new MultipleImageAdapter(getActivity(), postMedia,progress, this);

        rvItemStatusImage.setAdapter(multipleImageAdapter);
    }

    private void showAvatar() {
        // Shows the person placeholder until the avatar loads and center-crops it into the
        // circular view.
        Nirmana.getInstance().get()
            .setDefaultRequestOptions(new RequestOptions()
                .placeholder(R.drawable.ic_person_white_24dp)
                .dontAnimate()
                .centerCrop())
            .load(post.getCreator().getAvatarUrl())
            .into(ivItemPostPhoto);
    }

    private void showDate() {
        tvItemPostTime.setText(DateUtil.getDateStringFromDateTimeline(post.getCreatedAt()));
    }

    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(post.getCreator().getFullname());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow closes only this dialog; the activity underneath stays.
        toolbar.setNavigationOnClickListener(v -> dismiss());
    }

    @Override
    protected Dialog setupDialog(AlertDialog.Builder builder) {
        // The base class supplies the builder, and the dialog is created from it without further
        // settings.
        return builder.create();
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

    @Override
    public void onUpdatedComments() {

    }

    @Override
    public void onDetailImageClick(List<PostMedia> postMedia, int position) {
        // Opens the full-screen viewer on the same media list, starting at the tapped position.
        PostImageFullScreenFragment.newInstance(postMedia, position).show(getActivity().getSupportFragmentManager(), "postDetail");
    }

    /**
     * The loading and error callbacks leave this view unchanged. Share progress is handled
     * separately with mProgress.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void onClickLike(Post post) {
        // Only the like count text is refreshed from the given post. The heart icon and the
        // visibility of the count stay as toggleLike left them.
        tvItemPostLike.setText(String.valueOf(post.getLikeCount()));
    }
}

/*
 * Binds one timeline post into a card row of a list: the author's name and avatar, the time, the
 * body text with a Read more/Less toggle, the like and comment counts, and a horizontal snapping
 * pager of the post's media. bind is the entry point. It resets the expansion state when the row
 * receives a different post, builds the toggle spans, fills each view and sets click listeners
 * that pass taps to PostListListener. The fields isExpand, boundPostId and isLinkClicked are
 * shared between bind and the click handlers, so they carry over while the holder is reused for
 * other posts.
 */
package com.peldavik.qisme.timeline.ui.postlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.PeldavikTimeline;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.ui.base.BaseViewHolder;
import com.peldavik.qisme.timeline.ui.postlist.adapterMultipleImage.MultipleImageAdapter;
import com.peldavik.qisme.timeline.util.DateUtil;
import com.peldavik.qisme.timeline.util.LinePagerIndicatorDecoration;
import com.peldavik.qisme.timeline_lib.R;
import com.vanniktech.emoji.EmojiTextView;

import java.util.List;

public class PostListViewHolder extends BaseViewHolder<Post> {
    // Views
    private TextView tvTime;
    private  ImageView ivStatusImage;
    private ImageView ivPhoto;
    private EmojiTextView tvItemPostStatusBody;
    private TextView tvItemPostName;
    private final ImageView ivPostOptions;
    private final CardView cvItemPost;
    /**
     * True when the current post's body is shown in full. The toggle span flips it, and bind
     * clears it when a post with a different id arrives.
     */
    boolean isExpand = false;
    /**
     * Id of the post bound last, which bind compares to tell a rebind of the same post from a
     * reused row; it starts at 0.
     */
    private long boundPostId;
    /**
     * Set by the toggle span's onClick so that the body's own click listener, if it also gets that
     * tap, does not open the post; that listener then clears it.
     */
    private boolean isLinkClicked;
    private SpannableStringBuilder readMore;
    private SpannableStringBuilder readLess;

    // Listener
    private final PostListAdapter.PostListListener mListener;
    /**
     * The same spinner is handed to MultipleImageAdapter and hidden by showImage's load listener.
     */
    private ProgressBar progress;
    private Context context;
    private RelativeLayout rlBtnItemPostLike;
    private RelativeLayout rlBtnItemPostComment;
    private RelativeLayout rlBtnItemPostShare;
    private ImageView ivItemPostLike;
    private TextView tvItemPostLike;
    private TextView tvCountComment;
    private RecyclerView rvItemStatusImage;
    MultipleImageAdapter multipleImageAdapter;

    public PostListViewHolder(Context context, View itemView, PostListAdapter.PostListListener listener) {
        super(itemView);
        this.context = context;
        mListener = listener;

        tvItemPostName = itemView.findViewById(R.id.tvItemPostName);
        tvTime = itemView.findViewById(R.id.tvItemPostTime);
        tvItemPostStatusBody = itemView.findViewById(R.id.tvItemPostStatusBody);
        ivStatusImage=itemView.findViewById(R.id.ivItemPostStatusImage);
        ivPhoto = itemView.findViewById(R.id.ivItemPostPhoto);
        ivPostOptions = itemView.findViewById(R.id.ivItemPostOptions);
        cvItemPost = itemView.findViewById(R.id.cvItemPost);
        progress =itemView.findViewById(R.id.progress);
        rlBtnItemPostLike = itemView.findViewById(R.id.rlBtnItemPostLike);
        rlBtnItemPostComment = itemView.findViewById(R.id.rlBtnItemPostComment);
        rlBtnItemPostShare = itemView.findViewById(R.id.rlBtnItemPostShare);
        ivItemPostLike=itemView.findViewById(R.id.ivItemPostLike);
        tvItemPostLike=itemView.findViewById(R.id.tvItemPostLike);
        tvCountComment=itemView.findViewById(R.id.tvCountComment);
        rvItemStatusImage = itemView.findViewById(R.id.rvItemPostStatusImage);
    }

    @Override
    public void bind(final Post item) {
        // The options button appears only on posts created by the logged-on user.
        ivPostOptions.setVisibility(PeldavikTimeline.isLoggedOnUser(
                item.getCreator()) ? View.VISIBLE : View.GONE);
        ivStatusImage.setVisibility(item.getPostMedia().size() > 0 ? View.VISIBLE: View.GONE);
        progress.setVisibility(item.getPostMedia().size() == 0 ? View.VISIBLE: View.GONE);

        // This overrides the line above. The spinner shows only when there is media and the first
        // item has a non-null link; with no media it is hidden.
        if (item.getPostMedia().size()>0){
            progress.setVisibility(item.getPostMedia().get(0).getLink() != null ? View.VISIBLE : View.GONE);
        }else {
            progress.setVisibility(View.GONE);
        }

        tvItemPostName.setText(item.getCreator().getFullname());

        // A row bound to another post starts collapsed; the same post bound again stays as it was.
        if (item.getId() != boundPostId) isExpand = false;
        boundPostId = item.getId();
        // Must run before showPostContent, which appends the readMore and readLess builders made
        // here.
        initReadmore(item);
        showPostContent(item);

        showMeta(item);
        showToggleLike(item);

        handleClick(item);

        showDate(item);

        showAvatar(item.getCreator().getAvatarUrl(), ivPhoto);

        showMultipleImage(item.getPostMedia());
    }

    private void initReadmore(final Post item) {
        readMore = new SpannableStringBuilder("Read more");
        // One span object serves both labels, so either tap flips isExpand and redraws this row
        // with the item captured at bind.
        ClickableSpan toggleExpandClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                isLinkClicked = true;
                isExpand = !isExpand;
                showPostContent(item);
            }
        };
        readMore.setSpan(toggleExpandClick, 0, readMore.length(), 1);
        readLess = new SpannableStringBuilder("Less");
        readLess.setSpan(toggleExpandClick, 0, readLess.length(), 2);
    }

    private void showPostContent(Post item) {
        // Null content empties the body, so a recycled row drops the previous post's text.
        if (item.getContent() == null) {
            tvItemPostStatusBody.setText(null);
            return;
        }

        SpannableStringBuilder postContent;

        // Over 400 characters and collapsed: the first 400 characters, then "... " and the Read
        // more label. For 1000 characters, "... " ends at 404, and the color span covers 404 to
        // 413. Text of exactly 400 characters falls to the last branch and shows in full with no
        // label.
        if (item.getContent().length() > 400 && !isExpand) {
            postContent = new SpannableStringBuilder(item.getContent(), 0, 400);
            postContent.append("... ");
            int paddedSpaceEnd = postContent.length();
            postContent.append(readMore);
            // The accent color starts after the padded "... ", so only the label is tinted; the
            // clickable span came with the appended builder.
            postContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                    paddedSpaceEnd, postContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.getContent().length() > 400 && isExpand) {
            // Expanded long text is shown whole, followed by "... " and the Less label.
            postContent = new SpannableStringBuilder(item.getContent(), 0, item.getContent().length());
            postContent.append("... ");
            int paddedSpaceEnd = postContent.length();
            postContent.append(readLess);
            postContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                    paddedSpaceEnd, postContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            postContent = new SpannableStringBuilder(item.getContent(), 0, item.getContent().length());
        }

        tvItemPostStatusBody.setText(postContent);
    }

    // setup comment & like count text
    protected void showMeta(Post post) {
        String likeCount = String.valueOf(post.getLikeCount());
        String commentCount = String.valueOf(post.getCommentCount());

        tvItemPostLike.setText(likeCount);
        tvCountComment.setText(commentCount);

        // A zero count hides its number instead of showing 0.
        tvItemPostLike.setVisibility(post.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
        tvCountComment.setVisibility(post.getCommentCount() == 0? View.GONE : View.VISIBLE);
    }

    private void handleClick(final Post item){
        ivPhoto.setOnClickListener(view -> mListener.onClickProfile(item));
        tvItemPostName.setOnClickListener(view-> mListener.onClickProfile(item));
        // The position is read when the tap happens, not at bind, so it follows later moves of the
        // row.
        ivPostOptions.setOnClickListener(view -> mListener.onClickOptions(item, getAdapterPosition()));
        cvItemPost.setOnClickListener(view -> mListener.onClickStatusBody(item));
        // The links take their own taps; a tap elsewhere on the text opens the post, as the card does.
        tvItemPostStatusBody.setMovementMethod(LinkMovementMethod.getInstance());
        tvItemPostStatusBody.setOnClickListener(view -> {
            if (!isLinkClicked) mListener.onClickStatusBody(item);
            isLinkClicked = false;
        });
        rlBtnItemPostLike.setOnClickListener(view-> {
            toggleLike(item);
        });
        rlBtnItemPostComment.setOnClickListener(view-> mListener.onClickComment(item));
        rlBtnItemPostShare.setOnClickListener(view-> mListener.onClickShare(item));

        // Set on every bind, so a recycled row never opens the previous post; a zero count is
        // hidden and so not clickable.
        tvItemPostLike.setOnClickListener(view->mListener.onClickLikeMeta(item));
        tvCountComment.setOnClickListener(view->mListener.onClickComment(item));
    }

    // toggle like method
    protected void toggleLike(Post item){
        // The flag is flipped first, because getItemLikedCountToggle reads the new value to decide
        // the direction. For 5 likes and not liked, a tap makes it liked with 6; a second tap
        // gives 5 again.
        item.setLikedPost(!item.isLikedPost());
        item.setLikeCount(getItemLikedCountToggle(item));

        // Redraws from the changed item before the listener runs, so the heart and count update
        // without waiting for it.
        showToggleLike(item);
        showMeta(item);

        // inform listener
        mListener.onClickLike(item);
    }

    private void showToggleLike(Post item){
        ivItemPostLike.setImageResource(item.isLikedPost()? R.drawable.ic_heart_red: R.drawable.ic_heart_white);
    }

    /**
     * Expects isLikedPost to be the state after the toggle: +1 when now liked, −1 when now
     * unliked.
     */
    private long getItemLikedCountToggle(Post item){
        return item.isLikedPost()?item.getLikeCount()+1 :item.getLikeCount()-1;
    }

    private void showDate(Post item) {
        // Formatting of the creation time is left to DateUtil.
        tvTime.setText(DateUtil.getDateStringFromDateTimeline(item.getCreatedAt()));

    }

    protected void showAvatar(String url, ImageView imageView) {
        // The person icon shows while the avatar loads. centerCrop fills the square view.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop()
                )
                .load(url)
                .into(imageView);
    }

    private void showStatusImage(Post item){
        // Guards showImage, which reads the first media item without a size check.
        if (item.getPostMedia().size()>0){
            showImage(item);
        }
    }

    private void showMultipleImage(List<PostMedia> mediaList){
        // A new horizontal layout manager is set on every bind, so the pager starts at its first
        // page for each post.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvItemStatusImage.setLayoutManager(layoutManager);

        // Rows are rebound: one indicator is enough.
        if (rvItemStatusImage.getItemDecorationCount() == 0) {
            rvItemStatusImage.addItemDecoration(new LinePagerIndicatorDecoration());
        }

        layoutManager.findFirstVisibleItemPosition();
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper.attachToRecyclerView throws if the view already has a fling listener, as
        // it will from an earlier bind of this row, so that listener is cleared first.
        rvItemStatusImage.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(rvItemStatusImage);
        // A new adapter is made for each bind with this post's media, the shared spinner and the
        // row's listener.
        multipleImageAdapter = new MultipleImageAdapter(context, mediaList, progress, mListener);
        rvItemStatusImage.setAdapter(multipleImageAdapter);
    }


    /**
     * Precondition: the post has at least one media item, or get(0) throws. The first item's image
     * loads into ivStatusImage.
     */
    public void showImage(Post item) {
        // DiskCacheStrategy.ALL keeps both source and transformed images on disk, and fitCenter
        // shows the whole image without cropping.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                )
                .load(item.getPostMedia().get(0).getLink())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // The spinner is hidden on failure as well as on success, so a broken link
                        // does not leave it showing.
                        progress.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its usual failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        progress.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable into ivStatusImage itself.
                        return false;
                    }
                })
                .into(ivStatusImage);
    }
}

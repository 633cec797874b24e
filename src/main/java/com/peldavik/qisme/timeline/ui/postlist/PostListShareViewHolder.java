/*
 * Binds a timeline row for a post that shares another post: the header names the sharer and the
 * shared post's creator, and an embedded card shows the shared post's author, time, text and
 * images. bind fills the header, rebuilds the read-more spans and resets the expand state, then
 * bindShared fills the card, handleClick wires every tap, and the like icon is set last.
 * initReadmore must run before bindShared, because showPostContent appends the spans it builds.
 * The span's click handler and the body text's click listener share the isExpand and isLinkClicked
 * flags.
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
import com.peldavik.qisme.timeline.ui.postlist.adapterMultipleImage.MultipleImageAdapter;
import com.peldavik.qisme.timeline.util.DateUtil;
import com.peldavik.qisme.timeline.util.LinePagerIndicatorDecoration;
import com.peldavik.qisme.timeline_lib.R;
import com.vanniktech.emoji.EmojiTextView;

import java.util.List;

public class PostListShareViewHolder extends PostListViewHolder {
    private final Context mContext;
    private final PostListAdapter.PostListListener mListener;
    private final ImageView ivItemPostPhoto;
    private final TextView tvItemPostName;
    private final TextView tvItemPostTime;
    private final ImageView ivItemPostOptions;
    private final CardView cvItemPostShare;
    private final ImageView ivItemPostPhotoShare;
    private final TextView tvItemPostNameShare;
    private final TextView tvItemPostTimeShare;
    private final EmojiTextView tvItemPostStatusBodyShare;
    private final ProgressBar progressShare;
    private final ImageView ivItemPostStatusImageShare;
    private RelativeLayout rlBtnItemPostLike;
    private RelativeLayout rlBtnItemPostComment;
    private RelativeLayout rlBtnItemPostShare;
    private ImageView ivItemPostLike;
    private TextView tvItemPostLike;
    /**
     * Toggle texts that showPostContent appends after the shared content; both carry the same
     * ClickableSpan.
     */
    private SpannableStringBuilder readMore;
    private SpannableStringBuilder readLess;
    /**
     * True while the shared post's long content is shown in full rather than cut at 400
     * characters.
     */
    private boolean isExpand = false;
    /**
     * Set by the toggle span so that the body's own click listener, which checks it, does not open
     * the post for the same tap; that listener clears it after each tap.
     */
    private boolean isLinkClicked;
    private final RecyclerView rvItemStatusImage;

    /**
     * Each child view is looked up once here; the context and listener also go to the base holder.
     */
    public PostListShareViewHolder(Context context, View view, PostListAdapter.PostListListener listener) {
        super(context, view, listener);
        mContext = context;
        mListener = listener;
        ivItemPostPhoto = view.findViewById(R.id.ivItemPostPhoto);
        tvItemPostName = view.findViewById(R.id.tvItemPostName);
        tvItemPostTime = view.findViewById(R.id.tvItemPostTime);
        ivItemPostOptions = view.findViewById(R.id.ivItemPostOptions);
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
    }

    @Override
    public void bind(Post item) {
        // The options menu is offered only on posts whose creator is the logged-on user.
        ivItemPostOptions.setVisibility(PeldavikTimeline.isLoggedOnUser(item.getCreator()) ? View.VISIBLE : View.GONE);
        showAvatar(item.getCreator().getAvatarUrl(), ivItemPostPhoto);

        // The format string takes two names in order: first the sharer, then the creator of the
        // shared post, so the shared post must be present.
        tvItemPostName.setText(mContext.getString(R.string.txt_item_post_share_username_post,
                item.getCreator().getFullname(), item.getSharedPost().getCreator().getFullname()));
        tvItemPostTime.setText(DateUtil.getDateStringFromDateTimeline(item.getCreatedAt()));

        // The toggle spans are rebuilt on every bind, so their click handler points at the post
        // just bound, and the post starts cut off.
        initReadmore(item);
        isExpand = false;

        showMeta(item);
        bindShared(item.getSharedPost());
        handleClick(item);
        showToggleLike(item);
    }

    private void showToggleLike(Post item) {
        ivItemPostLike.setImageResource(item.isLikedPost() ? R.drawable.ic_heart_red : R.drawable.ic_heart_white);
    }

    private void initReadmore(Post item) {
        readMore = new SpannableStringBuilder("Read more");
        // A single span instance serves both toggles and captures the bound item, so a tap flips
        // the state and re-renders only the card text, without a rebind.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                isLinkClicked = true;
                // This flag belongs to the holder; bind resets it for the post it binds.
                isExpand = !isExpand;
                showPostContent(item.getSharedPost());
            }
        };

        readMore.setSpan(clickableSpan, 0, readMore.length(), 1);

        readLess = new SpannableStringBuilder("Less");
        readLess.setSpan(clickableSpan, 0, readLess.length(), 2);
    }

    private void handleClick(Post item) {
        ivItemPostPhoto.setOnClickListener(view -> mListener.onClickProfile(item));
        tvItemPostName.setOnClickListener(view -> mListener.onClickProfile(item));
        // The adapter position is read at tap time, so it follows any moves made after this bind.
        ivItemPostOptions.setOnClickListener(view -> mListener.onClickOptions(item, getAdapterPosition()));
        cvItemPostShare.setOnClickListener(view -> mListener.onClickStatusBody(item));
        // The links take their own taps; a tap elsewhere on the text opens the post, as the card does.
        tvItemPostStatusBodyShare.setMovementMethod(LinkMovementMethod.getInstance());
        tvItemPostStatusBodyShare.setOnClickListener(view -> {
            // Any tap that did not come through the toggle span opens the post.
            if (!isLinkClicked) mListener.onClickStatusBody(item);
            isLinkClicked = false;
        });
        // The images opened here are those of the shared post, not of the wrapper post, from the
        // first one, which this view shows.
        ivItemPostStatusImageShare.setOnClickListener(view ->
                mListener.onClickImage(item.getSharedPost().getPostMedia(), 0));
        rlBtnItemPostLike.setOnClickListener(view -> toggleLike(item));
        rlBtnItemPostComment.setOnClickListener(view -> mListener.onClickComment(item));
        // Share passes on the inner post, so sharing a share reshares the post that was shared.
        rlBtnItemPostShare.setOnClickListener(view -> mListener.onClickShare(item.getSharedPost()));
    }

    private void bindShared(Post post) {
        // The spinner shows only when the first media item has a link, since only then is an image
        // load expected; with no media it stays hidden.
        if (post.getPostMedia().size() > 0)
            progressShare.setVisibility(post.getPostMedia().get(0).getLink() != null ? View.VISIBLE : View.GONE);
        else
            progressShare.setVisibility(View.GONE);
        showAvatar(post.getCreator().getAvatarUrl(), ivItemPostPhotoShare);

        tvItemPostNameShare.setText(post.getCreator().getFullname());
        tvItemPostTimeShare.setText(DateUtil.getDateStringFromDateTimeline(post.getCreatedAt()));

        // Images go before text; both read the shared post, not the wrapper.
        showStatusImage(post);
        showPostContent(post);
    }

    // Content longer than 400 characters is cut off with a "Read more" / "Less" toggle
    private void showPostContent(Post post) {
        SpannableStringBuilder span;
        // Example: content of 450 characters, collapsed, becomes the first 400 characters, then
        // "... " and "Read more", 413 characters in all, with only the last 9 in the accent
        // colour. Expanded, it becomes all 450 characters, then "... " and "Less", 458 in all.
        // Content of 400 characters or fewer is shown whole with no toggle, whatever isExpand
        // holds.
        if (post.getContent().length() > 400 && !isExpand) {
            span = new SpannableStringBuilder(post.getContent(), 0, 400);
            span.append("... ");
            // start and end bracket the appended toggle, so the colour covers only it; append
            // carries the toggle's ClickableSpan across with the text.
            int start = span.length();
            span.append(readMore);
            int end = span.length();
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (post.getContent().length() > 400 && isExpand) {
            // In the expanded case the full text still gets "... " before the toggle.
            span = new SpannableStringBuilder(post.getContent(), 0, post.getContent().length());
            span.append("... ");
            int start = span.length();
            span.append(readLess);
            int end = span.length();
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span = new SpannableStringBuilder(post.getContent(), 0, post.getContent().length());
        }
        // A new span is set each time, so toggling replaces the whole body text.
        tvItemPostStatusBodyShare.setText(span);
    }

    private void showStatusImage(Post post) {
        // Also for no media, so a recycled row drops the images of the post it showed before.
        showMultipleImage(post.getPostMedia());
    }

    @Override
    public void showImage(Post post) {
        // Shows the first media link of the given post in the single image view, scaled down to
        // fit within 600 by 900 and cached on disk; the post must have at least one media item, or
        // get(0) fails.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .override(600, 900)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter())
                .load(post.getPostMedia().get(0).getLink())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks hide the spinner, whether the load fails or succeeds, and
                        // return false so the loader still applies its result or error to the
                        // target.
                        progressShare.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressShare.setVisibility(View.GONE);
                        return false;
                    }
                }).into(ivItemPostStatusImageShare);
    }

    private void showMultipleImage(List<PostMedia> listImage) {
        // A fresh horizontal layout manager is set on each bind, so a recycled row starts again at
        // the first image.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvItemStatusImage.setLayoutManager(layoutManager);
        // Rows are rebound: one indicator is enough.
        if (rvItemStatusImage.getItemDecorationCount() == 0) {
            rvItemStatusImage.addItemDecoration(new LinePagerIndicatorDecoration());
        }
        layoutManager.findFirstVisibleItemPosition();
        PagerSnapHelper helper = new PagerSnapHelper();
        // The helper is new on each bind, and a snap helper refuses to attach while the list
        // already has a fling listener, so the previous helper's listener is cleared first.
        rvItemStatusImage.setOnFlingListener(null);
        helper.attachToRecyclerView(rvItemStatusImage);

        // The adapter gets the shared spinner and the listener along with the media list and
        // replaces the adapter from the row's previous bind.
        multipleImageAdapter = new MultipleImageAdapter(mContext, listImage, progressShare, mListener);
        rvItemStatusImage.setAdapter(multipleImageAdapter);
    }
}

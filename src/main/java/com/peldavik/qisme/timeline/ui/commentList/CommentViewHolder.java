/*
 * Binds one comment Post to a list row: the avatar, author name, text and formatted time. The
 * options icon appears only on comments by the logged-in user. Tapping it passes the icon and the
 * comment to the listener, such as CommentFragment, which answers with a delete menu anchored at
 * that icon.
 */
package com.peldavik.qisme.timeline.ui.commentList;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.PeldavikTimeline;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.ui.base.BaseViewHolder;
import com.peldavik.qisme.timeline.util.DateUtil;
import com.peldavik.qisme.timeline_lib.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder extends BaseViewHolder<Post> {

    private final CircleImageView ivPhoto;
    private final TextView tvUsername, tvComment, tvTimeComment;
    private final ImageView ivItemPostOptions;

    private final CommentAdapter.CommentListener listener;

    public CommentViewHolder(Context context, View itemView, CommentAdapter.CommentListener listener) {
        super(itemView);
        this.listener = listener;

        ivPhoto = itemView.findViewById(R.id.ivPhoto);
        tvUsername = itemView.findViewById(R.id.tvUsername);
        tvComment = itemView.findViewById(R.id.tvComment);
        tvTimeComment = itemView.findViewById(R.id.tvTimeComment);
        ivItemPostOptions = itemView.findViewById(R.id.ivItemPostOptions);

    }


    @Override
    public void bind(Post data) {
        showAvatar(data);
        showDate(data);
        tvUsername.setText(data.getCreator().getFullname());
        tvComment.setText(data.getContent());

        // Visibility is set on every bind because rows are reused. Without it, a recycled row
        // could keep the icon from another user's comment.
        ivItemPostOptions.setVisibility(PeldavikTimeline.isLoggedOnUser(data.getCreator()) ? View.VISIBLE : View.GONE);
        // The click handler is replaced on each bind so that it refers to the row's current
        // comment.
        ivItemPostOptions.setOnClickListener(view -> listener.deleteComment(ivItemPostOptions, data));
    }


    private void showDate(Post data) {
        tvTimeComment.setText(DateUtil.getDateStringFromDateTimeline(data.getCreatedAt()));
    }

    private void showAvatar(Post data) {
        // The person icon shows until the avatar loads. No animation is used, and the image is
        // center-cropped to fill the circle.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_person_white_24dp)
                .dontAnimate()
                .centerCrop();

        // The options are set as defaults before the load, so this request uses them.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(requestOptions)
                .load(data.getCreator().getAvatarUrl())
                .into(ivPhoto);
    }


}

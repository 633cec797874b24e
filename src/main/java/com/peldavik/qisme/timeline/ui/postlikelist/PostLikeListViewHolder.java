/*
 * Binds one liker row: each Post's creator supplies the round avatar and the full name shown.
 */
package com.peldavik.qisme.timeline.ui.postlikelist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.ui.base.BaseViewHolder;
import com.peldavik.qisme.timeline_lib.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostLikeListViewHolder extends BaseViewHolder<Post> {

    private final CircleImageView ivPhoto;
    private final TextView tvName;

    public PostLikeListViewHolder(Context context, View itemView) {
        super(itemView);
        // Both views are looked up once here and reused each time the holder is bound to another
        // item.
        ivPhoto = itemView.findViewById(R.id.ivPhoto);
        tvName = itemView.findViewById(R.id.tvName);
    }

    @Override
    public void bind(Post data) {
        showAvatar(data);
        tvName.setText(data.getCreator().getFullname());
    }

    private void showAvatar(Post data) {
        // Loads the creator's avatar URL, showing a person icon as placeholder while it loads,
        // center-cropped to fill the circular view, with no animation.
        Nirmana.getInstance().get().
                setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(data.getCreator().getAvatarUrl())
                .into(ivPhoto);
    }
}

/*
 * Draws one list row for either a `Chatroom` or a `User`. `bind` shows the name with the search
 * query highlighted and loads the avatar image. It also points the row's click at the matching
 * `ShareActivity.onItemClicked` overload. Rows are recycled by `RecyclerView`, so `bind` resets
 * the header, status and favorite views to hidden and replaces the click listener on every call.
 */
package com.peldavik.qisme.appmaster.ui.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.util.AndroidUtil;

import io.realm.RealmObject;

public class ShareViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.layout_header)
    LinearLayout layoutHeader;
    @BindView(R.id.iv_header_icon)
    ImageView ivHeaderIcon;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.iv_favorite)
    ImageView ivFavorite;

    /**
     * Receives row clicks, so the holder must not outlive the activity that created it.
     */
    private ShareActivity activity;
    private View itemView;

    public ShareViewHolder(ShareActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(RealmObject object, String query) {
        // These views are hidden on each bind so a recycled row never keeps state from its
        // previous item.
        layoutHeader.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        ivFavorite.setVisibility(View.GONE);

        if (object instanceof Chatroom) {
            final Chatroom chatroom = (Chatroom) object;

            tvName.setText(chatroom.getChatName());
            // The highlight helper gets the same name plus the current query, so a row's name is
            // highlighted against whatever the user has typed.
            AndroidUtil.setSpannableHighlightText(chatroom.getChatName(), query, tvName);

            showAvatar(chatroom.getChatAvatarUrl());

            // The lambda captures this row's chatroom, so a recycled row always opens the item it
            // currently shows.
            itemView.setOnClickListener(v -> activity.onItemClicked(chatroom));
        } else if (object instanceof User) {
            final User user = (User) object;

            tvName.setText(user.getFullname());
            AndroidUtil.setSpannableHighlightText(user.getFullname(), query, tvName);

            showAvatar(user.getAvatarUrl());

            itemView.setOnClickListener(v -> activity.onItemClicked(user));
        }
    }

    private void showAvatar(String avatarUrl) {
        // The person placeholder shows while the image loads or when no image arrives.
        // `dontAnimate` skips the fade-in, and `centerCrop` fills the square photo view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_person_white_24dp)
                .dontAnimate()
                .centerCrop();

        // The default options are set on the request manager that `Nirmana` returns before the
        // avatar URL is loaded into `ivPhoto`.
        Nirmana.getInstance()
                .get()
                .setDefaultRequestOptions(options)
                .load(avatarUrl)
                .into(ivPhoto);
    }
}

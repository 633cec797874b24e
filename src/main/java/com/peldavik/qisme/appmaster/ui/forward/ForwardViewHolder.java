/*
 * Shows one row of the forward list, which holds either a Chatroom or a User typed as RealmObject.
 * bind first hides the header, status and favourite views. It then sets the name with the search
 * keyword highlighted, loads the avatar, and attaches a click listener. That listener calls the
 * matching ForwardActivity.onItemClicked overload.
 */
package com.peldavik.qisme.appmaster.ui.forward;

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

public class ForwardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    @BindView(R.id.iv_header_icon)
    ImageView ivHeaderIcon;

    @BindView(R.id.iv_favorite)
    ImageView ivFavorite;

    @BindView(R.id.layout_header)
    LinearLayout layoutHeader;

    @BindView(R.id.tv_header)
    TextView tvHeader;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_status)
    TextView tvStatus;

    private ForwardActivity activity;
    private View itemView;

    public ForwardViewHolder(ForwardActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        // Fills the @BindView fields through ForwardViewHolder_ViewBinding, so they are usable
        // from bind onward.
        ButterKnife.bind(this, itemView);
    }

    public void bind(RealmObject object, String keyword) {
        // Rows are recycled, so these views are hidden again on every bind; this holder never
        // makes them visible.
        layoutHeader.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        ivFavorite.setVisibility(View.GONE);

        // A RealmObject of any other type leaves the name, avatar and click listener from the
        // row's previous use unchanged.
        if (object instanceof Chatroom) {
            Chatroom chatRoom = (Chatroom) object;
            tvName.setText(chatRoom.getChatName());
            AndroidUtil.setSpannableHighlightText(chatRoom.getChatName(), keyword, tvName);
            showAvatar(chatRoom.getChatAvatarUrl());
            // The lambda captures this row's object, so a recycled row calls back with the object
            // from its latest bind.
            itemView.setOnClickListener(v -> activity.onItemClicked(chatRoom));
        } else if (object instanceof User) {
            User user = (User) object;
            tvName.setText(user.getFullname());
            AndroidUtil.setSpannableHighlightText(user.getFullname(), keyword,tvName);
            showAvatar(user.getAvatarUrl());
            itemView.setOnClickListener(v -> activity.onItemClicked(user));
        }
    }

    private void showAvatar(String url) {
        // Loads the url into ivPhoto with a person icon as placeholder, no animation, and center
        // crop.
        Nirmana.getInstance()
                .get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(url)
                .into(ivPhoto);
    }
}

/*
 * Fills one row of the full contact list with the user's name, with the search query highlighted,
 * the avatar, and a check mark when the user is tagged. Taps go to the activity, which forwards
 * them to the presenter's tag toggle.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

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
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.util.AndroidUtil;

public class NormalContactViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.layout_header)
    LinearLayout layoutHeader;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_favorite)
    ImageView ivFavorite;
    private View itemView;
    private CreateGroupAddParticipantsActivity activity;

    public NormalContactViewHolder(CreateGroupAddParticipantsActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user,String query) {
        // This list never shows the header or the favorite icon, so every bind hides both.
        layoutHeader.setVisibility(View.GONE);
        ivFavorite.setVisibility(View.GONE);
        tvName.setText(user.getFullname());

        // Passes the current query so AndroidUtil can mark it inside the name shown in tvName.
        AndroidUtil.setSpannableHighlightText(user.getFullname(),query,tvName);

        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);
        // Both branches set the visibility, because a recycled row would otherwise keep the
        // previous user's check mark.
        if (user.isTagged()) ivCheck.setVisibility(View.VISIBLE);
        else ivCheck.setVisibility(View.GONE);

        // The listener is replaced on each bind, so a recycled row reports the user it now shows.
        itemView.setOnClickListener(v -> activity.onNormalContactClicked(user));
    }
}

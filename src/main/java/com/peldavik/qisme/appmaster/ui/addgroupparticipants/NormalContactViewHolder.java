/*
 * Draws one row of the selectable contact list and forwards taps to the activity. bind fills in
 * the name, avatar and check mark from a User. A tap goes to onNormalContactClicked, which clears
 * the search and toggles the tag through the presenter.
 */
package com.peldavik.qisme.appmaster.ui.addgroupparticipants;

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
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_favorite)
    ImageView ivFavorite;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    private AddGroupParticipantsActivity activity;
    private View itemView;

    public NormalContactViewHolder(AddGroupParticipantsActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user, String keyword) {
        // The header and favorite icon are hidden on every bind, so a recycled row never keeps
        // them visible.
        layoutHeader.setVisibility(View.GONE);
        ivFavorite.setVisibility(View.GONE);
        tvName.setText(user.getFullname());
        // The plain name is set first; the keyword is then passed along to highlight matches in
        // the same TextView.
        AndroidUtil.setSpannableHighlightText(user.getFullname(), keyword, tvName);
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);
        // The check mark follows isTagged, which the presenter keeps in step with its tagged list.
        ivCheck.setVisibility(user.isTagged() ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind, so a recycled row reports the user it currently
        // shows.
        itemView.setOnClickListener(v -> activity.onNormalContactClicked(user));
    }
}

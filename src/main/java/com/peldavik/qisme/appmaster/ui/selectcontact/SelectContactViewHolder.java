/*
 * Fills one row of the contact-selection list with a user's name, avatar and click handling. The
 * constructor binds the row's subviews through ButterKnife, and bind is called for each user with
 * the current search query, so every bind resets the row's state.
 */
package com.peldavik.qisme.appmaster.ui.selectcontact;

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

public class SelectContactViewHolder extends RecyclerView.ViewHolder {

    private SelectContactActivity activity;

    private View itemView;

    @BindView(R.id.layout_header)
    LinearLayout layoutHeader;

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.iv_favorite)
    ImageView ivFavorite;

    public SelectContactViewHolder(SelectContactActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user, String query) {

        // Header and favorite icon are hidden on every bind, so neither ever shows in this list,
        // even on a recycled row.
        layoutHeader.setVisibility(View.GONE);
        ivFavorite.setVisibility(View.GONE);

        tvName.setText(user.getFullname());

        // Passes the full name, the query and tvName to AndroidUtil, which applies the query
        // highlight to the text set just above.
        AndroidUtil.setSpannableHighlightText(
                user.getFullname(),
                query,
                tvName
        );

        // Loads the avatar URL through the Glide manager from Nirmana into ivPhoto, showing a
        // person placeholder while loading, center-cropped and without a fade animation.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .placeholder(R.drawable.ic_person_white_24dp)
                                .dontAnimate()
                                .centerCrop()
                )
                .load(user.getAvatarUrl())
                .into(ivPhoto);

        // The listener is replaced on every bind, so a click reports the user this row currently
        // shows, not one from an earlier bind.
        itemView.setOnClickListener(view ->  activity.onItemClicked(user));

    }
}

/*
 * Renders one cell of the tagged-user grid with the user's name and avatar. Tapping the cell asks
 * the activity to remove that user.
 */
package com.peldavik.qisme.appmaster.ui.groupaddsubjects;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;

public class CreateGroupAddSubjectsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_photo) ImageView ivPhoto;
    @BindView(R.id.tv_name) TextView tvName;

    /**
     * Kept so bind can attach the click listener to the whole cell.
     */
    private View itemView;
    private CreateGroupAddSubjectsActivity activity;

    public CreateGroupAddSubjectsViewHolder(CreateGroupAddSubjectsActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        // Fills ivPhoto and tvName from the item view before any bind call.
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user) {
        tvName.setText(user.getFullname());
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_person_white_24dp)
                .dontAnimate()
                .centerCrop();
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(requestOptions)
                .load(user.getAvatarUrl())
                .into(ivPhoto);

        // The listener is replaced on every bind, so a recycled cell always removes the user it
        // currently shows.
        itemView.setOnClickListener(view -> activity.onTaggedContactClicked(user));
    }
}

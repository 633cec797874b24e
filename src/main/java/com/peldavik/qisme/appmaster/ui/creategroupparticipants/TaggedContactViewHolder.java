/*
 * Fills one entry of the horizontal tagged strip with the user's name and avatar, and sends a tap
 * to the activity, which asks the presenter to untag that user.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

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

public class TaggedContactViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    private CreateGroupAddParticipantsActivity activity;
    private View itemView;

    public TaggedContactViewHolder(CreateGroupAddParticipantsActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user) {
        tvName.setText(user.getFullname());
        // The image loader gets a person placeholder, no animation and center cropping, the same
        // settings as the contact rows.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);

        // Set on each bind so a recycled entry untags the user it now shows.
        itemView.setOnClickListener(v -> activity.onTaggedContactClicked(user));
    }
}
